package com.galvidex.misadex.core;

import ad.api.AdContext;

/**
 * What the app hands the ad library at start: everything the ad code reads from the app
 * ({@link AdContext}).
 */
public interface MisadexAdapter extends AdContext {
}
