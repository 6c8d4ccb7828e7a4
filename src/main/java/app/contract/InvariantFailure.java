package app.contract;

/**
 * Thrown to indicate that a class invariant does not hold.
 * 
 */
class InvariantFailure extends AssertionError {
    /**
     * A fixed serial id keeps serialized failures readable after compatible changes.
     */
    private static final long serialVersionUID = 1683982238188622561L;

    /**
     * Construct an <code>InvariantFailure</code> with a message detailing the
     * failure.
     * 
     * @param message
     *            message indicating details of the failure.
     */
    public InvariantFailure(String message) {
        // A String becomes the message, never the cause, because it is not a Throwable.
        super(message);

    }
}
