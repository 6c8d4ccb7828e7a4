/*
 * Marker type for read-only collections; ImmutableList and ImmutableSet extend it.
 */
package app.immutable

public interface ImmutableCollection<out E> : Collection<E>
