/*
 * Unchecked exception, so callers need not declare it; it carries only a message.
 */
package net.mivivex.androidtranscoder.engine;

public class InvalidInputLengthException extends RuntimeException {
    public InvalidInputLengthException(String detailMessage) {
        super(detailMessage);
    }
}
