package com.galvidex.voice.pjsua.network.client;

/**
 * NetworkTestFailedException is an Exception used to inform caller about network test
 * failure.
 */
public class NetworkTestFailedException extends Exception {
    private static final long serialVersionUID = -4710621743588372004L;

    /**
     * Constructor to initialize the exception message.
     */
    public NetworkTestFailedException(String message) {
        // The cause text is wrapped in quotes; a null message shows up as 'null'.
        super("Network Test Failed with = '" + message + "'.");
    }
}
