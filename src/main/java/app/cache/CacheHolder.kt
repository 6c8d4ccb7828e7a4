/*
 * Keeps four AdLock instances in one singleton object, shared process-wide.
 */
package app.cache

import ads.lock.AdLock

internal object CacheHolder {
    val firstCache = AdLock()
    val secondCache = AdLock()
    val thirdCache = AdLock()
    val fourthCache = AdLock()
}
