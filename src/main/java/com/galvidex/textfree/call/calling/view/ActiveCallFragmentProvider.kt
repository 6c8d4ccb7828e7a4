/*
 * Supplies an ActiveCallFragment instance to whoever needs one.
 */
package com.galvidex.textfree.call.calling.view

interface ActiveCallFragmentProvider {
    fun get(): ActiveCallFragment
}
