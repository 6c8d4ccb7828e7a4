package com.galvidex.voice.pjsua;

import java.util.Iterator;

import org.json.JSONObject;

public class Common {
	
	/**
	 * Retrieve the names of the values of a JSONObject
	 * @param jo The JSONObject
	 * @return the key names, or null if the object is empty
	 */
	public static String[] getNames(JSONObject jo) {
		int length = jo.length();
		// An empty object yields null, not a zero-length array, so callers must check before
		// iterating.
		if (length == 0) {
			return null;
		}

		Iterator<String> i = jo.keys();
		// The array is sized from length(), so keys() must yield exactly that many names.
		String[] names = new String[length];
		int j = 0;
		while (i.hasNext()) {
			names[j++] = i.next();
		}
		return names;
	}

}
