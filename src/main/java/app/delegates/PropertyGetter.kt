/*
 * Contract for a read-only delegate that yields a value per owner and property.
 */
package app.delegates

import kotlin.reflect.KProperty

interface PropertyGetter<in T : Any?, out V : Any?> {
    fun getValue(thisRef: T, property: KProperty<*>): V
}
