/*
 * Decides whether AdCacheManager holds two ads instead of one.
 */
package ad.inmemory;

public interface CacheCapacityProvider {

    boolean hasExtendedCapacity();
}
