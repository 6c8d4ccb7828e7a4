/*
 * Read-only set type that is also an ImmutableCollection.
 */
package app.immutable

public interface ImmutableSet<out E> : Set<E>, ImmutableCollection<E>
