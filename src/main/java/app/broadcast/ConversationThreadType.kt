/*
 * Kinds of conversation thread, each paired with an explicit integer code.
 */
package app.broadcast

enum class ConversationThreadType(val value: Int) {
    Normal(0),
    Group(1),
    UnMaskedVerificationCode(2),
    MaskedVerificationCode(3)
}
