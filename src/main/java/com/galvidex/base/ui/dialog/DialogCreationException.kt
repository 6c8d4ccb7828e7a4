/*
 * Declares an Exception subclass that carries only a message, with no cause.
 */
package com.galvidex.base.ui.dialog

class DialogCreationException(message: String) : Exception(message)
