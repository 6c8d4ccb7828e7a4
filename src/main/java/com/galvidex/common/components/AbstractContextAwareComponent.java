package com.galvidex.common.components;

import android.content.Context;

/**
 * A component that is handed the application's context once, through {@link #initialize}, and
 * keeps it for its lifetime.
 */
public abstract class AbstractContextAwareComponent {

	protected Context context;

	/**
	 * Keeps the application context of the one given.
	 */
	public void initialize(Context context) {
		Context applicationContext = context.getApplicationContext();
		this.context = applicationContext != null ? applicationContext : context;
	}

	public Context getContext() {
		return context;
	}
}
