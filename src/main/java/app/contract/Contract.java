package app.contract;

/**
 * Facilitates assertions in the form of pre-conditions and assertions in
 * methods. A failed check throws the Throwable class matching its
 * contract type, as long as checks are enabled.
 */
public final class Contract {

    /**
     * Flag used to indicate that the Code Contract system is enabled.
     */
    public static boolean enabled = true;

    /**
     * (Precondition) Allows access to the method code only if the condition is
     * true.
     * 
     * @param condition
     *            Condition is true to allow access or false to disallow access
     * 
     */
    public static void checkPrecondition(boolean condition) {
        // Failures are AssertionError subclasses, so catch (Exception) blocks never intercept
        // them.
        check(condition, "Precondition failed", ContractType.PRECONDITION);
    }

    /**
     * (Assertion) Protects the rest of the code (in the method) from executing
     * under a condition which is not true.
     * 
     * @param condition
     *            Condition is true to allow access or false to disallow access
     * 
     */
    public static void assertTrue(boolean condition) {
        // The caller evaluates the condition before this call, even when checks are disabled, so
        // side effects inside it always run.
        check(condition, "Assertion failed", ContractType.ASSERTION);

    }

    /**
     * Throws the failure matching the given contract type when checks are
     * enabled and the condition is false.
     * 
     * 
     * @param condition
     *            Condition is true to allow access or false to disallow access
     * 
     */
    private static void check(boolean condition, String errorMessage, ContractType kind) {
        // if Contract is enabled
        if (enabled) {
            // if condition is false and the contract type is precondition then
            // throw PreconditionFailure error
            if (!condition) {
                // Nothing is thrown while enabled is false. Because the flag is static and
                // mutable, one assignment turns every check off for all callers and threads.
                if (kind == ContractType.PRECONDITION) {
                    throw new PreconditionFailure(errorMessage);
                    // if condition is false and the contract type is
                    // postcondition then
                    // throw PostconditionFailure error
                } else if (kind == ContractType.POSTCONDITION) {
                    throw new PostconditionFailure(errorMessage);
                    // if condition is false and the contract type is assertion
                    // then
                    // throw AssertionFailure error
                } else if (kind == ContractType.ASSERTION) {
                    throw new AssertionFailure(errorMessage);
                    // if condition is false and the contract type is
                    // classinvariant
                    // then throw InvariantFailure error
                } else if (kind == ContractType.CLASS_INVARIANT) {
                    // A kind that matches no branch falls through and throws nothing.
                    throw new InvariantFailure(errorMessage);
                }
            }
        }
    }
}
