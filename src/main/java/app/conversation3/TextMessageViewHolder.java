/*
 * Binds an auto-reply row in a radio-style list: the message text and an attachment icon, with the
 * row dimmed and disabled when the account may not use auto-reply. Subclasses change that rule by
 * overriding isInteractive.
 */
package app.conversation3;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources.ResourceIds;

import com.galvidex.common.app.PingerApplication;
import com.galvidex.common.beans.UserProfile;
import com.galvidex.textfree.call.beans.AutoReplyBean;
import com.galvidex.textfree.call.beans.LabeledToggleItem;

import toothpick.Toothpick;

public class TextMessageViewHolder extends RadioItemViewHolder {

    private TextView messageView;
    private ImageView attachIcon;
    private UserProfile account;

    public TextMessageViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // The account comes from the application's Toothpick scope rather than from the
        // constructor, so it is available whenever initViews runs.
        account = Toothpick.openScope(PingerApplication.getInstance()).getInstance(UserProfile.class);
        messageView = view.findViewById(ResourceIds.message);
        attachIcon = view.findViewById(ResourceIds.attach_icon);
    }

    @Override
    public void bind(LabeledToggleItem item, int pos) {
        if (item instanceof AutoReplyBean) {
            // A non-interactive row is disabled along with its more button and drawn at half
            // opacity.
            itemView.setEnabled(isInteractive());
            itemView.setAlpha(isInteractive() ? 1f : 0.5f);
            moreButton.setEnabled(isInteractive());
            AutoReplyBean bean = (AutoReplyBean) item;
            // An empty message hides messageView.
            if (!TextUtils.isEmpty(bean.getMessage())) {
                messageView.setText(bean.getMessage());
                messageView.setVisibility(View.VISIBLE);
            } else {
                messageView.setVisibility(View.GONE);
            }
            // The attachment icon appears only when the bean has a non-empty attachment path.
            if (!TextUtils.isEmpty(bean.getAttachmentPath())) {
                attachIcon.setVisibility(View.VISIBLE);
            } else {
                attachIcon.setVisibility(View.GONE);
            }
        }
        // The base binding runs for every item, after the auto-reply fields are set.
        super.bind(item, pos);
    }

    protected boolean isInteractive() {
        return account.canUseAutoReply();
    }
}
