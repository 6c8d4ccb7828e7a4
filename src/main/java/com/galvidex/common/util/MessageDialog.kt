/*
 * Describes a dialog with a required message and confirm button; the negative button and title are
 * optional.
 */
package com.galvidex.common.util

import com.galvidex.base.util.StringMessage

data class MessageDialog(
    val message: StringMessage,
    val confirmButton: DialogButton,
    val negativeButton: DialogButton? = null,
    val title: StringMessage? = null
)
