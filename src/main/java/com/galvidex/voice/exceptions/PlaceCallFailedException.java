package com.galvidex.voice.exceptions;

/**
 * Thrown when an outgoing call to an address cannot be placed.
 */
public class PlaceCallFailedException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public PlaceCallFailedException(String address, String reason) {
        super("Failed to place call to " + address + ": " + reason);
    }

    public PlaceCallFailedException(String address, Throwable cause) {
        super("Failed to place call to " + address, cause);
    }

    /**
     * Used by the native layer, which passes only a message.
     */
    public PlaceCallFailedException(String message) {
        super(message);
    }
}
