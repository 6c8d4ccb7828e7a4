// Stand-in for Toothpick's Kotlin API (toothpick.ktp, the artifact "ktp"), which Maven Central here does not
// serve. Written from the callers: it opens and closes scopes through toothpick-runtime, which is taken
// from the registry.
package toothpick.ktp

import toothpick.Scope
import toothpick.Toothpick

/** Opens and closes Toothpick scopes. */
object KTP {
    fun openRootScope(): Scope = Toothpick.openRootScope()

    fun openScope(name: Any): Scope = Toothpick.openScope(name)

    fun openScopes(vararg names: Any): Scope = Toothpick.openScopes(*names)

    fun closeScope(name: Any) = Toothpick.closeScope(name)

    fun isScopeOpen(name: Any): Boolean = Toothpick.isScopeOpen(name)
}
