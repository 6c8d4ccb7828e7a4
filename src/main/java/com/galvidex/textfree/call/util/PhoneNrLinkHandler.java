package com.galvidex.textfree.call.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galvidex.common.logger.PingerLogger;
import androidx.annotation.Keep;
import com.galvidex.textfree.R;

import java.util.logging.Level;

/**
 * Handles clickable phone number links
 */
@Keep
public class PhoneNrLinkHandler {

	/**
	 * Handles click on call link URI by offering a chooser of dialer apps
	 *
	 * @param context the context used to start the chooser
	 * @param telUri the phone number URI to dial
	 */
	public void handleCallLinkUri(Context context, Uri telUri) {
		// ACTION_DIAL opens a dialer with the number filled in; the user still has to press call.
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(telUri);

		try {
			// The chooser lets the user pick a dialer each time. If no app can dial, the exception
			// is only logged and the click does nothing.
			context.startActivity(Intent.createChooser(intent, context.getString(R.string.dial_via)));
		} catch (ActivityNotFoundException anfe) {
			PingerLogger.getInstance().log(Level.SEVERE, anfe);
		}
	}
}
