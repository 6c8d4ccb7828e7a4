package com.galvidex.textfree.ui;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.galvidex.textfree.R;
import com.galvidex.textfree.contacts.AddressBookContact;
import com.galvidex.textfree.contacts.AddressEntry;
import com.galvidex.textfree.contacts.ContactsManager;
import com.galvidex.textfree.util.Helper;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom phone autocomplete: unlike with other types of autocompletes (e.g. name, email),
 * the complete text for this widget is not guaranteed to have a meaning; the user may enter
 * text for which he knows no contact, therefore the widget will be associated to no address entry.
 * The problem is the current API only gives us the contact object for which the complete has been
 * done, and this is not the initially entered text which may be associated with a different contact entry,
 * so we have to use this custom class  
 */
public class PhoneAutoCompleteTextView extends AutoCompleteTextView {
	/** contact for which a completion has been done */
	private AddressEntry entry;
	/** set while the text is being replaced with its formatted version */
	private boolean formatting;

	public PhoneAutoCompleteTextView(Context context) {
		super(context);
	}
	
	public PhoneAutoCompleteTextView(Context context, AttributeSet attr) {
	    super(context, attr);
	}
	
	public PhoneAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	}
	
	/** Initialize the view */
	public void init() {
		// AutoCompleteTextView treats values at or below zero as 1, so suggestions begin after the
		// first character.
		setThreshold(0);
		// A contact with several addresses gives one suggestion row per address.
		List<AddressBookContact> contacts = ContactsManager.getInstance().listAddressBook();
		List<AddressEntry> addresses = new ArrayList<AddressEntry>();
		for(AddressBookContact contact : contacts) {
			addresses.addAll(contact.getAddresses());
		}
		ContactsAdapter adapter = new ContactsAdapter(getContext(), R.layout.text_list_item, addresses);
		setAdapter(adapter);
	}

	/** Intercept the moment in which we get the completion text */
	@Override
	public CharSequence convertSelectionToString(Object selectedItem) {
		// selectedItem is always an AddressEntry coming from ContactsAdapter.
		AddressEntry entry = (AddressEntry)selectedItem;
		String text;
		// the method will also be called in other contexts, in which
		// isPerformingCompletion() returns false - then we are not
		// getting a real completion text, but the text currently set
		// in the autocomplete view - if we set the current entry, 
		// it will erroneously be returned in the calling contexts
		if(isPerformingCompletion()) {
			text = Helper.buildDisplayName(entry).toString();
			this.entry = entry;
		}
		else {
			text = entry.getAddress();
			this.entry = null;
		}
		return text;
	}
	
	/** Complete item information */
	public AddressEntry getEntry() {
		// Null when the text was typed without picking a suggestion, or after clear().
		return entry;
	}
	/** Reset this view - called after actual message is sent */
	public void clear() {
		// Resets only the remembered entry. The text is left as it is.
		entry = null;
	}

	@Override
	protected void onTextChanged(CharSequence typedText, int start,
			int lengthBefore, int lengthAfter) {
		if(!formatting) {
			if(Helper.isPhoneNumber(typedText.toString())) {
				// The whole text is reformatted, not just the range that was just typed.
				Editable editable = getEditableText();
				String newText = Helper.formatAddress(editable.toString());
				// compute the count of symbols inserted (space, (, ), -)
				int symbolsCount = 0;
			    // Cursor offset in the typed text after this edit.
			    int index = start + lengthAfter;
				for(int i = 0; i < index; i++) {
					if(!Character.isDigit(typedText.charAt(i)) && typedText.charAt(i) != '+') {
						symbolsCount++;
					}
				}
				// Symbols are removed, leaving the number of digits (and '+') before the cursor.
				// For example, typing "5551234" with the cursor at 7 gives 7. In "(555) 123-4" the
				// loop below moves past '(', ')', ' ' and '-', so it ends at 11.
				index -= symbolsCount;
				// adjust the selection index: move past every symbol found in the
				// formatted text until the same number of digits has been passed
				for(int i = 0; i < index; i++) {
				    if(!Character.isDigit(newText.charAt(i)) && newText.charAt(i) != '+') {
				        index++;
				    }
				}
				// replace text without warning about the text change
				formatting = true;
				editable.clear();
				// The clear() above ran its own onTextChanged, which reset the flag. It has to be
				// set again so that the insert is skipped too.
				formatting = true;
				editable.insert(0, newText);
				setSelection(index);
			}
			else {
				super.onTextChanged(typedText, start, lengthBefore, lengthAfter);
			}
		}
		else {
			// Each reentrant callback from the rewrite uses up one setting of the flag and does
			// nothing else.
			formatting = false;
		}
	}
	
	
}
