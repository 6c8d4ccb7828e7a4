// Stand-in for Toothpick's Kotlin API (toothpick.ktp, the artifact "ktp"), which Maven Central here does not
// serve. Written from the callers: typed look-ups on a toothpick-runtime Scope.
package toothpick.ktp.extension

import javax.inject.Provider
import toothpick.Lazy
import toothpick.Scope

/** The instance of [T] in this scope, under [name] if one is given. */
inline fun <reified T : Any> Scope.getInstance(name: String? = null): T =
    if (name == null) getInstance(T::class.java) else getInstance(T::class.java, name)

/** A provider of [T] in this scope, under [name] if one is given. */
inline fun <reified T : Any> Scope.getProvider(name: String? = null): Provider<T> =
    if (name == null) getProvider(T::class.java) else getProvider(T::class.java, name)

/** A lazy [T] in this scope, under [name] if one is given. */
inline fun <reified T : Any> Scope.getLazy(name: String? = null): Lazy<T> =
    if (name == null) getLazy(T::class.java) else getLazy(T::class.java, name)
