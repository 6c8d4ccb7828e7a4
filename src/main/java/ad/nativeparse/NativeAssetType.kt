/*
 * Numbers each native asset kind with the id sent in asset requests.
 */
package ad.nativeparse

enum class NativeAssetType(val index: Int) {
    ASSET_TITLE(1),
    ASSET_ICON(2),
    ASSET_IMAGE(3),
    ASSET_DESCRIPTION(4),
    ASSET_CTA(5),
    ASSET_RATING(6),
    ASSET_SPONSORED(7);
}
