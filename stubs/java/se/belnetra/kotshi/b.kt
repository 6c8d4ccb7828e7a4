// Stand-in: two generated adapters call Kotshi's KotshiUtils.appendNullableError (se.ansman.kotshi:api, taken
// from Maven Central) under the shortened name b, once as an extension and once as a plain function.
// No import can rename a member, so these forward to the library.
@file:JvmName("KotshiShortNames")
package se.belnetra.kotshi

import se.ansman.kotshi.KotshiUtils.appendNullableError

/** Adds the missing property [propertyName] to the error message in [builder]. */
fun b(builder: StringBuilder?, propertyName: String): StringBuilder = builder.appendNullableError(propertyName)

/** Adds the missing property [propertyName] to this error message. */
@JvmName("bExtension")
fun StringBuilder?.b(propertyName: String): StringBuilder = appendNullableError(propertyName)
