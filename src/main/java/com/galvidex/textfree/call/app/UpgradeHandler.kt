package com.galvidex.textfree.call.app

/**
 * Work run once when the app starts on a newer version than the one last recorded.
 */
interface UpgradeHandler {
    suspend fun handleUpgrade(lastVersionCode: Int, newVersionCode: Int)
}
