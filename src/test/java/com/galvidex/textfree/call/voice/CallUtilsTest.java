package com.galvidex.textfree.call.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvidex.voice.pjsua.Statistics;
import org.junit.Test;

/**
 * Two call ids name the same call when they match without one trailing "_"; empty ids never match.
 * A call's statistics count packets lost on the network apart from those its jitter buffer discards.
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

    @Test
    public void lostPacketsAreNetworkLossAndDiscardedOnesJitterBufferLoss() {
        // 1000 packets received, 30 lost on the way and 10 discarded by the jitter buffer.
        Statistics stats = new Statistics(0, 1000, 0, 1000, 0, 0, 0, 0, 0, 0, 0, 30, 10);

        assertEquals(3, stats.getNetworkPacketLossPercentage());
        assertEquals(1, stats.getJitterBufferPacketLossPercentage());
    }
}
