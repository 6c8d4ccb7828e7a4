/*
 * Keeps the unconsumed rest of a post-answer string and reads it as alternating segments: runs of
 * commas are pauses, and comma-free runs are DTMF digits. next() drops the current segment from
 * the front. For example "12,,34" yields "12", then a pause of 2, then "34", and finally an empty,
 * at-end string.
 */
package com.galvidex.voice.system;

import com.galvidex.voice.exceptions.PostStringIteratorAtEndException;

public final class PostAnswerStringIterator {
	private String mPostAnswerDTMFString;

	public PostAnswerStringIterator(final String postAnswerDTMFString) {
		mPostAnswerDTMFString = postAnswerDTMFString;
	}

	public boolean atEnd() {
		return mPostAnswerDTMFString.length() == 0;
	}

	public String getDTMFSequence() {
		if (isPause()) {
			return "";
		} else {
			final int nextCommaLoc = mPostAnswerDTMFString.indexOf(',');
			if (nextCommaLoc == -1) {
				return mPostAnswerDTMFString;
			} else {
				return mPostAnswerDTMFString.substring(0, nextCommaLoc);
			}
		}
	}

	/**
	 * Counts leading commas only; it is 0 when the current segment is digits.
	 */
	public int getPauseCount() {
		int commaIndex = 0;
		while ((commaIndex < mPostAnswerDTMFString.length())
				&& (',' == mPostAnswerDTMFString.charAt(commaIndex))) {
			commaIndex++;
		}
		return commaIndex;
	}

	public boolean isPause() {
		return (mPostAnswerDTMFString.length() != 0)
				&& (',' == mPostAnswerDTMFString.charAt(0));
	}

	/**
	 * Throws once empty, so callers check atEnd before advancing.
	 */
	public void next() throws PostStringIteratorAtEndException {
		if (atEnd()) {
			throw new PostStringIteratorAtEndException();
		}
		int nextIteratorStart;
		if (isPause()) {
			nextIteratorStart = 0;
			while ((nextIteratorStart < mPostAnswerDTMFString.length())
					&& (',' == mPostAnswerDTMFString.charAt(nextIteratorStart))) {
				nextIteratorStart++;
			}
		} else {
			// The comma is kept in place so that the next segment is read as a pause.
			nextIteratorStart = mPostAnswerDTMFString.indexOf(',');
			if (nextIteratorStart == -1) {
				mPostAnswerDTMFString = "";
				return;
			}
		}
		mPostAnswerDTMFString = mPostAnswerDTMFString
				.substring(nextIteratorStart);
	}
}
