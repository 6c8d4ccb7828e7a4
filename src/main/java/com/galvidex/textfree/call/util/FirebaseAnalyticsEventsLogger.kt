/*
 * Turns app events into Firebase analytics events through AnalyticsWrapper, each sent as an event
 * name plus key/value pairs. The events cover account closing, push registration, purchases,
 * checkout, cart, login, logout and sign-up. All methods except logProductNotFound return early
 * when the test hook is enabled. Purchase-related methods read price details from the lazily
 * provided billing client, or from the details passed in, and use placeholder values when the
 * product or its price is missing. Logout reads the stored time of the last successful auth to
 * report how long the user stayed logged in.
 */
package com.galvidex.textfree.call.util

import android.content.Context
import android.text.TextUtils
import app.billing2.ProductDetails
import com.galvidex.analytics.firebase.provider.Firebase
import com.galvidex.common.store.preferences.persistent.PersistentUserPreferences
import com.galvidex.textfree.call.analytics.AnalyticsWrapper
import com.galvidex.textfree.call.billing.PingerBillingClient
import com.galvidex.textfree.call.billing.product.BillingProduct
import com.galvidex.textfree.call.billing.product.SubscriptionProduct
import com.galvidex.textfree.call.util.support.BuildTypeUtils
import com.galvidex.utilities.time.SystemTimeProvider
import java.math.BigDecimal
import java.util.Currency
import javax.inject.Inject
import javax.inject.Singleton
import toothpick.Lazy

