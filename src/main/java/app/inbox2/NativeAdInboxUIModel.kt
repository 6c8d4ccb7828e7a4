/*
 * Native ad inbox row. It passes nothing to InboxUiModel, so every base property keeps its
 * default.
 */
package app.inbox2

data class NativeAdInboxUIModel(
    val imageUrl: String? = null,
    val title: String = "",
    val description: String = "",
    val buttonLabel: String = "",
    val sponsorLabel: String = "",
    val nativeAd: Any,
) : InboxUiModel()
