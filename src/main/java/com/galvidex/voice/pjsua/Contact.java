package com.galvidex.voice.pjsua;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Wrapper parsing a SIP contact string into title, username and domain.
 */
public final class Contact {

	private String mTitle = "";
	private String mUsername = "";
	private String mDomain = "";

	/**
	 * Null input, or a string that does not match the whole pattern, leaves all three fields as
	 * "", never null.
	 */
	public Contact(String rawString) {
		if (rawString != null) {
			// parse raw sting like "\"Title\" <sip:username@domain>"
			Pattern p = Pattern.compile("\"(.+?)\" \\<sip:(.+?)@(.+?)\\>");
			// "\"Title\" <sip:100@host>" gives Title, 100 and host; the username stops at the
			// first '@'.
			Matcher m = p.matcher(rawString);
			if (m.matches()) {
				mTitle = m.group(1);
				mUsername = m.group(2);
				mDomain = m.group(3);
			}
		}
	}

	public final String getTitle() {
		return mTitle;
	}

	public final String getUsername() {
		return mUsername;
	}

	public final String getDomain() {
		return mDomain;
	}

}
