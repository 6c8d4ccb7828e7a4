package com.galvidex.textfree.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.galvidex.textfree.R;
import com.galvidex.textfree.contacts.AddressEntry;
import com.galvidex.textfree.util.Helper;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for displaying contacts when autocompleting
 * the phone number in the New Message activity. Filtering
 * is based on a fix prefix: all contacts whose number
 * or name words do not start with the given input are filtered out.
 */
class ContactsAdapter extends BaseAdapter implements Filterable {
	/** all the contacts that can be filtered */
	private List<AddressEntry> items;
	/** filtered content */
	private List<AddressEntry> filtered;
	/** inflater used on row views creation */
	private LayoutInflater inflater;
	/**
	 * Row layout inflated for each new row in getView.
	 */
	private int resourceId;
	/**
	 * Created on first call to getFilter and reused afterwards.
	 */
	private Filter filter;
	
	/**
	 * Initialize the adapter
	 * @param context source for creating the inflater
	 * @param resourceId item row layout
	 * @param items initial list of items (often the full listing that will be later filtered)
	 */
	public ContactsAdapter(Context context, int resourceId, List<AddressEntry> items) {
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.resourceId = resourceId;
		this.items = items;		
	}
	
	@Override
	public Filter getFilter() {
	    // One filter instance per adapter, so every caller filters into the same filtered list.
	    if (this.filter == null) {
	        this.filter = new ContactsFilter();
	    }
	    return this.filter;
	}

	@Override
	public int getCount() {
		// filtered stays null until the first results are published, so the list shows nothing
		// before any filtering has run.
		return filtered != null ? filtered.size() : 0;
	}

	@Override
	public AddressEntry getItem(int position) {
		// Positions index the filtered list, not items.
		return filtered.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions in the current filtered list, so they change after every filtering
		// pass.
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup viewGroup) {
		// Rows are inflated only when no recycled view is passed in. Both text views are rewritten
		// every time, so a recycled row shows no old data.
		if(contentView == null) {
			contentView = inflater.inflate(resourceId, null);
		}
		TextView tvItem = (TextView)contentView.findViewById(R.id.tv_contact_name);
		AddressEntry entry = getItem(position);
		tvItem.setText(Helper.buildDisplayName(entry));
		TextView tvNumber = (TextView)contentView.findViewById(R.id.tv_contact_number);
		tvNumber.setText(Helper.formatAddress(entry.getAddress()));
		return contentView;
	}
	
	
	/** Custom filter used for filtering the contacts
	 * The current implementation requires the input to
	 * satisfy the following constraints:
	 * - the normalized address or one of the words of the
	 *   contact name must start with the input
	 */
	private class ContactsFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			List<AddressEntry> values = new ArrayList<AddressEntry>();
			// convert to lower case for case-insensitive search
			String strConstraint = constraint == null ? "" : Helper.normalizeAddress(constraint.toString(), false).toLowerCase();
			// filter the items
			for(AddressEntry entry : items) {
				// The address is normalized the same way as the constraint, so typing "555-1"
				// (becoming "5551") matches "(555) 123-4567" (stored as "5551234567").
				String address = Helper.normalizeAddress(entry.getAddress()).toLowerCase();
				// Every entry must have a contact with a non-null name.
				String displayName = entry.getContact().getName().toLowerCase();
				if(address.startsWith(strConstraint) || isNameFound(displayName, strConstraint)) {
				    values.add(entry);
				}
			}
			results.values = values;
			results.count = values.size();
			return results;
		}
		/** Search for the constraint in the word parts
		 *  of the contact name
		 * @param fullName string containing all names
		 * @param strConstraint parts to be matched
		*/
		 private boolean isNameFound(String fullName, String strConstraint) {
		     // Words are split on single spaces and matched by prefix: "anna lee" matches "le".
		     String[] names = fullName.split(" ");
		     for (String name : names) {
		         if (name.startsWith(strConstraint)) {
		             return true;
		         }
		     }
		     return false;
		 }

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Runs on the UI thread. The filtered list is replaced as a whole, and null values
			// become an empty list.
			filtered = results.values != null ? (List<AddressEntry>)results.values : new ArrayList<AddressEntry>();
			notifyDataSetChanged();			
		}
		
	}

}
