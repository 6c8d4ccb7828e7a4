/*
 * Receives progress as current and total values, then completion.
 */
package com.galvidex.textfree.call.util;

public interface ProgressListener {
	void onProgressUpdate(long current, long total);

	void onComplete();
}
