package app.account

/**
 * Common Account Fields used by [Account2] type
 */
data class CommonAccountFields(
    override val id: String,
    override val isLimited: Boolean = false,
    override val assignedPhoneNumber: String = "",
    override val isSelected: Boolean = false,
    override val picture: String = "",
    override val label: String = "",
    override val a2PStatus: A2pStatus = A2pStatus.None
) : Account2
