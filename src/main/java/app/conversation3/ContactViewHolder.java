/*
 * Binds a contact row: the name, highlighted against the search keyword in a bold font, and the
 * formatted E.164 address with its label. The constructor calls initViews, which subclasses
 * override to look up their own views, so those overrides run before the subclass's own fields are
 * assigned.
 */
package app.conversation3;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.recycler.ClickableAdapter;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources2.ResFont;

import com.galvidex.base.ui.utils.CustomTypefaceSpan;
import com.galvidex.textfree.call.contacts.domain.model.ContactRowItem;
import com.galvidex.textfree.call.util.helpers.TextConverter;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;

public class ContactViewHolder extends ClickableAdapter.ClickableViewHolder {

    protected boolean compact;
    private TextConverter textConverter;
    private PhoneNumberFormatter phoneNumberFormatter;
    /**
     * Never set to true in this class; subclasses decide what bound means.
     */
    protected boolean bound = false;
    protected TextView contactNameView;
    protected TextView contactAddressView;
    protected TextView addressLabelView;
    protected Context context;
    protected CustomTypefaceSpan typefaceSpan;
    /**
     * True when the contact's address type is above zero; GroupContactViewHolder reads it to pick
     * a layout.
     */
    protected boolean hasLinkedNumber;

    public ContactViewHolder(View itemView, boolean compact, TextConverter converter, PhoneNumberFormatter phoneNumberFormatter) {
        super(itemView);
        this.compact = compact;
        this.textConverter = converter;
        // initViews runs before phoneNumberFormatter is assigned, so it must not format numbers.
        initViews(itemView);
        this.phoneNumberFormatter = phoneNumberFormatter;
    }

    protected void initViews(View view) {
        this.context = view.getContext();
        contactNameView = itemView.findViewById(ResourceIds.tv_contact_name);
        contactAddressView = itemView.findViewById(ResourceIds.tv_contact_address);
        addressLabelView = itemView.findViewById(ResourceIds.tv_address_label);
        typefaceSpan = new CustomTypefaceSpan(ResourcesCompat.getFont(context, ResFont.aileron_bold));
    }

    public boolean isBound() {
        return bound;
    }

    public void bindContact(ContactRowItem contact, String keyword) {
        String contactName = contact.getName();
        String addressType = contact.getLabel();

        int linkedAddressType = contact.getAddressType();
        hasLinkedNumber = linkedAddressType > 0;
        if (!TextUtils.isEmpty(contactName)) {
            // With a separate label view the label goes there and is hidden when empty; without
            // one it is appended, so number N with label Mobile shows as N followed by "
            // (Mobile)".
            if (addressLabelView != null) {
                contactAddressView.setText(phoneNumberFormatter.formatNumber(contact.getAddressE164()));
                addressLabelView.setVisibility(TextUtils.isEmpty(addressType) ? View.GONE : View.VISIBLE);
                addressLabelView.setText(addressType);
            } else {
                contactAddressView.setText(phoneNumberFormatter.formatNumber(contact.getAddressE164()) + (TextUtils.isEmpty(addressType) ? "" : " (" + addressType + ")"));
            }

            textConverter.highlight(contactNameView, typefaceSpan, contactName, keyword);
        } else {
            contactNameView.setText(StringIds.no_name_contact);
        }
    }
}
