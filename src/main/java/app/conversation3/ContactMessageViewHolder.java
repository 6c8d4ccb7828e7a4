/*
 * Auto-reply row whose interactive state follows the account's contact auto-reply permission
 * instead of the general auto-reply check in TextMessageViewHolder.
 */
package app.conversation3;

import android.view.View;

import com.galvidex.common.beans.UserProfile;

public class ContactMessageViewHolder extends TextMessageViewHolder {
    private UserProfile account2;

    public ContactMessageViewHolder(View itemView, UserProfile account2) {
        super(itemView);
        this.account2 = account2;
    }

    @Override
    protected boolean isInteractive() {
        return account2.canUseContactAutoReply();
    }
}
