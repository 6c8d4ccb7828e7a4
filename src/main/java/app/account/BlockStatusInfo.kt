package app.account

import blocking.BlockStatus

/**
 * Data class for [BlockStatus] details
 */
data class BlockStatusInfo(
    val blockStatus: BlockStatus,
    val expirationTime: String?,
    val link: String?,
)
