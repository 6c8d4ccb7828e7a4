package com.galvidex.textfree.util;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.ServersLogin;
import com.galvidex.textfree.activities.base.TFActivity;

/**
 * Provides a method to listen on long click events on the Pinger logo that appears on the top of the Pinger activities
 */
public class PingerLogoHelper {
	/**
	 * Find and initialize the Pinger logo
	 * @param activity - the activity containing the logo
	 */
	public static void initPingerLogoHandler(final TFActivity activity) {
		ImageView pingerLogo = (ImageView) activity.findViewById(R.id.pinger_header_logo);
		
		// some of the Pinger activities don't have a Pinger logo
		if (pingerLogo != null) {
			pingerLogo.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					Intent intent = new Intent(activity, ServersLogin.class);
					// The result comes back to the activity's onActivityResult with request code
					// 1012.
					activity.startActivityForResult(intent, 1012);
					// Returning false leaves the long press unconsumed, so a click listener on the
					// logo can still fire when it is released.
					return false;
				}
			});
		}

	}
}
