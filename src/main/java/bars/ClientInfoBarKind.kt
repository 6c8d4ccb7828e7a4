package bars

/**
 * How urgent a client info bar is; InfoBarView picks its colors from this (LOW and MEDIUM have
 * their own colors, anything higher uses the high-priority ones).
 */
enum class ClientInfoBarKind {
    LOW,
    MEDIUM,
    HIGH
}
