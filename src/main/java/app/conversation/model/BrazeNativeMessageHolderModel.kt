/*
 * Holds Braze message metadata and whether the separator is shown.
 */
package app.conversation.model

data class BrazeNativeMessageHolderModel(
    val isBsmSeparatorVisible: Boolean,
    val brazeMetaData: String
)
