package ad.nativeparse

/**
 * For use with internal/custom error or disqualification situations.
 *
 */
enum class OpenRtbErrorCode(val errorCode: Int) {
	/**
	 * Indicates bid was won!
	 */
	BID_WON(0),

	/**
	 * Parsing, empty response, or server issue on "our side"
	 */
	INTERNAL_ERROR(1),

	/**
	 * Bid returned catastrophic error.
	 */
	INVALID_BID_RESPONSE(3),

	/**
	 * Bid was valid, but markup was not provided.
	 */
	MISSING_MARKUP(7),

	/**
	 * Bid was returned w/out a creative ID.
	 */
	MISSING_CREATIVE_ID(8),

	/**
	 * A bidder could win an auction, but the bid price was not provided.
	 */
	MISSING_BID_PRICE(9),

    /** 
     * Bid was below the auction floor.
     */
    BID_WAS_BELOW_AUCTION_FLOOR(100),

    /**
     * Bid was valid, but was outbid by a higher bid from another bidder.
     */
	LOST_TO_HIGHER_BID(102);
}
