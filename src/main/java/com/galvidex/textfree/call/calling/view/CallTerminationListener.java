/*
 * Callback contract for being told that a call has ended.
 */
package com.galvidex.textfree.call.calling.view;

public interface CallTerminationListener {
	void onCallTerminated();
}
