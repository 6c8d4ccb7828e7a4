package com.galvidex.base.util

/** A field counts as changed when it differs from its initial value beyond leading and trailing whitespace. */
fun isChanged(value: String, initialValue: String): Boolean = value.differsIgnoringWhitespace(initialValue)
