/*
 * Binds a contact row that may stand for a group. bindGroupContact sends single contacts to the
 * base bindContact and groups to updateViews. updateViews picks one of three layouts from
 * hasLinkedNumber, compact mode and the email address. Group names are resolved through
 * GroupUtils, and bindNameAddress recentres the name when no address text is left.
 */
package app.conversation3;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resources.ResourceIds;
import app.resources.StringIds;

import com.galvidex.textfree.call.contacts.domain.model.ContactRowItem;
import com.galvidex.textfree.call.util.group.GroupUtils;
import com.galvidex.textfree.call.util.helpers.TextConverter;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;

public class GroupContactViewHolder extends ContactViewHolder {

    private GroupUtils groupUtils;
    private TextView groupSectionView;
    /**
     * Kept here as well because the base class holds its copies privately.
     */
    private TextConverter converter;
    private PhoneNumberFormatter phoneFormatter;

    public GroupContactViewHolder(View itemView, boolean compact, GroupUtils groupUtils, TextConverter converter, PhoneNumberFormatter phoneFormatter) {
        super(itemView, compact, converter, phoneFormatter);
        this.groupUtils = groupUtils;
        this.converter = converter;
        this.phoneFormatter = phoneFormatter;

    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Called from the base constructor, so groupSectionView is set before this class's
        // constructor body runs.
        groupSectionView = itemView.findViewById(ResourceIds.group_section);
    }

    private void updateViews(String constraint, String addressName, String customName, String addressE164, String label, String emailAddress, boolean shouldShowSection) {
        // A linked number shows only the resolved group name, with the address text cleared and
        // the label hidden.
        if (hasLinkedNumber) {
            addressName = resolveName(addressName, customName);
            contactAddressView.setText("");
            if (addressLabelView != null) {
                addressLabelView.setVisibility(View.GONE);
            }
        } else if (compact || !TextUtils.isEmpty(emailAddress)) {
            bindNameAddress(addressE164, label, emailAddress);
        } else {
            contactAddressView.setVisibility(View.GONE);
            if (addressLabelView != null) {
                addressLabelView.setVisibility(View.GONE);
            }
        }

        if (TextUtils.isEmpty(addressName)) {
            contactNameView.setText(StringIds.no_name_contact);
        } else {
            converter.highlight(contactNameView, typefaceSpan, addressName, constraint);
        }

        groupSectionView.setVisibility(shouldShowSection ? View.VISIBLE : View.GONE);
    }

    /**
     * With a label view, a non-empty customName is shown through the maybe_name string and the
     * label is hidden; otherwise the formatted number is shown, with the label if there is one.
     * Without a label view the label is appended in parentheses.
     */
    private void bindNameAddress(String addressE164, String label, String customName) {
        if (addressLabelView != null) {
            if (!TextUtils.isEmpty(customName)) {
                contactAddressView.setText(context.getString(StringIds.maybe_name, customName));
            } else {
                contactAddressView.setText(phoneFormatter.formatNumber(addressE164));
            }
            boolean hasLabel = (!TextUtils.isEmpty(label)) && TextUtils.isEmpty(customName);
            addressLabelView.setVisibility(hasLabel ? View.VISIBLE : View.GONE);
            addressLabelView.setText(label);
        } else {
            contactAddressView.setText(phoneFormatter.formatNumber(addressE164) + (TextUtils.isEmpty(label) ? "" : " (" + label + ")"));
        }
        // Checking visibility first means the layout params change only when the state flips; an
        // empty address centres the name in the parent, and a shown address removes that rule by
        // setting it to 0.
        if (TextUtils.isEmpty(contactAddressView.getText())) {
            if (contactAddressView.getVisibility() != View.GONE) {
                contactAddressView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contactNameView.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                contactNameView.setLayoutParams(params);
            }
        } else {
            if (contactAddressView.getVisibility() != View.VISIBLE) {
                contactAddressView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contactNameView.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                contactNameView.setLayoutParams(params);
            }
        }
    }

    /**
     * Keeps addressName unchanged when namesDiffer finds two different display names; otherwise it
     * reformats the name with formatNames and getGroupDisplayNames.
     */
    private String resolveName(String addressName, String customName) {
        String groupName = addressName;
        if (!namesDiffer(addressName, customName)) {
            groupName = groupUtils.getGroupDisplayNames(groupUtils.formatNames(addressName), true);
        }
        return groupName;
    }

    private boolean namesDiffer(String addressName, String customName) {
        String displayName = groupUtils.getGroupDisplayNames(addressName, true);
        String customLabel = groupUtils.getGroupDisplayNames(customName, true);
        // Both display names must be non-empty and unequal, so an empty custom name counts as not
        // differing.
        return !TextUtils.isEmpty(displayName) && !TextUtils.isEmpty(customLabel) && !displayName.equals(customLabel);
    }

    public void bindGroupContact(ContactRowItem item, String constraint, boolean shouldShowSection) {
        // bound reflects the favorite flag, for single contacts as well as groups.
        bound = item.isFavorite();
        // A count of zero means a single contact: its full name and number, as bindContact shows them.
        if (item.getGroupMembersCount() == 0) {
            bindContact(item, constraint);
            return;
        }
        hasLinkedNumber = item.getAddressType() > 0;
        updateViews(constraint, item.getName(), item.getCustomLabel(), item.getAddressE164(), item.getLabel(), item.getEmailAddress(), shouldShowSection);
    }
}
