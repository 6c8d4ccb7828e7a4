/*
 * Lists the two toast lengths to choose from, SHORT and LONG.
 */
package com.galvidex.base.ui.composables

enum class ToastDuration {
	SHORT, LONG
}
