package messaging.registry

/**
 * Interface [ClassRegistry] declares one property:
 *
 * * The property `classes`, with the following type: [Set]<[Class]<*>>.
 */
interface ClassRegistry {
    /**
     * Being a Set, each class appears at most once.
     */
    val classes: Set<Class<*>>
}
