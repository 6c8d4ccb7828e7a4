package com.galvidex.common.dynamic.presentation

/**
 * One-shot screen actions. ShowMessage.messageId is a string id such as
 * StringIds.unable_to_handle_deeplink.
 */
sealed class BrazePurchaseSideEffect {
    object Dismiss : BrazePurchaseSideEffect()
    object CloseNative : BrazePurchaseSideEffect()
    object CloseBraze : BrazePurchaseSideEffect()
    data class OpenWebViewLink(val url: String) : BrazePurchaseSideEffect()
    data class OpenDeeplink(val url: String) : BrazePurchaseSideEffect()
    data class ShowMessage(val messageId: Int) : BrazePurchaseSideEffect()
}
