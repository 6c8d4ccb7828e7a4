package com.galvidex.textfree.call.util;

import android.app.KeyguardManager;
import android.content.Context;

public class KeyguardHelper {

	private static KeyguardManager.KeyguardLock keyguardLock;

	private static KeyguardManager keyguardManager;

	/**
	 * A lock is taken only while the device is in restricted input mode and no lock is held. A lock
	 * that is already held is kept until reenableKeyguard is called.
	 */
	public synchronized static void disableKeyguard2(Context ctx) {
		initKeyguardManager(ctx);

		if (keyguardLock == null && keyguardManager.inKeyguardRestrictedInputMode()) {

			keyguardLock = keyguardManager.newKeyguardLock("pinger");
			keyguardLock.disableKeyguard();
		}
	}

	/**
	 * The first KeyguardManager is cached, and the contexts of later calls are not used.
	 */
	public synchronized static void initKeyguardManager(Context ctx) {
		if (keyguardManager == null) {
			keyguardManager = (KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE);
		}
	}

	public synchronized static boolean isLocked(Context ctx) {
		if (keyguardManager == null) {
			initKeyguardManager(ctx);
		}
		return keyguardManager.inKeyguardRestrictedInputMode();
	}

	public synchronized static void reenableKeyguard() {
		// Only a lock taken by disableKeyguard2 is re-enabled. It is then cleared, so repeated
		// calls do nothing.
		if (keyguardManager != null && keyguardLock != null) {
			keyguardLock.reenableKeyguard();
			keyguardLock = null;
		}
	}

}
