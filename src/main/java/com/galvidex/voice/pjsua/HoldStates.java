/*
 * A mutable pair of hold states: one for the local side and one for the remote.
 */
package com.galvidex.voice.pjsua;

public final class HoldStates {
    public HoldState local;
    public HoldState remote;

    public HoldStates(HoldState local, HoldState remote) {
        this.local = local;
        this.remote = remote;
    }
}
