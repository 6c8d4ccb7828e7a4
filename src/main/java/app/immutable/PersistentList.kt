/*
 * Immutable list whose modifying operations return a new PersistentList and leave the receiver as
 * it was; builder gives a mutable list that build turns back into a PersistentList.
 */
package app.immutable

public interface PersistentList<out E> : ImmutableList<E>, ImmutableCollection<E> {

    public fun add(index: Int, element: @UnsafeVariance E): PersistentList<E>

    public fun addAll(elements: Collection<@UnsafeVariance E>): PersistentList<E>

    public fun removeAt(index: Int): PersistentList<E>

    public fun remove(element: @UnsafeVariance E): PersistentList<E>

    public fun removeAll(elements: Collection<@UnsafeVariance E>): PersistentList<E>

    public fun set(index: Int, element: @UnsafeVariance E): PersistentList<E>

    public fun add(element: @UnsafeVariance E): PersistentList<E>

    public fun filter(predicate: (E) -> Boolean): PersistentList<E>

    public fun builder(): Builder<@UnsafeVariance E>

    public interface Builder<E> : MutableList<E>, MutableCollection<E> {
        public fun build(): PersistentList<E>
    }
}
