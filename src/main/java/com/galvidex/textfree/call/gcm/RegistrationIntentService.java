/*
 * Runs on an IntentService worker thread to fetch a push token for the configured sender id. A
 * non-empty token is timestamped and compared with the stored registration id; a new id is saved
 * and sent to the server. A failed fetch marks the app unregistered, and
 * GcmRegistrationHelper.finishRegistration runs after every attempt. The nested Companion only
 * exposes the static tag used as a log prefix.
 */
package com.galvidex.textfree.call.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.iid.InstanceID;
import com.galvidex.common.logger.Logger;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.store.Preferences;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.app.AppComponents;
import com.galvidex.textfree.call.app.TFService;
import com.galvidex.textfree.call.util.RegistrationState;

import java.io.IOException;

public final class RegistrationIntentService extends IntentService {
	public static final Companion Companion;
	private static String TAG;

	public RegistrationIntentService() {
		super("GCM Registration");
	}

	public static final String getTag() {
		return TAG;
	}

	static {
		Companion = new Companion();
		TAG = "RegistrationIntentService";
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		InstanceID instanceId = InstanceID.getInstance(this);
		try {
			// getToken blocks on the network, which is acceptable here because onHandleIntent runs
			// off the main thread.
			this.handleRegistration(instanceId.getToken(this.getString(R.string.gcm_sender_id), "GCM", null));
		} catch (IOException ex) {
			Logger.getInstance().info(Companion.getTag() + " failed to get token " + ex.toString());
			RegistrationState.setRegistered(false);
		} finally {
			// Runs after both success and an IOException, so the helper always learns that this
			// registration attempt has ended.
			GcmRegistrationHelper.getInstance().finishRegistration();
		}
	}

	public static final class Companion {
		private Companion() {
			super();
		}

		public final String getTag() {
			return RegistrationIntentService.getTag();
		}
	}


	/**
	 * An empty or null token does nothing at all, which leaves the stored id and the registered
	 * state as they were.
	 */
	private final void handleRegistration(final String s) {
		Logger.getInstance().info(Companion.getTag() + ": Registered: " + s);
		if (!TextUtils.isEmpty(s)) {
			Preferences.GcmPrefs.setLastRegisteredGcm(System.currentTimeMillis());
			final String registrationId = Preferences.GcmPrefs.getRegistrationId();
			final boolean equals = TextUtils.equals(registrationId, s);
			// The current id is kept as the old id before it is overwritten, so both values remain
			// in preferences after a change.
			if (!equals) {
				Preferences.GcmPrefs.setOldRegistrationId(registrationId);
				Preferences.GcmPrefs.setRegistrationId(s);
				final TFService tfService = AppComponents.components.get().getTfService();
				// An active service sends the new registration at once; otherwise the service is
				// asked to reconnect instead.
				if (tfService.isActive()) {
					tfService.sendRegistration(true);
				} else {
					tfService.reconnect();
				}
			} else {
				Logger.getInstance().info(Companion.getTag() + " same registration id, not sending to server");
			}
			// These two steps also run when the id is unchanged, so message 1060 follows every
			// non-empty token.
			RegistrationState.setRegistered(true);
			RequestService.getInstance().sendMessage(1060);
		}
	}
}
