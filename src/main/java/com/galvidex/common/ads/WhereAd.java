/*
 * An ad type with no fields, so copyFrom copies nothing.
 */
package com.galvidex.common.ads;

public class WhereAd extends Ad<WhereAd> {

	public WhereAd() {
	}

	@Override
	public void copyFrom(WhereAd item) {
	}
}
