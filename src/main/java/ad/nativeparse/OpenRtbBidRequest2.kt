/*
 * Sends an OpenRTB 2.5 bid request as a UTF-8 JSON body and turns the bid response into an ad
 * result placed on a Message. writeRequest sets default headers, lets subclasses add their own
 * through onConfigureConnector, then writes the body built by buildBidRequest. deliverResponse
 * checks the response status and hands the first seat to parseBid, which stores notice URLs,
 * creative id and price in the shared macro extension before handleBidMarkup and attachAdResponse
 * build the OpenRtbAdResponse. Every failure fires the loss notice with a loss code; unfilled and
 * handle exceptions are rethrown as they are, and any other exception is wrapped in a
 * HandleException.
 */
package ad.nativeparse

import ad.nativeparse.OpenRtbErrorCode.INVALID_BID_RESPONSE
import ad.nativeparse.OpenRtbErrorCode.MISSING_BID_PRICE
import ad.nativeparse.OpenRtbErrorCode.MISSING_CREATIVE_ID
import ad.nativeparse.OpenRtbErrorCode.MISSING_MARKUP
import ads.AdResponse
import android.os.Message
import android.text.TextUtils
import com.galvidex.common.messaging.HandleException
import com.galvidex.misadex.net.base.exceptions.HandleUnfilledException
import http.HttpConnector
import java.nio.charset.Charset
import org.json.JSONException
import org.json.JSONObject

/**
 * OpenRTB 2.5 ad request protocol.
 */
