/*
 * Contact row with new-message and call icons. In full mode the icons pass the shown address, and
 * for calls also the shown name, to a ContactActionListener; in compact mode both icons are
 * hidden.
 */
package app.conversation3;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.resources.ResourceIds;

import com.galvidex.textfree.call.util.helpers.TextConverter;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;

public class ContactActionViewHolder extends ContactViewHolder {

    public interface ContactActionListener {
        void onNewMessage(String e164Address);

        void onCall(String e164Address, String name);
    }

    private ContactActionListener listener;

    public ContactActionViewHolder(View itemView, ContactActionListener listener, boolean compact, TextConverter converter, PhoneNumberFormatter phoneNumberFormatter) {
        super(itemView, compact, converter, phoneNumberFormatter);
        this.listener = listener;
        // initViews already ran once from the base constructor, before listener was set; this
        // second run repeats the lookups and click wiring, which read listener only when an icon
        // is tapped.
        initViews(itemView);
    }

    @Override
    protected void initViews(View parentView) {
        super.initViews(parentView);
        AppCompatImageView newMessageIcon = parentView.findViewById(ResourceIds.iv_new_message);
        AppCompatImageView callIcon = parentView.findViewById(ResourceIds.iv_call);
        if (!compact) {
            newMessageIcon.setOnClickListener(this::onNewMessageClick);
            callIcon.setOnClickListener(this::onCallClick);
        } else {
            newMessageIcon.setVisibility(View.GONE);
            callIcon.setVisibility(View.GONE);
        }
        // Marks the holder bound once its views are wired, which isBound then reports.
        bound = true;
    }

    private void onNewMessageClick(View v) {
        listener.onNewMessage(contactAddressView.getText().toString());
    }

    private void onCallClick(View v) {
        listener.onCall(contactAddressView.getText().toString(), contactNameView.getText().toString());
    }
}
