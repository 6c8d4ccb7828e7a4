/*
 * Read-only map that hands out a mutable builder whose build returns a new ImmutableMap.
 */
package app.immutable

public interface ImmutableMap<K, out V> : Map<K, V> {

    public fun builder(): MapBuilder<K, @UnsafeVariance V>

    public interface MapBuilder<K, V> : MutableMap<K, V> {
        public fun build(): ImmutableMap<K, V>
    }
}
