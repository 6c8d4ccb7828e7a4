/*
 * Fills the inherited resources table, keyed by small integers, with this app's string, layout and
 * drawable resource ids, so shared code can reach app resources by key.
 */
package com.galvidex.textfree.util;

import com.galvidex.common.util.ResourceValues;
import com.galvidex.textfree.R;

public class TFResourceValues extends ResourceValues {

	// Maps the shared resource keys to this app's Android resource ids
	public TFResourceValues() {
		super();
		
		// Keys are not set in numeric order (2 comes after 5), which does not matter because each
		// key is put only once.
		resources.put(1, R.string.error_logged_out);
		resources.put(3, R.string.error_no_network);
		resources.put(4, R.string.error_server_unreachable);
		resources.put(5, R.string.title_error);
		resources.put(2, R.string.title_warning);
		resources.put(6, R.layout.splash);
		resources.put(7, R.string.google_ad_client_id);
		resources.put(8, R.string.pinger_name);
		resources.put(9, R.string.app_name);
		resources.put(10, R.string.google_ad_default_keywords);
		resources.put(11, R.drawable.logout_button);
		resources.put(12, R.drawable.login_button);
		resources.put(13, R.drawable.facebook_icon);
	}
}
