package app.contract;

/**
 * Thrown to indicate that a method call has violated a Post-condition
 * condition. A post-condition must hold after the method call on correct
 * implementations of the method.
 * 
 */
class PostconditionFailure extends AssertionError {
    /**
     * A fixed serial id keeps serialized instances compatible after compatible class edits.
     */
    private static final long serialVersionUID = -2060256735932665346L;

    /**
     * Construct a <code>PostconditionFailure</code> with a message detailing
     * the violation.
     * 
     * @param message
     *            message indicating details of the contract violation.
     */
    public PostconditionFailure(String message) {
        // A String argument is used as the detail message, not as a cause.
        super(message);

    }
}
