package com.galvidex.voice.exceptions;

import com.galvidex.voice.DTMFTone;

import java.util.Vector;

/**
 * Thrown when a sequence of DTMF tones cannot be sent.
 */
public class SendDTMFException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public SendDTMFException(Vector<DTMFTone> tones, Throwable cause) {
        super("Failed to send DTMF tones " + tones, cause);
    }
}
