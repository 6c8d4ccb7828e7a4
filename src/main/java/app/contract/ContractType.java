package app.contract;

/**
 * Denotes instances of {@link Contract} as one of Precondition, Postcondition,
 * Assertion, or ClassInvariant.
 */
enum ContractType {
    /**
     * Precondition
     */
    PRECONDITION,

    /**
     * Postcondition
     */
    POSTCONDITION,

    /**
     * Assertion
     */
    ASSERTION,

    /**
     * ClassInvariant
     */
    CLASS_INVARIANT;

}