@Singleton
class FirebaseAnalyticsEventsLogger @Inject constructor(
    private val context: Context,
    private val analyticsWrapper: AnalyticsWrapper,
    private val pingerBillingClient: Lazy<PingerBillingClient>,
    private val persistentUserPreferences: PersistentUserPreferences,
    private val buildTypeUtils: BuildTypeUtils,
    private val systemTimeProvider: SystemTimeProvider,
) {
    fun logAccountClosed(reason: String) {
        if (buildTypeUtils.isTestHookEnabled()) return
        analyticsWrapper
            .eventBuilder("close_account", Firebase)
            .log(
                "Response" to reason,
            )
    }

    fun logFcmRegistrationFailure(failureReason: String?) {
        if (buildTypeUtils.isTestHookEnabled()) return
        analyticsWrapper
            .eventBuilder("fcm_registration_response", Firebase)
            .log(
                "Response" to "Failure",
                "Failure Reason" to failureReason,
            )
    }

    fun logFcmRegistrationStarted(source: String?) {
        if (buildTypeUtils.isTestHookEnabled()) return
        analyticsWrapper
            .eventBuilder("fcm_registration_started", Firebase)
            .log(
                "source" to source,
            )
    }

    fun logFcmRegistrationSuccess() {
        if (buildTypeUtils.isTestHookEnabled()) return
        analyticsWrapper
            .eventBuilder("fcm_registration_response", Firebase)
            .log(
                "Response" to "Successful",
            )
    }

    fun logProductNotFound(flavoredLink: TextActionSource) {
        analyticsWrapper
            .eventBuilder("ProductNotFound", Firebase)
            .log("Deeplink" to flavoredLink.getText())
    }

    /**
     * The parameters are built as two arrays joined with + and spread into log as varargs.
     * ItemPrice and currency are added only when the product resolves to store details that have a
     * current price. Name, type, id and success are always added. A null product gives item_id and
     * item_name of Unknown, and a product whose SKU is null gives an empty item_id.
     */
    fun logPurchase(product: BillingProduct?) {
        if (buildTypeUtils.isTestHookEnabled()) return
        analyticsWrapper
            .eventBuilder("purchase", Firebase)
            .log(
                *(
                    product?.let { pingerBillingClient.get().getProductDetails(it.getSku(context)) }
                        ?.currentPrice?.let {
                            // BigDecimal.valueOf(Long) keeps the value unscaled, so ItemPrice
                            // carries amountMicros as is, with no division: 1990000 stays 1990000.
                            // Currency.getInstance throws IllegalArgumentException for a code that
                            // is not a valid ISO 4217 code.
                            arrayOf(
                                "ItemPrice" to BigDecimal.valueOf(it.amountMicros),
                                "currency" to Currency.getInstance(it.currencyCode),
                            )
                        } ?: arrayOf()
                    ) +
                    (product?.let { Pair(it.getSku(context) ?: "", it.toString()) }
                        ?: Pair("Unknown", "Unknown")).let { (itemId, itemName) ->
                        arrayOf(
                            "item_name" to itemName,
                            "ItemType" to "In-app purchase",
                            "item_id" to itemId,
                            "success" to true,
                        )
                    },
            )
    }

    /**
     * ItemCount is always 1. A null or empty source is reported as Unknown, and price and currency
     * appear only when details with a current price are passed.
     */
    fun logBeginCheckout(
        productDetails: ProductDetails?,
        source: String?,
    ) {
        if (buildTypeUtils.isTestHookEnabled()) return

        analyticsWrapper
            .eventBuilder("begin_checkout", Firebase)
            .log(
                *(
                    productDetails?.currentPrice?.let {
                        arrayOf(
                            "ItemPrice" to BigDecimal.valueOf(it.amountMicros),
                            "currency" to Currency.getInstance(it.currencyCode),
                        )
                    } ?: arrayOf()
                    ) +
                    arrayOf(
                        "ItemCount" to 1,
                        "From" to (source.takeUnless { TextUtils.isEmpty(it) } ?: "Unknown"),
                    ),
            )
    }

    /**
     * Unlike logPurchase, this does not query the store. The price is the product's default USD
     * price converted to Double, and currency is always USD.
     */
    fun logSubscriptionPurchase(product: SubscriptionProduct) {
        if (buildTypeUtils.isTestHookEnabled()) return

        analyticsWrapper
            .eventBuilder("purchase", Firebase)
            .log(
                "ItemPrice" to BigDecimal.valueOf(product.getDefaultPriceUSD(context).toDouble()),
                "currency" to Currency.getInstance("USD"),
                "item_name" to product.toString(),
                "ItemType" to "Subscription",
                "item_id" to product.getSku(context),
                "success" to true,
            )
    }

    /**
     * Has the same shape as logPurchase, but the id and name come from the passed details (sku and
     * toString), and From takes the place of success. A null or empty source is sent as Unknown.
     */
    fun logAddToCart(
        productDetails: ProductDetails?,
        source: String?,
    ) {
        if (buildTypeUtils.isTestHookEnabled()) return

        analyticsWrapper
            .eventBuilder("add_to_cart", Firebase)
            .log(
                *(
                    productDetails?.currentPrice?.let {
                        arrayOf(
                            "ItemPrice" to BigDecimal.valueOf(it.amountMicros),
                            "currency" to Currency.getInstance(it.currencyCode),
                        )
                    } ?: arrayOf()
                    ) +
                    (productDetails?.let { Pair(it.sku, it.toString()) }
                        ?: Pair("Unknown", "Unknown")).let { (itemId, itemName) ->
                        arrayOf(
                            "item_name" to itemName,
                            "ItemType" to "In-app purchase",
                            "item_id" to itemId,
                            "From" to (source.takeUnless { TextUtils.isEmpty(source) } ?: "Unknown"),
                        )
                    },
            )
    }

    /**
     * method is Username or Phone Number depending on isUsername, and success is sent as a
     * Boolean.
     */
    fun logLogin(isSuccess: Boolean, isUsername: Boolean) {
        if (buildTypeUtils.isTestHookEnabled()) return
        analyticsWrapper
            .eventBuilder("login", Firebase)
            .log(
                "method" to (
                    if (isUsername) "Username" else "Phone Number"
                    ),
                "success" to isSuccess,
            )
    }

    /** Same as [logLogin]. */
    fun logLoginResult(isSuccess: Boolean, isUsername: Boolean) = logLogin(isSuccess, isUsername)

    fun logLogout(source: String?, hadError: Boolean) {
        if (buildTypeUtils.isTestHookEnabled()) return
        // The day divisor 1000*60*60*24 equals 86,400,000 and is computed as an Int, which fits
        // that range. The division is done in Float, so 129,600,000 ms since this timestamp gives
        // 1.5 days.
        val timeOfSuccessfulAuth = persistentUserPreferences.getTimeOfSuccessfulAuth()
        // Milliseconds since the last successful auth, expressed in days
        val daysLoggedIn =
            (systemTimeProvider.currentTimeMillis() - timeOfSuccessfulAuth).toFloat() / (
                1000 * 60 * 60 * 24
                )
        // had_error is sent as the string true or false rather than a Boolean, and source is
        // passed through even when it is null.
        analyticsWrapper
            .eventBuilder("logout", Firebase)
            .log(
                "days_logged_in" to daysLoggedIn,
                "source" to source,
                "had_error" to hadError.toString(),
            )
    }

    /**
     * method is always Username, whatever isSuccess is.
     */
    fun logSignUp(isSuccess: Boolean) {
        if (buildTypeUtils.isTestHookEnabled()) return
        analyticsWrapper
            .eventBuilder("sign_up", Firebase)
            .log(
                "method" to "Username",
                "success" to isSuccess,
            )
    }
}
