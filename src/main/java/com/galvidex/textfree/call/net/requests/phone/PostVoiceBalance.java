/*
 * Sends a voice balance purchase to the server as an HTTPS POST phone request. The constructor
 * pulls the purchase handler and user preferences from the application's Toothpick scope. It
 * stores the product, purchase info, the caller's flag and a preference value. The overridden
 * hooks supply the payload, params, scheme, request type and HTTP method.
 */
package com.galvidex.textfree.call.net.requests.phone;

import com.galvidex.common.app.PingerApplication;
import com.galvidex.common.store.preferences.UserPreferences;
import com.galvidex.textfree.call.billing.BillingProduct;
import com.galvidex.textfree.call.billing.PurchaseInfo;
import com.galvidex.textfree.call.util.purchase.InAppPurchaseHandler;

import org.json.JSONException;
import org.json.JSONObject;

import toothpick.InjectConstructor;
import toothpick.Scope;
import toothpick.Toothpick;

/**
 * Request that sends the information of a Voice Balance purchase.
 */
public class PostVoiceBalance extends PhoneRequest {

    /**
     * The product purchased by the user.
     */
    private BillingProduct product;
    
    /**
     * The info of the purchase.
     */
    private PurchaseInfo purchaseInfo;

    /**
     * Flag passed in by the caller; defaults to true.
     */
    private boolean enabled;

    /**
     * Value read from the user preferences when the request is created.
     */
    private int prefValue;

    /**
     * The purchase handler used to build the request payload.
     */
    private InAppPurchaseHandler purchaseHandler;

    public PostVoiceBalance(BillingProduct product, PurchaseInfo purchaseInfo) {
        // The two-argument form passes true, so the flag is true unless the caller says otherwise.
        this(product, purchaseInfo, true);
    }

    public PostVoiceBalance(BillingProduct product, PurchaseInfo purchaseInfo, boolean acceptsInternationalCalling) {
        super(2099);

        // Both the handler and the preferences come from the application-wide scope, so both must
        // be bound there before any request is built.
        Scope scope = Toothpick.openScope(PingerApplication.getInstance());
        purchaseHandler = scope.getInstance(InAppPurchaseHandler.class);

        UserPreferences userPreferences = scope.getInstance(UserPreferences.class);
        this.product = product;
        this.purchaseInfo = purchaseInfo;
        this.enabled = acceptsInternationalCalling;
        // The preference is read once at construction, so a change made afterwards is not seen by
        // this request.
        this.prefValue = userPreferences.getPrefValue();
    }

    @Override
    protected JSONObject createPayload() throws JSONException {
        // The handler builds the body from the stored product and purchase info, and any
        // JSONException it raises propagates out of this method.
        return purchaseHandler.createPurchasePayload(product, purchaseInfo, true);
    }

    public BillingProduct getProduct() {
        return product;
    }

    public PurchaseInfo getPurchaseInfo() {
        return purchaseInfo;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public int getPrefValue() {
        return this.prefValue;
    }

    @Override
    protected RequestParams createParams(int requestId, float version) {
        // The params are an inner instance tied to this request, which lets them expose its
        // product.
        return new VoiceBalanceParams(requestId, version);
    }

    @Override
    protected String getScheme() {
        return "https";
    }

    @Override
    protected int getRequestType() {
        return 4;
    }

    @Override
    protected String getHttpMethod() {
        return "POST";
    }

    /**
     * Instantiated by Toothpick.
     */
    @InjectConstructor
    public static class Factory {
        /**
         * Empty constructor for toothpick.
         */
        public Factory() {}
    }

    /**
     * Request params that also expose the product of the request that created them.
     */
    public class VoiceBalanceParams extends RequestParams {

        public VoiceBalanceParams(int requestId, float version) {
            super(requestId, version);
        }

        public BillingProduct getProduct() {
            // Reads the enclosing request's field at call time, so the params always reflect its
            // current product.
            return PostVoiceBalance.this.product;
        }
    }
}
