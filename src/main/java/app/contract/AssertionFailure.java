package app.contract;

/**
 * Thrown to indicate that a method call has failed the assertion. The assertion
 * is a Boolean (true or false) statement declared in one of the steps of a
 * program.
 * 
 */
class AssertionFailure extends AssertionError {
    /**
     * A fixed serial id keeps serialized instances compatible across compatible class changes.
     */
    private static final long serialVersionUID = 8450489890282538178L;

    /**
     * Construct an <code>AssertionFailure</code> with a message detailing the
     * failure.
     * 
     * @param message
     *            message indicating details of the failure.
     */
    public AssertionFailure(String message) {
        // A String argument becomes the message. AssertionError only treats a Throwable argument
        // as the cause.
        super(message);
    }
}
