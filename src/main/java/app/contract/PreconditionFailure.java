package app.contract;

/**
 * Thrown to indicate that a method call has violated a precondition. A
 * precondition must always hold before invoking the method.
 * 
 */
class PreconditionFailure extends AssertionError {
    /**
     * A fixed serial id keeps serialized failures readable across compatible class edits.
     */
    private static final long serialVersionUID = 3081746292064746416L;

    /**
     * Construct a <code>PreconditionFailure</code> with a message detailing
     * the violation.
     * 
     * @param message
     *            message indicating details of the contract violation.
     */
    public PreconditionFailure(String message) {
        // AssertionError takes this String as the message. Only a Throwable argument would become
        // the cause.
        super(message);

    }
}
