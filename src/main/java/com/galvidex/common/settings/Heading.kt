/*
 * Pairs heading text with a shareable flag; equality compares both fields.
 */
package com.galvidex.common.settings

data class Heading(val text: String, val shareable: Boolean)
