/*
 * Builds the JSON body that reports a store purchase to a server, and a JSON string of request
 * headers to attach to a purchase as extra data. getJsonForSendingPurchase wraps the purchase's
 * receipt JSON and signature. It calls addOrderIdIfNeeded to insert a generated order id when the
 * receipt has none, and marks such receipts as sandbox instead of prod. For consumables it also
 * pulls a numeric amount out of the product's formatted price. The collaborators are injected once
 * through the constructor into final fields, and no other state is kept between calls.
 */
package com.galvidex.textfree.call.util.purchase;

import debug.Assertions;
import debug.BuildConfigFlags;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Singleton;

import kotlin.Pair;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public final class InAppPurchaseHandler
{
    
    public static final com.galvidex.textfree.call.util.purchase.InAppPurchaseHandler.Companion Companion = new Companion();
    private static final int BILLING_VERSION = 3;
    private static final java.lang.String KEY_IN_APP_PURCHASE_RECEIPT = "inAppPurchaseReceipt";
    private static final java.lang.String KEY_RECEIPT_DATA = "receiptData";
    private static final java.lang.String KEY_SIGNATURE = "signature";
    private static final java.lang.String KEY_ENVIRONMENT = "environment";
    private static final java.lang.String KEY_MARKET_TYPE = "marketType";
    private static final java.lang.String KEY_VERSION = "version";
    private static final java.lang.String KEY_PURCHASE_AMOUNT = "purchaseAmount";
    private static final long MICRO_UNIT = 1000000L;
    private static final java.lang.String MARKET_TYPE_GOOGLE = "google";
    private static final java.lang.String ENVIRONMENT_SANDBOX = "sandbox";
    private static final java.lang.String ENVIRONMENT_PRODUCTION = "prod";
    private static final java.lang.String JSON_KEY_ORDER_ID = "orderId";
    private static final java.lang.String JSON_VALUE_TEST_ORDER_ID = "testOrderId";
    /**
     * Matches an optional sign followed by either digits with a dot or comma decimal part, or
     * plain digits; the comma branch lets a locale-style price such as "1,99" match as one number.
     */
    private static final java.lang.String FLOAT_REGEX = "[-+]?([0-9]*[\\.\\,][0-9]+|[0-9]+)";
    private final com.galvidex.utilities.providers.PatternProvider patternProvider;
    private final com.galvidex.utilities.time.SystemTimeProvider systemTimeProvider;
    private final com.galvidex.textfree.call.util.purchase.PurchaseHeadersSetter purchaseHeadersSetter;
    private final com.galvidex.common.logger.PingerLogger pingerLogger;
    private final com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager connectionManager;
    
    public final org.json.JSONObject getJsonForSendingPurchase(
    com.galvidex.textfree.call.billing.Purchase purchase, 
    com.galvidex.textfree.call.billing.SkuDetails product, boolean isConsumable) throws org.json.JSONException {
        // A consumable needs its product details to get the amount, so a missing product returns
        // null just as a missing purchase does; a non-consumable may pass a null product.
        if (purchase == null || (isConsumable && product == null)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        JSONObject receipt = new JSONObject();
        Pair<String, Boolean> receiptData = addOrderIdIfNeeded(purchase.getOriginalJson());
        receipt.put(KEY_RECEIPT_DATA, receiptData.getFirst());
        receipt.put(KEY_SIGNATURE, purchase.getSignature());
        jsonObject.put(KEY_IN_APP_PURCHASE_RECEIPT, receipt);
        // The flag comes from addOrderIdIfNeeded and is true only when the receipt had no order id
        // and one was generated.
        jsonObject.put(KEY_ENVIRONMENT, receiptData.getSecond().booleanValue() ? ENVIRONMENT_SANDBOX : ENVIRONMENT_PRODUCTION);
        jsonObject.put(KEY_MARKET_TYPE, MARKET_TYPE_GOOGLE);
        jsonObject.put(KEY_VERSION, BILLING_VERSION);
        if (isConsumable) {
            // find takes the first number in the price text, so "US$4.99" yields "4.99" and "1,99
            // €" yields "1,99"; the amount is sent as that matched string, and if the price has no
            // digits the key is left out.
            Matcher matcher = patternProvider.compile(FLOAT_REGEX, Pattern.MULTILINE).matcher(product.getPrice());
            if (matcher.find()) {
                jsonObject.put(KEY_PURCHASE_AMOUNT, matcher.group());
            }
        }
        return jsonObject;
    }
    
    public final java.lang.String getDeveloperExtraData() {
        ArrayList<Pair<String, String>> headers = new ArrayList<>();
        // Each pair added by purchaseHeadersSetter becomes one JSON key, and a repeated header
        // name keeps only its last value because put replaces an existing key.
        purchaseHeadersSetter.addHeaders(headers, true, connectionManager.getConnectionInfo(), null);
        JSONObject jsonObject = new JSONObject();
        try {
            for (Pair<String, String> header : headers) {
                jsonObject.put(header.getFirst(), header.getSecond());
            }
        } catch (JSONException e) {
            pingerLogger.log(Level.WARNING, e);
        }
        return jsonObject.toString();
    }
    
    /**
     * Returns the receipt text to send and whether it counts as sandbox. If the parsed JSON lacks
     * orderId, one made of testOrderId plus the current time in milliseconds from
     * systemTimeProvider is added, and the re-serialised JSON is returned with true. Otherwise, or
     * when the text does not parse as JSON, the input is returned unchanged with false, so the
     * parse error never reaches the caller.
     */
    private final kotlin.Pair<java.lang.String, java.lang.Boolean> addOrderIdIfNeeded(java.lang.String originalJson) throws org.json.JSONException {
        try {
            JSONObject jsonObject = new JSONObject(originalJson);
            // A receipt without an order id gets a generated one and is reported as sandbox
            if (!jsonObject.has(JSON_KEY_ORDER_ID)) {
                jsonObject.put(JSON_KEY_ORDER_ID, JSON_VALUE_TEST_ORDER_ID + systemTimeProvider.currentTimeMillis());
                return new Pair<>(jsonObject.toString(), true);
            }
        } catch (JSONException e) {
            System.out.println("exception");
        }
        return new Pair<>(originalJson, false);
    }
    
    /**
     * Method to retrieve price from Long
     *
     * @param priceAmountMicros Price for our product without formatting.
     * @return Price converted from micros.
     */
    public final double getPriceFromMicros(long priceAmountMicros) {
        Assertions.check(BuildConfigFlags.enabled && priceAmountMicros > 0L, "Price is less then 0");
        // Dividing by one million turns micros into currency units, e.g. 1990000 becomes 1.99;
        // zero or negative input gives 0.0.
        return priceAmountMicros > 0L ? (double) priceAmountMicros / MICRO_UNIT : 0.0;
    }
    
    @javax.inject.Inject()
    public InAppPurchaseHandler(
    com.galvidex.utilities.providers.PatternProvider patternProvider, 
    com.galvidex.utilities.time.SystemTimeProvider systemTimeProvider, 
    com.galvidex.textfree.call.util.purchase.PurchaseHeadersSetter purchaseHeadersSetter, 
    com.galvidex.common.logger.PingerLogger pingerLogger, 
    com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager connectionManager) {
        super();
        this.patternProvider = patternProvider;
        this.systemTimeProvider = systemTimeProvider;
        this.purchaseHeadersSetter = purchaseHeadersSetter;
        this.pingerLogger = pingerLogger;
        this.connectionManager = connectionManager;
    }
    
    /**
     * Has only a private constructor and no members; its one instance is held in the static
     * Companion field.
     */
    public static final class Companion {
        
        private Companion() {
            super();
        }
    }
}
