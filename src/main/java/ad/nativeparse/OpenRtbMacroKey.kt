/*
 * Lists auction macro names and the pattern each one matches in templates.
 */
package ad.nativeparse

/**
 * OpenRTB auction macro keys.
 *
 */
enum class OpenRtbMacroKey() {
	AUCTION_ID, AUCTION_BID_ID, AUCTION_IMP_ID, AUCTION_SEAT_ID, AUCTION_AD_ID, AUCTION_PRICE, AUCTION_CURRENCY,
	AUCTION_MBR, AUCTION_LOSS, AUCTION_MINIMUM_BID_TO_WIN, MIN_BID_TO_WIN, AUCTION_MIN_TO_WIN;

	fun getRegEx(): String {
		// Matches ${NAME} or ${NAME:suffix}, where the suffix is alphanumeric.
		return "\\$\\{$name(|:[a-zA-Z0-9]+)\\}"
	}
}
