/*
 * Row that shows only the contact header text, reusing ContactViewHolder with compact set to
 * false.
 */
package app.conversation3;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.resources.ResourceIds;
import app.resources.StringIds;

import com.galvidex.textfree.call.util.helpers.TextConverter;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;

public class HeaderViewHolder extends ContactViewHolder {

    private TextView headerView;

    public HeaderViewHolder(View itemView, TextConverter textConverter, PhoneNumberFormatter phoneNumberFormatter) {
        super(itemView, false, textConverter, phoneNumberFormatter);
    }

    @Override
    protected void initViews(View view) {
        // There is no call to super, so the name, address and label views and the typeface span
        // stay unset; only context and headerView are ready.
        this.context = view.getContext();
        headerView = view.findViewById(ResourceIds.header_text_view);
    }

    public void bindHeader() {
        String header = context.getString(StringIds.contact_header_text);
        // An empty header hides the view; a non-empty one sets the text without changing
        // visibility.
        if (TextUtils.isEmpty(header)) {
            headerView.setVisibility(View.GONE);
        } else {
            headerView.setText(header);
        }
    }
}
