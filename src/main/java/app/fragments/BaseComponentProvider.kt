/*
 * Single-method interface returning a PingerScopedFragment; implementations decide how it is made.
 */
package app.fragments

import com.galvidex.base.component.PingerScopedFragment

interface BaseComponentProvider {
    fun get(): PingerScopedFragment
}
