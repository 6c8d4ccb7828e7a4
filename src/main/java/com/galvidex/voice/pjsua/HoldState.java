package com.galvidex.voice.pjsua;

/**
 * States for audio holds.
 */
public enum HoldState {
    /**
     * Local and remote sides each hold one of these, in HoldStates.
     */
    None,
    Active,
    Pending,
    Held;
}
