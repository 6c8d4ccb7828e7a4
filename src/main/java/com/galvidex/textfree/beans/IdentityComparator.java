/*
 * Orders text messages by method, then by external id, treating the same instance as equal.
 */
package com.galvidex.textfree.beans;

import java.util.Comparator;

class IdentityComparator implements Comparator<TextMessage> {
	@Override
	public int compare(TextMessage m1, TextMessage m2) {
		int res;
		if (m1 == m2) {
			res = 0;
		} else {
			// compare by method
			res = m1.getMethod() > m2.getMethod() ? 1 : m1.getMethod() == m2.getMethod() ? 0 : -1;
			// compare by id
			if (res == 0) {
				// Reached only when the methods tie.
				res = m1.getExternalId() > m2.getExternalId() ? 1 : m1.getExternalId() == m2.getExternalId() ? 0 : -1;
			}
		}
		return res;
	}
}
