/*
 * Declares an empty final class that holds no constants.
 */
package com.galvidex.misadex.managers;

public final class AdManagerConstants {
}
