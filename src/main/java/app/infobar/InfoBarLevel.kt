/*
 * Two levels an info bar can be assigned: user or account.
 */
package app.infobar

enum class InfoBarLevel {
    USER,
    ACCOUNT
}
