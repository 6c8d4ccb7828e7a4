package com.galvidex.textfree.call.voice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Two call ids name the same call when they match without one trailing "_"; empty ids never match.
 */
public class CallUtilsTest {

    @Test
    public void callIdsMatchIgnoringOneTrailingUnderscore() {
        CallUtils calls = new CallUtils();

        assertTrue(calls.isSameCall("c42_", "c42"));
        assertFalse(calls.isSameCall("c42__", "c42"));
        assertFalse(calls.isSameCall("c42", "c43"));
        assertFalse(calls.isSameCall("_", ""));
    }
}