abstract class OpenRtbBidRequest2(url: String, adInfo: AdResponse) :
    OpenRtbBidRequest(url, adInfo) {
    @Throws(Exception::class)
    override fun writeRequest(connector: HttpConnector) {
        adInfo.setOmidSession(extensions)
        connector.run {
            // Request meta.
            addHeader("Accept-Charset", "UTF-8")
            addHeader("Content-Type", "application/json")
            addHeader("x-openrtb-version", "2.5")
            // Runs after the default headers are added, so a subclass can add more headers or
            // settings before the body is written.
            onConfigureConnector(connector)

            // Build request body JSON.
            val body = buildBidRequest().toString()

            logDebug("[AdRequest_URL] $url")
            logDebug("[AdRequest_Body] $body")

            // Write the body.
            val charset = Charset.forName("UTF-8")
            // The body is encoded explicitly as UTF-8, matching the Accept-Charset header, rather
            // than in the platform default charset.
            writeBody(body.toByteArray(charset))
        }
    }

    /**
     * Allows for some custom configuration of the request.
     */
    open fun onConfigureConnector(connector: HttpConnector) {}

    @Throws(HandleException::class)
    override fun deliverResponse(
        content: String,
        msg: Message
    ) {
        try {
            logDebug("[AdResponse_Body] content = $content")

            // Begin parsing.
            @Suppress("BlockingMethodInNonBlockingContext")
            val rt = JSONObject(content)
            val extensions = extensions
            // A missing bidid gives an empty string, so the AUCTION_BID_ID macro is then replaced
            // by nothing.
            val responseId = rt.optString("bidid", "")
            extensions.putMacro(OpenRtbMacroKey.AUCTION_BID_ID, responseId)
            // An absent statuscode defaults to -1 and counts as success; any positive value means
            // no usable bid.
            val statusCode = rt.optInt("statuscode", -1)
            if (statusCode > 0) {
                // Status 10 is reported as unfilled; the catch block then records
                // INVALID_BID_RESPONSE as the loss code.
                if (statusCode == 10) {
                    throw HandleUnfilledException("OpenRTB: Content contains unfilled flag [statusCode:$statusCode]")
                }
                // The code is set here because the catch block fires the notice without a code,
                // which keeps this one.
                extensions.setAuctionLoss(INVALID_BID_RESPONSE)
                throw HandleException("OpenRTB: no bids are available [statusCode:$statusCode]")
            }
            // getJSONArray throws JSONException when seatbid is absent or not an array, which
            // reaches the generic branch with INTERNAL_ERROR.
            val seatArr = rt.getJSONArray("seatbid")
            if (seatArr.length() > 0) {
                // Only the first seat is parsed; any further seats are ignored.
                val seatObj = seatArr.getJSONObject(0)
                parseBid(seatObj, msg)
            } else {
                throw HandleUnfilledException("OpenRTB: Content contains no seatbid")
            }
        } catch (e: Exception) {
            if (e is HandleUnfilledException) {
                fireLossNotification(INVALID_BID_RESPONSE)
                logDebug("UnfilledException: $e")
                throw e
            } else if (e is HandleException) {
                // No code is passed, so the AUCTION_LOSS value set where the exception was raised,
                // such as MISSING_BID_PRICE, is the one sent.
                fireLossNotification()
                logDebug("HandleException: $e")
                throw e
            }
            // Any other exception, for example malformed JSON, gets INTERNAL_ERROR and is wrapped
            // in a HandleException.
            fireLossNotification(OpenRtbErrorCode.INTERNAL_ERROR)
            logDebug("ResponseParseException: $e")
            throw HandleException("ResponseParseException: $e")
        }
    }

    /**
     * Firing Loss Notification when bid is disqualified.
     *
     * @param errorCode bid disqualification reason represented by its error code
     */
    private fun fireLossNotification(errorCode: OpenRtbErrorCode? = null) {
        // Errors while sending the notice are only logged, so they never replace the exception the
        // caller rethrows.
        try {
            if (errorCode != null) {
                extensions.setAuctionLoss(errorCode)
            }
            // Fires only if an lurl was stored, with macros such as AUCTION_LOSS filled in.
            extensions.sendBidLost(adInfo)
        } catch (lossEx: Exception) {
            logDebug("Unable to fire loss notification: $lossEx")
        }
    }

    /**
     * Parses bid data from a seat object of an OpenRTB bid response. Only the first bid is used.
     *
     * @param seatObj seat object in bid response JSON object
     * @param msg message receiving the ad response
     *
     * @throws JSONException
     */
    @Throws(HandleException::class, JSONException::class)
    private fun parseBid(seatObj: JSONObject, msg: Message) {
        val client = extensions
        val seatId = seatObj.optString("seat", "")
        client.putMacro(OpenRtbMacroKey.AUCTION_SEAT_ID, seatId)
        val bids = seatObj.getJSONArray("bid")
        if (bids.length() > 0) {
            // Take the first bid.
            val bid = bids.getJSONObject(0)
            // Notice URLs are stored before any validation, so a later failure in this bid can
            // still fire its lurl.
            setNotificationUrls(bid)

            // AdID.
            val adId = bid.optString("adid", "")
            client.putMacro(OpenRtbMacroKey.AUCTION_AD_ID, adId)

            // Store creative ID.
            val crid = bid.optString("crid")
            // A missing crid is not fatal; it only records MISSING_CREATIVE_ID, which a later
            // sendBidWon overwrites with BID_WON.
            if (!TextUtils.isEmpty(crid)) {
                logDebug("[AdResponse_Body] creativeId = $crid")
                adInfo.creativeId = crid
            } else {
                client.setAuctionLoss(MISSING_CREATIVE_ID)
            }
            // Finally write the bid price.
            val bp = bid.optDouble("price")
            // optDouble returns NaN when price is absent or not numeric, the only case treated as
            // missing.
            if (bp.isNaN()) {
                // If the bid price has not been set, fail immediately.
                setBidFloor(Float.NaN)
                // A price of 0 sets the price macros to 0.0, and AUCTION_MBR keeps its old value
                // because lastPrice is then 0.
                client.setLastPrice(0f)
                client.setAuctionLoss(MISSING_BID_PRICE)
                throw HandleException("Missing 'bid price' or 'real time price'")
            }
            // The gross price is scaled into the bid floor; for example, a price of 2.0 with a
            // multiplier of 0.8 gives 1.6.
            setBidFloor((bidFloorMultiplier * bp).toFloat())
            logDebug("[AdResponse_Body] RTP received = " + bp + " RTP converted from Gross to Net = " + maxPrice)
            // setLastPrice divides by the extension's gross-to-net factor for the price macros,
            // and because lastPrice equals the price, AUCTION_MBR becomes 1.0 for any positive
            // price.
            client.setLastPrice(maxPrice)
            // The extensions are passed in so that overrides can record MISSING_MARKUP or other
            // loss codes on them.
            handleBidMarkup(msg, bid, client)
        } else {
            throw HandleUnfilledException("OpenRTB: Content contains no bids")
        }
    }

    @Throws(JSONException::class, HandleException::class)
    protected open fun handleBidMarkup(
        msg: Message,
        bid: JSONObject,
        openRTBMacroExtension: OpenRtbMacroExtension
    ) {
        val adm = bid.optString("adm")
        if (adm.isNullOrEmpty()) {
            openRTBMacroExtension.setAuctionLoss(MISSING_MARKUP)
            throw HandleException("Missing 'adm'")
        }
        attachAdResponse(msg, bid)
    }

    @Throws(HandleException::class, JSONException::class)
    protected open fun attachAdResponse(msg: Message, bid: JSONObject) {
        // adm is read again because attachAdResponse is open and may be called from overrides with
        // a different bid.
        val markup = bid.optString("adm")
        logDebug("[AdResponse_Body] adm=$markup")
        // The hex hash of this request tags the response's log lines so they can be matched to
        // this request.
        val hex = Integer.toHexString(this.hashCode())
        val openRTB3 = extensions
        val adResponse = OpenRtbAdResponse(
            this,
            hex, markup, openRTB3
        )
        // The result reaches the caller only through msg.obj.
        msg.obj = adResponse
    }

    private fun setNotificationUrls(bidObj: JSONObject) {
        var s = bidObj.optString("nurl")
        // optString returns an empty string for a missing key, so each URL is stored only when
        // present and an earlier value is otherwise kept.
        if (s.isNotEmpty()) {
            extensions.setWinNoticeUrl(s)
            logDebug("[AdResponse_Body] [SetWinNotice] url=$s")
        }
        s = bidObj.optString("lurl")
        if (s.isNotEmpty()) {
            extensions.setLossNoticeUrl(s)
            logDebug("[AdResponse_Body] [SetLossNotice] url=$s")
        }

        // The billing notice endpoint is used to fire impression trackers.
        s = bidObj.optString("burl")
        // OpenRtbAdResponse later puts this URL, with its macros filled in, first in its tracking
        // list.
        if (s.isNotEmpty()) {
            extensions.setBillingNoticeUrl(s)
            logDebug("[AdResponse_Body] [SetBillingNotice] url=$s")
        }
    }

    companion object
}
