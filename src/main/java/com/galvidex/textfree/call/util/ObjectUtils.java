/*
 * Equality and hashing that accept nulls: two nulls are equal, and hashAll depends on argument
 * order.
 */
package com.galvidex.textfree.call.util;

import java.util.Arrays;

public final class ObjectUtils {
    public static boolean areEqual(Object a, Object b) {
        return (a == b) || (a != null && a.equals(b));
    }

    public static int hashAll(Object... objects) {
        return Arrays.hashCode(objects);
    }
}
