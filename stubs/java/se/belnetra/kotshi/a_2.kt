// Stand-in: the adapters that Kotshi (the JSON adapter library, se.ansman.kotshi:api, taken from Maven Central)
// generated call its KotshiUtils under shortened names: a_2.a(builder, property[, jsonName]) and
// a_2.b(builder, property[, jsonName, mask, marker]), the second being the form with default arguments.
// No import can rename a member, so this object forwards those calls to the library.
package se.belnetra.kotshi

import se.ansman.kotshi.KotshiUtils.appendNullableError

object a_2 {
    /** Adds the missing property [propertyName] (read from [jsonName]) to the error message. */
    @JvmStatic
    fun a(builder: StringBuilder?, propertyName: String, jsonName: String = propertyName): StringBuilder =
        builder.appendNullableError(propertyName, jsonName)

    /** The same call, with [jsonName] left to its default when bit 2 of [mask] is set or when it is null. */
    @JvmStatic
    fun b(builder: StringBuilder?, propertyName: String, jsonName: String? = null, mask: Int = 2, marker: Any? = null): StringBuilder =
        builder.appendNullableError(propertyName, if (mask and 2 != 0 || jsonName == null) propertyName else jsonName)
}
