// Stand-in for the Melsadex SDK (see tv/melsadex/sdk/MelsadexSDK.kt): the IAB consent framework
// version a consent string follows.
package tv.melsadex.sdk.utils.userConsent

enum class TCFVersion { V1, V2 }
