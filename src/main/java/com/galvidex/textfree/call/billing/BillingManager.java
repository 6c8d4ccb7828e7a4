/*
 * Drives Google Play in-app billing for the app and keeps the server and the local database in
 * step with what the store reports. setup() starts the IabHelper; onIabSetupFinished then runs an
 * inventory query, and onQueryInventoryFinished posts unsaved subscriptions to the server and
 * stores purchases. Purchases start in startPurchase and end in onIabPurchaseFinished, and server
 * replies come back through onRequestCompleted. That method advances purchase rows in the
 * database, retries or reports failures and starts the background SyncThread. setupLock guards the
 * setup, query and inventory state that callbacks and UI calls share, and syncLock lets only one
 * SyncThread run at a time.
 */
package com.galvidex.textfree.call.billing;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.debug.AppLog;
import debug.Assertions;
import com.debug.LogConfig;
import com.galvidex.analytics.AnalyticsEvent;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.messaging.MessageUtil;
import com.galvidex.common.messaging.RequestListener;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.net.requests.BatchRequest;
import com.galvidex.common.net.requests.Request;
import com.galvidex.common.store.preferences.AppboyPreferences;
import com.galvidex.common.store.preferences.SubscriptionsPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentBillingPreferences;
import com.galvidex.common.util.CrashlyticsLogger;
import com.galvidex.pingerrestrequest.subscriptions.model.GetSubscriptionsResponse;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.analytics.keys.AppboyKeys;
import com.galvidex.textfree.call.app.BuildManager;
import com.galvidex.textfree.call.app.TFService;
import com.galvidex.textfree.call.billing.product.BillingProduct;
import com.galvidex.textfree.call.billing.product.InAppProduct;
import com.galvidex.textfree.call.billing.product.ProductCatalog;
import com.galvidex.textfree.call.billing.product.SubscriptionProduct;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.logging.BrazeSubscriptionLogger;
import com.galvidex.textfree.call.logging.LogUtil;
import com.galvidex.textfree.call.logging.PingerAdjustLogger;
import com.galvidex.textfree.call.net.requests.billing.InAppRequest;
import com.galvidex.textfree.call.net.requests.billing.SubscriptionRequest;
import com.galvidex.textfree.call.net.requests.inapp.PurchaseRequest;
import com.galvidex.textfree.call.notifications.limitedstate.notifier.LimitedStateNotifier;
import com.galvidex.textfree.call.util.FirebaseAnalyticsEventsLogger;
import com.galvidex.textfree.call.util.helpers.LegacyDynamicComponentFactory;
import com.galvidex.textfree.call.util.helpers.RequestHelper;
import com.galvidex.textfree.call.util.helpers.ThreadHandler;
import com.galvidex.textfree.call.util.purchase.InAppPurchaseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;

import toothpick.Lazy;

/**
 * One injected singleton that is also its own listener for IabHelper setup, query, purchase and
 * dispose callbacks and for the request types registered in the constructor.
 */
@Singleton
public class BillingManager implements RequestListener,
        IabHelper.OnIabSetupFinishedListener, IabHelper.QueryInventoryFinishedListener,
        IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnIabHelperDisposedListener {

    /**
     * Set at the end of the constructor, so getInstance() works only after injection has built
     * this object.
     */
    private static BillingManager instance;
    /**
     * Static count of consecutive error replies to request type 2180. It is reset to zero by a
     * successful 2180 reply and limits automatic resends to three.
     */
    private static int instanceCount = 0;
    /**
     * Guards syncThread and syncPending so that at most one SyncThread runs and extra sync() calls
     * fold into one follow-up run.
     */
    private final Object syncLock = new Object();
    /**
     * Guards setupInProgress, setupComplete, queryInProgress, inventory and accountsListener,
     * which the IabHelper callbacks, handler runnables and UI calls all touch.
     */
    private final Object setupLock = new Object();
    private IabHelper iabHelper;
    /**
     * Last successful inventory result, or null before the first query and after a failed one. The
     * ownership checks read it and treat null as "nothing owned".
     */
    private Inventory inventory;
    /**
     * Registered with AccountManager only after a failed setup, so that an account change triggers
     * another setup attempt.
     */
    private AccountsUpdateListener accountsListener;
    /**
     * True once the helper has reported a successful setup. disposeHelper and onHelperDisposed set
     * it back to false so setup() can run again.
     */
    private boolean setupComplete;
    private boolean setupInProgress;
    private boolean queryInProgress;
    /**
     * Non-null while a sync pass is running; SyncThread clears it in its finally block.
     */
    private SyncThread syncThread;
    /**
     * Set when sync() is called while a thread is running; the finishing thread then starts
     * exactly one more pass.
     */
    private boolean syncPending;
    private Context context;
    private final RequestService requestService;
    private Handler handler;
    private final SubscriptionsPreferences subscriptionsPreferences;
    private PersistentBillingPreferences persistentBillingPreferences;
    private AppboyPreferences appboyPreferences;
    private LogUtil logUtil;
    private PingerAdjustLogger adjustLogger;
    private CrashlyticsLogger crashlyticsLogger;
    private RequestHelper requestHelper;
    private InAppPurchaseHandler inAppPurchaseHandler;
    private ThreadHandler threadHandler;
    private TextfreeGateway gateway;
    private BuildManager buildManager;
    private BillingEventSink syncCallback;
    private FirebaseAnalyticsEventsLogger analyticsLogger;
    private BrazeSubscriptionLogger brazeLogger;
    private Lazy<TFService> tfService;
    private LimitedStateNotifier limitedStateHandler;
    /**
     * Built by name from a string resource through the component factory; getReplaceableSkus reads
     * it to find owned subscriptions that a new one may replace.
     */
    private SubscriptionReplaceRules replaceRules;

    @Inject
    public BillingManager(final Context appContext, RequestService requestService, Handler handler,
                          SubscriptionsPreferences subscriptionsPreferences,
                          PersistentBillingPreferences persistentBillingPreferences,
                          AppboyPreferences appboyPreferences, RequestHelper requestHelper,
                          InAppPurchaseHandler inAppPurchaseHandler, ThreadHandler threadHandler,
                          PingerAdjustLogger adjusterManager, LogUtil LogUtil,
                          LegacyDynamicComponentFactory factory,
                          TextfreeGateway textfreeGateway, CrashlyticsLogger crashlyticsLogger,
                          BuildManager buildManager, BillingEventSink syncCallback,
                          FirebaseAnalyticsEventsLogger analyticsLogger, BrazeSubscriptionLogger brazeLogger,
                          LimitedStateNotifier limitedStateNotifier, Lazy<TFService> tfService) {
        this.context = appContext;
        this.requestService = requestService;
        this.handler = handler;
        this.subscriptionsPreferences = subscriptionsPreferences;
        this.persistentBillingPreferences = persistentBillingPreferences;
        this.appboyPreferences = appboyPreferences;
        this.requestHelper = requestHelper;
        this.inAppPurchaseHandler = inAppPurchaseHandler;
        this.threadHandler = threadHandler;
        this.logUtil = LogUtil;
        this.adjustLogger = adjusterManager;
        this.crashlyticsLogger = crashlyticsLogger;
        this.gateway = textfreeGateway;
        this.buildManager = buildManager;
        this.syncCallback = syncCallback;
        this.analyticsLogger = analyticsLogger;
        this.brazeLogger = brazeLogger;
        this.tfService = tfService;
        this.limitedStateHandler = limitedStateNotifier;
        // Registers for the five request types that onRequestCompleted handles: 2099, 3020, 2203,
        // 2180 and 2181.
        requestService.addListener(2099, this, Integer.MIN_VALUE);
        requestService.addListener(3020, this, Integer.MIN_VALUE);
        requestService.addListener(2203, this, Integer.MIN_VALUE);
        requestService.addListener(2180, this, Integer.MIN_VALUE);
        requestService.addListener(2181, this, Integer.MIN_VALUE);
        // The helper is created here but not started; setup() must be called before queries or
        // purchases work.
        iabHelper = new IabHelper(appContext, appContext.getString(R.string.iap_public_key), this, crashlyticsLogger);
        replaceRules = (SubscriptionReplaceRules) factory.createComponent(R.string.subscription_replace_rules);
        replaceRules.init(appContext);
        AppLog.assertCondition(LogConfig.DEBUG && replaceRules != null, "Could not create SubscriptionRules component!");
        // Publishing the instance last means getInstance() never returns a half-initialised
        // manager from this constructor.
        instance = this;
    }

    /**
     * Throws instead of returning null so that a call made before injection fails loudly.
     */
    public synchronized static BillingManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("BillingManager is not initialized");
        }

        return instance;
    }

    /**
     * Starts asynchronous helper setup at most once at a time; the result arrives in
     * onIabSetupFinished. The source string is used only for logging.
     */
    public void setup(final String source) {
        synchronized (setupLock) {
            // A second call while setup is running or already done is only logged, so callers may
            // call this freely.
            if (setupInProgress || setupComplete) {
                logMessage(Level.INFO, "calling BillingManager.setup() from: " + source + " but declined since it's already initialized: "
                        + setupComplete + ", or in progress: " + setupInProgress);
                return;
            }

            try {
                logMessage(Level.INFO, "calling BillingManager.setup() from: " + source + " and starting the setup process");
                setupInProgress = true;

                // The helper is null after disposeHelper or onHelperDisposed, so a fresh one is
                // built here with the same arguments as in the constructor.
                if (iabHelper == null) {
                    iabHelper = new IabHelper(context, context.getString(R.string.iap_public_key), this, crashlyticsLogger);
                }
                iabHelper.startSetup(BillingManager.this);
            } catch (Exception e) {
                logMessage(Level.SEVERE, "calling BillingManager.setup() from: " + source + " resulting in error: " + e);
                // Clearing the flag on an exception lets a later setup() call try again; otherwise
                // every later call would be declined as "in progress".
                setupInProgress = false;
            }
        }
    }

    /**
     * Public entry point that allows the query to start setup first when billing isn't ready.
     */
    public synchronized void queryInventoryAsync(String source) {
        queryInventory(source, true);
    }

    /**
     * With allowSetup false the query runs even before setupComplete; onIabSetupFinished uses this
     * because it calls the query right after setting the flag.
     */
    private synchronized void queryInventory(final String source, boolean allowSetup) {
        synchronized (setupLock) {
            if (queryInProgress) {
                logMessage(Level.INFO, "Query Inventory requested, but denied since there is one in progress. Source: " + source);
                return;
            }
        }

        // When setup is still needed, this call starts setup and returns without queueing the
        // query. The query happens later, when onIabSetupFinished succeeds and calls back in here.
        if (allowSetup && !setupComplete) {
            logMessage(Level.INFO, "Query Inventory requested, but denied since there is no mService set. Calling setup(). Source: " + source);
            setup(source);
            return;
        }

        logMessage(Level.INFO, "Query Inventory requested and started for source: " + source);

        // Only in-app SKUs from the catalog are collected here. A null catalog list gives an empty
        // SKU list rather than an error.
        final List<String> skus = new ArrayList<>();
        final List<InAppProduct> products = ProductCatalog.getInAppProducts(buildManager);
        if (products != null) {
            for (InAppProduct product : products) {
                skus.add(product.getSku());
            }
        }

        // The helper call runs on the injected handler. queryInProgress is set inside the runnable
        // and cleared in onQueryInventoryFinished or in the catch below.
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (setupLock) {
                    try {
                        queryInProgress = true;
                        // Reads the field into a local once, so a dispose on another thread
                        // between the null check and the call cannot null it out.
                        IabHelper iabHelper = BillingManager.this.iabHelper;
                        if (iabHelper != null) {
                            iabHelper.queryInventoryAsync(source, true, skus, null, BillingManager.this);
                        } else {
                            // A disposed helper means setup must run again before any query can
                            // work.
                            setup(source);
                        }
                    } catch (Exception e) {
                        logMessage(Level.WARNING, "Error querying inventory: " + e);
                        queryInProgress = false;
                    }
                }
            }
        });
    }

    @Override
    public synchronized void onIabSetupFinished(IabResult result) {
        if (!result.isSuccess()) {
            logMessage(Level.WARNING, "There was a problem starting the in app billing: " + result);
            synchronized (setupLock) {
                setupInProgress = false;

                // The listener is added only once even if setup fails repeatedly. With
                // updateImmediately set to true, AccountManager also calls it right away with the
                // current accounts, which starts another setup attempt.
                if (accountsListener == null) {
                    accountsListener = new AccountsUpdateListener();
                    AccountManager am = AccountManager.get(context);
                    am.addOnAccountsUpdatedListener(accountsListener, null, true);
                }
            }

            RequestService.getInstance().sendEmptyMessage(4026);
        } else {
            synchronized (setupLock) {
                // A successful setup stops reacting to account changes.
                if (accountsListener != null) {
                    AccountManager am = AccountManager.get(context);
                    am.removeOnAccountsUpdatedListener(accountsListener);
                }

                logMessage(Level.INFO, "Setup successful. Querying inventory.");
                setupComplete = true;
                setupInProgress = false;
            }

            requestService.sendEmptyMessage(4022);
            // Passes false so the query doesn't start setup again. setupComplete is already true
            // here, but this keeps the call from looping back into setup.
            queryInventory("onIabSetupFinished() with success", false);
        }
    }

    @Override
    public synchronized void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        if (result.isFailure()) {
            logMessage(Level.WARNING, "Failed to query inventory: " + result);

            synchronized (setupLock) {
                queryInProgress = false;
                // Dropping the old inventory means the ownership checks answer "not owned" until a
                // later query succeeds.
                this.inventory = null;
            }

            requestService.sendEmptyMessage(4026);
        } else {
            synchronized (setupLock) {
                this.inventory = inventory;
                queryInProgress = false;
            }

            logMessage(Level.INFO, "Query inventory was successful.");

            //look for subscriptions that exist in this phone but are not saved locally
            List<BatchRequest> requests = new ArrayList<>();
            // Example: the store reports subs A and B, and preferences already hold A. Only B gets
            // a SubscriptionRequest, which also saves B to preferences in
            // createSubscriptionRequest, so the next query finds it locally.
            List<String> subscriptions = inventory.getAllOwnedSkus("subs");
            if (subscriptions != null && !subscriptions.isEmpty()) {
                for (String subscription : subscriptions) {
                    Purchase purchase = getOwnedPurchase(subscription);
                    if (purchase != null && !subscriptionsPreferences.hasSubscription(subscription)) {
                        logMessage(Level.INFO, "Found active play store subscription that does not appear locally: " + purchase.getSku());
                        SubscriptionRequest subscriptionRequest = createSubscriptionRequest(purchase, false);
                        if (subscriptionRequest != null) {
                            requests.add(subscriptionRequest);
                        }
                    }
                }
            }

            if (requests.size() > 0) {
                PingerLogger.getInstance().log(Level.INFO, "query inventory completed, sending " + requests.size() + " requests in a batch");
                // All missing subscriptions go to the server in one batch request rather than one
                // request each.
                requestHelper.createBatchRequest(requestService, requests.toArray(new BatchRequest[requests.size()])).send();
            }

            logMessage(Level.INFO, "Purchases to save = " + TextUtils.join(", ", inventory.getAllPurchases()));
            //save in-apps here
            if (!inventory.getAllPurchases().isEmpty()) {
                // Every purchase the inventory reports is written to the database on a background
                // thread; an empty list skips the write.
                saveInAppProducts(inventory.getAllPurchases());
            }

            requestService.sendEmptyMessage(4019);
        }
    }

    /**
     * Returns true only when a purchase flow was actually launched. A null product or empty SKU
     * returns false, and so does a subscription when the helper says subscriptions are
     * unsupported.
     */
    public boolean startPurchase(final Activity activity, final BillingProduct product) {
        boolean started = false;
        if (product != null && !TextUtils.isEmpty(product.getSku())) {
            // A null helper passes this check, but launchPurchaseFlow then logs and returns false,
            // so the purchase still doesn't start.
            if (!product.isSubscription() || iabHelper == null || iabHelper.subscriptionsSupported()) { //this is not necessary for sending in apps, but for subscriptions only
                boolean isSubscription = product.isSubscription();

                started = launchPurchaseFlow(activity, product.getSku(), isSubscription);
            }
        }
        return started;
    }

    private boolean launchPurchaseFlow(final Activity activity, final String sku, final boolean isSubscription) {
        boolean started = false;
        if (!TextUtils.isEmpty(sku)) {
            // Ends any earlier purchase flow on the helper before launching a new one.
            endPurchaseFlow();
            if (iabHelper != null) {
                try {
                    // Request code 1034 identifies the result that must reach
                    // handleActivityResult. For subscriptions, the owned SKUs this one may replace
                    // are passed along; in-apps pass null.
                    iabHelper.launchPurchaseFlow(activity, sku, isSubscription ? "subs" : "inapp",
                            isSubscription ? getReplaceableSkus(sku) : null, 1034,
                            BillingManager.this, inAppPurchaseHandler.getDeveloperExtraData());

                    started = true;
                } catch (Exception e) {
                    logMessage(Level.SEVERE, "Error launching purchase flow. Reason: " + e);
                }
            } else {
                logMessage(Level.WARNING, "mIabHelper is null");
            }
        }

        return started;
    }

    public boolean isBillingReady() {
        // Reads the helper's own setupDone flag rather than setupComplete, so this can differ from
        // isSetupComplete() during the setup callback.
        return iabHelper != null && iabHelper.setupDone;
    }

    /**
     * Returns the owned SKUs that the replace rules allow the given subscription to replace, or
     * null when there are no rules or none of them is owned. Example: rules list [A, B] and only B
     * is owned gives [B]; if neither is owned the result is null.
     */
    private List<String> getReplaceableSkus(String sku) {
        List<String> skusToReplace = null;
        if (replaceRules != null) {
            List<String> replaceSkuList = replaceRules.getSubscriptionReplaceRulesForProductId(sku);
            if (replaceSkuList != null) {
                skusToReplace = new ArrayList<>();
                logMessage(Level.INFO, "BillingManager: Found " + replaceSkuList.size() + " subscriptions that can be replaced by " + sku);
                for (String subscription : replaceSkuList) {
                    Purchase purchase = getOwnedPurchase(subscription);
                    if (purchase != null) {
                        skusToReplace.add(subscription);
                    }
                }

                logMessage(Level.INFO, "BillingManager: Found " + skusToReplace.size() + " subscriptions that are owned AND can be replaced by " + sku);

                // Turns an empty list into null so the helper gets one consistent "nothing to
                // replace" value.
                skusToReplace = skusToReplace.size() > 0 ? skusToReplace : null;
            }
        }

        return skusToReplace;
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        BillingProduct product = purchase != null ? ProductCatalog.fromSku(purchase.getSku()) : null;
        if (result.isSuccess() && purchase != null && product != null) {
            logMessage(Level.INFO, "Purchase successful: " + result + ", purchase: " + purchase);

            requestService.sendEmptyMessage(4037);

            if (product.isSubscription()) {
                logUtil.logSubscriptionPurchase(purchase.getSku());
                analyticsLogger.logSubscriptionPurchase((SubscriptionProduct) product);
                AnalyticsEvent.create("subscribe").withCategory(AnalyticsEvent.AnalyticsCategory.FB).log();
                adjustLogger.trackSubscription();
                // A new subscription is not posted directly. The inventory query finds it owned
                // but missing locally and sends the SubscriptionRequest from
                // onQueryInventoryFinished.
                queryInventory("Subscription purchase successful", false);
            } else {
                saveInAppProducts(Collections.singletonList(purchase));
                // Product details come from the current inventory, so they are null if no query
                // has succeeded yet.
                ProductDetails purchaseInfo = getInstance().getPurchaseInfo(product.getSku());
                analyticsLogger.logInAppPurchase((InAppProduct) product, purchaseInfo);

                // The tracking event fires only when the string resource is non-empty, so builds
                // that leave it blank skip it.
                if (!context.getString(R.string.minutes_purchased_token).isEmpty()) {
                    adjustLogger.trackEvent(context.getString(R.string.minutes_purchased_token));
                }
            }
        } else {
            brazeLogger.logPurchaseFailure(result.getResponse());
            logMessage(Level.INFO, "Error purchasing " + result);
            Message message = Message.obtain();
            // The helper's response code travels in obj so the receiver of message 4014 can pick
            // which error to show.
            message.obj = result.getResponse(); //what error to display, if needed
            message.what = 4014;
            requestService.sendMessage(message);
        }
    }

    /**
     * Saves the purchase JSON to preferences before building the request, so isSubscribed reports
     * the subscription at once. Returns null when subscription blocking is on or the JSON can't be
     * saved.
     */
    private SubscriptionRequest createSubscriptionRequest(Purchase purchase, boolean sendNow) {
        SubscriptionRequest subscriptionRequest = null;
        if (!persistentBillingPreferences.isSubscriptionBlockingEnabled()) {
            try {
                subscriptionsPreferences.saveSubscription(purchase.getSku(), purchase.getOriginalJson());
                subscriptionRequest = new SubscriptionRequest(purchase, sendNow);
            } catch (JSONException e) {
                logException(Level.SEVERE, e);
                String message = "Could not save Purchase object to ObfuscationHelper";
                crashlyticsLogger.log(message + purchase.toString());
                crashlyticsLogger.logException(new Exception(message));
                AppLog.assertCondition(false, message + purchase.toString());
            }
        } else {
            showToast("Subscription blocking is not allowing a POST");
        }

        return subscriptionRequest;
    }

    private void saveInAppProducts(final List<Purchase> purchaseList) {
        // The database write runs on a background thread because callers include IabHelper
        // callbacks and request listeners.
        threadHandler.runInBackground(() -> saveProductsToDb(purchaseList), "saveInAppProductsToLocalDb: ");
    }

    private void saveProductsToDb(List purchaseList) {
        gateway.savePurchases(purchaseList);
    }

    @Override
    public void onRequestCompleted(Request request, Message message) {
        int requestType = message.what;
        if (MessageUtil.isError(message)) {
            switch (requestType) {
                case 2099:
                    PurchaseRequest purchaseRequest = (PurchaseRequest) request;
                    Purchase purchase = purchaseRequest.getPurchase();

                    // A retryable failure sends a fresh request for the same purchase, with false
                    // as its last argument, and returns early so message 2182 is not sent for this
                    // attempt.
                    if (!purchaseRequest.shouldRetry()) {
                        handlePurchaseError(purchase, message.arg1);
                    } else {
                        new PurchaseRequest(purchase, purchaseRequest.getProductDetails(), false).send();
                        return;
                    }
                    break;
                case 2203:
                    InAppRequest addOnRequest = (InAppRequest) request;
                    Purchase purchaseData = addOnRequest.getPurchase();

                    if (addOnRequest.shouldRetry()) {
                        new InAppRequest(purchaseData, addOnRequest.getProductDetails(), false).send();
                        return;
                    } else {
                        handlePurchaseError(purchaseData, message.arg1);
                    }
                    break;
                case 2180:
                    switch (message.arg2) {
                        case 1:
                        case 111:
                            // Example: the first three error replies (count 0, 1 and 2) resend the
                            // saved subscription; the fourth and later do nothing until a
                            // successful 2180 reply resets the count.
                            if (instanceCount < 3) {
                                Purchase subscriptionPurchase = ((SubscriptionRequest) request).getPurchase();
                                // Rebuilds the request from the JSON saved in preferences rather
                                // than reusing the failed request object; with true it is sent at
                                // once.
                                createSavedSubscriptionRequest(subscriptionPurchase.getSku(), true);
                            }

                            instanceCount++;
                            break;
                        case 143:
                            requestService.sendEmptyMessage(4015);
                            break;
                        case 146:
                            requestService.sendEmptyMessage(4016);
                            break;
                        case 1401:
                            requestService.sendEmptyMessage(4017);
                            break;
                        case 1817:
                            requestService.sendEmptyMessage(4018);
                    }
                    break;
            }
        } else {
            switch (requestType) {
                case 2180:
                    // A successful validation resets the resend limit used in the error branch
                    // above.
                    instanceCount = 0;
                    refreshSubscriptions();
                    tfService.get().onSubscriptionValidated();

                    break;
                case 2099:
                    PurchaseRequest.Response response = (PurchaseRequest.Response) message.obj;
                    saveInAppProducts(response.getPurchases());
                    break;
                case 2203:
                    InAppRequest inAppRequest = (InAppRequest) request;

                    Purchase purchaseData = inAppRequest.getPurchase();
                    handleNewPurchase(purchaseData);
                    tfService.get().onInAppPurchaseValidated();
                    break;
                case 3020:
                    // Starts a background pass over stored purchases; see sync().
                    sync();
                    break;
                case 2181:
                    // If the reply is a GetSubscriptionsResponse with an empty list, it saves
                    // in-app purchases and resends every locally saved subscription. Any other
                    // reply, including one whose obj is another type, clears the limited state and
                    // enables Appboy.
                    if (message.obj instanceof GetSubscriptionsResponse
                            && ((GetSubscriptionsResponse) message.obj).getData().getSubscriptions().isEmpty()) {
                        //if no subscriptions, save the in-apps and retry sending the saved subscriptions
                        List<Purchase> purchaseList = tfService.get().getInAppPurchases();

                        saveInAppProducts(purchaseList);
                        retrySendSubscriptions();
                    } else {
                        limitedStateHandler.clearLimitedState();
                        updateAppboyState(true);
                    }
                    break;
                default:
                    break;
            }
        }

        requestService.sendEmptyMessage(2182);
    }

    /**
     * Acts only on error codes -6, -3 and -2. Purchase state 1 moves to 2 in the database; state 2
     * proceeds unchanged; any other state returns with nothing done.
     */
    private void handlePurchaseError(Purchase purchase, int errorCode) {
        if (errorCode == -6 ||
                errorCode == -3 ||
                errorCode == -2) {
            switch (purchase.getPendingState()) { //only pending or malformed-payload purchases are handled
                case 1:
                    gateway.updatePurchaseState(purchase.getToken(), (byte) 2);
                    break;
                case 2:
                    break;
                default:
                    return;
            }

            Assertions.check(LogConfig.DEBUG && purchase.getSku() != null, "no sku found....: signed data: " + purchase.getSignedData());
            BillingProduct product = ProductCatalog.fromSku(purchase.getSku());
            // Subscriptions and unknown SKUs get no user feedback here. Minutes products show a
            // toast, and the port-out product sends message 1051.
            if (product != null && !product.isSubscription()) {
                if (ProductCatalog.isMinutesProduct(product)) {
                    showToast(context.getString(R.string.purchase_state_failed_minutes));
                } else {
                    if (product == InAppProduct.ENABLE_PORT_OUT) {
                        requestService.sendEmptyMessage(1051);
                    }
                }
            }
        }
    }

    /**
     * Marks the validated purchase in the local db, consumes the validated in-apps and confirms bought minutes to the user.
     *
     * @param purchase the validated purchase
     */
    private void handleNewPurchase(Purchase purchase) {
        // Setting state 4 before savePendingPurchases lets this purchase be consumed in the same
        // pass as any other rows already waiting in state 4.
        gateway.updatePurchaseState(purchase.getToken(), (byte) 4);

        //consume the in-apps that are validated and waiting to be consumed
        savePendingPurchases();

        AppLog.assertCondition(LogConfig.DEBUG && purchase.getSku() != null, "no sku found....: signed data: " + purchase.getSignedData());
        BillingProduct product = ProductCatalog.fromSku(purchase.getSku());

        if (product != null && !product.isSubscription() && ProductCatalog.isMinutesProduct(product)) {
            // The toast shows the product's quantity together with the brand name string.
            int minutes = ((InAppProduct) product).getQuantity();
            showToast(context.getString(R.string.purchase_state_new_minutes, minutes, context.getString(R.string.brand_name)));
        }
    }

    /**
     * Posts the toast to the injected handler so it can be called from background threads; an
     * empty message shows nothing.
     */
    private void showToast(final String message) {
        AppLog.assertCondition(LogConfig.DEBUG && !TextUtils.isEmpty(message), "messageText for purchase success is empty");
        if (!TextUtils.isEmpty(message)) {
            handler.post(new Runnable() {
                @Override public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public void refreshSubscriptions() {
        syncCallback.refresh();
    }

    /**
     * Rebuilds a SubscriptionRequest from the JSON saved in preferences. Returns null when nothing
     * is saved for the SKU, the JSON fails to parse or blocking is on.
     */
    private SubscriptionRequest createSavedSubscriptionRequest(String sku, boolean sendImmediately) {
        SubscriptionRequest subscriptionRequest = null;
        if (!persistentBillingPreferences.isSubscriptionBlockingEnabled()) {
            String purchaseSource = subscriptionsPreferences.getSubscription(sku);
            if (!TextUtils.isEmpty(purchaseSource)) {
                try {
                    Purchase purchase = new Purchase(purchaseSource);
                    subscriptionRequest = new SubscriptionRequest(purchase, false);
                } catch (JSONException e) {
                    String message = "Could not create Purchase object from saved ObfuscationHelper =" + purchaseSource;
                    crashlyticsLogger.log(message);
                    crashlyticsLogger.logException(new Exception("Could not create Purchase object from saved ObfuscationHelper"));
                    AppLog.assertCondition(false, message);
                }
            }

            // When sent at once, the method returns null so the caller can't send the same request
            // a second time.
            if (subscriptionRequest != null && sendImmediately) {
                subscriptionRequest.send();
                subscriptionRequest = null;
            }
        } else {
            showToast("Subscription blocking is not allowing a POST");
        }

        return subscriptionRequest;
    }

    /**
     * True if any given product, or any deprecated SKU of a subscription product, is in the
     * current inventory with non-empty signed data. No products, a null inventory or any thrown
     * error gives false.
     */
    public boolean hasOwnedProduct(BillingProduct... products) {
        try {
            for (BillingProduct product : products) {
                Purchase purchase = getOwnedPurchase(product.getSku());
                if (purchase != null && !TextUtils.isEmpty(purchase.getSignedData())) {
                    return true;
                }

                if (product instanceof SubscriptionProduct) {
                    SubscriptionProduct subscriptionProduct = (SubscriptionProduct) product;
                    String[] skus = subscriptionProduct.getDeprecatedSkus();
                    if (skus != null && skus.length > 0) { //then check for old subscriptions too
                        for (String oldSku : subscriptionProduct.getDeprecatedSkus()) {
                            Purchase purchaseOldSku = getOwnedPurchase(oldSku);
                            if (purchaseOldSku != null && !TextUtils.isEmpty(purchaseOldSku.getSignedData())) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            PingerLogger.getInstance().logError(Level.SEVERE, e);
        }

        return false;
    }

    /**
     * Reads the inventory under setupLock because onQueryInventoryFinished swaps it under the same
     * lock.
     */
    public ProductDetails getPurchaseInfo(String sku) {
        synchronized (setupLock) {
            return inventory != null ? inventory.getProductDetails(sku) : null;
        }
    }

    private Purchase getOwnedPurchase(String sku) {
        synchronized (setupLock) {
            return inventory != null ? inventory.getPurchase(sku) : null;
        }
    }

    private void logMessage(Level level, String message) {
        PingerLogger.getInstance().log(level, "BillingManager: " + message);
    }

    private void logException(Level level, Exception e) {
        PingerLogger.getInstance().logError(level, e);
    }

    /**
     * Collects saved-subscription requests for every known subscription SKU and sends them in one
     * batch. SKUs with nothing saved are skipped, and if none remain, nothing is sent.
     */
    private void retrySendSubscriptions() {
        List<SubscriptionRequest> requests = new ArrayList<>();
        for (String sku : SubscriptionProduct.getAllKnownSubscriptionSkus()) {
            SubscriptionRequest request = createSavedSubscriptionRequest(sku, false);
            if (request != null) {
                requests.add(request);
            }
        }

        if (requests.size() > 0) {
            PingerLogger.getInstance().log(Level.INFO, "retry send subscriptions, sending " + requests.size() + " requests in a batch");
            requestHelper.createBatchRequest(requestService, requests.toArray(new BatchRequest[requests.size()])).send();
        }
    }

    private void updateAppboyState(boolean isEnabled) {
        appboyPreferences.setAppboyEnabled(isEnabled);
        // Logs the value read back from preferences, not the argument, so the event shows what was
        // actually stored.
        AnalyticsEvent.create().withCategory(AnalyticsEvent.AnalyticsCategory.APPBOY).withParam(AppboyKeys.Appboy.APPBOY_STATE,
                Boolean.valueOf(appboyPreferences.isAppboyEnabled())).log();
    }

    /**
     * Starts a SyncThread only when setup is complete. Before that the call does nothing and is
     * not remembered, while a call during a running pass sets syncPending instead.
     */
    public void sync() {
        logMessage(Level.INFO, "sync()");
        synchronized (syncLock) {
            if (syncThread == null) {
                if (setupComplete) {
                    syncThread = new SyncThread();
                    syncThread.start();
                }
            } else {
                syncPending = true;
            }
        }
    }

    /**
     * Consumes every database purchase in state 4 through the helper and then marks it state 8 by
     * the token in column 0. A failure on one row is logged and the loop goes on with the next.
     */
    private void savePendingPurchases() {
        Cursor cursor = null;
        try {
            // consume the in-apps that are validated and waiting to be consumed
            cursor = gateway.getPurchasesByState((byte) 4);
            while (cursor.moveToNext()) {
                Purchase purchase = null;
                try {
                    purchase = new Purchase("inapp", cursor.getString(1), cursor.getString(2),
                            (byte) cursor.getInt(2));
                    // Must run on a thread where a blocking consume is allowed; here it comes from
                    // handleNewPurchase in the request listener.
                    iabHelper.consume(purchase);
                    gateway.updatePurchaseState(cursor.getString(0), (byte) 8);
                } catch (IabException | JSONException e) {
                    PingerLogger.getInstance().logError(Level.SEVERE, e);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * False when the SKU isn't in the inventory or its purchase is still pending.
     */
    public boolean isOwned(SubscriptionProduct product) {
        Purchase purchase  = getOwnedPurchase(product.getSku());
        return purchase != null && !purchase.isPending();
    }

    /**
     * A pending purchase makes the product neither owned nor purchasable; a missing purchase, or
     * an owned one that isn't pending, makes it purchasable.
     */
    public boolean isPurchasable(SubscriptionProduct product) {
        Purchase purchase  = getOwnedPurchase(product.getSku());
        return purchase == null || (purchase != null && !purchase.isPending());
    }

    // checks the locally saved subscriptions, including the deprecated skus of the product
    public boolean isSubscribed(SubscriptionProduct subscriptionProduct) {
        // A null product gives false, and so does a product with no matching SKU saved in
        // preferences.
        if (subscriptionProduct != null) {
            if (subscriptionsPreferences.hasSubscription(subscriptionProduct.getSku())) {
                return true;
            }

            String[] skus = subscriptionProduct.getDeprecatedSkus();
            if (skus != null && skus.length > 0) { //then check for old subscriptions too
                for (String sku : skus) {
                    if (subscriptionsPreferences.hasSubscription(sku)) {
                        return true;
                    }
                }

            }
        }

        return false;
    }

    public void endPurchaseFlow() {
        if (iabHelper != null) {
            iabHelper.flagEndAsync();
        }
    }

    /**
     * Returns false without touching the helper until setup has completed, so results that arrive
     * early are not consumed here.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        synchronized (setupLock) {
            if (!setupComplete || iabHelper == null) {
               return false;
            }
        }

        return iabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public boolean isSetupComplete() {
        synchronized (setupLock) {
            // Both flags are checked, so during a new setup after a dispose this stays false.
            return setupComplete && !setupInProgress;
        }
    }

    /**
     * Disposes the helper and clears both setup flags so a later setup() builds a new helper and
     * starts over.
     */
    public void disposeHelper() {
        if (iabHelper != null) {
            iabHelper.dispose();
            setupInProgress = false;
            setupComplete = false;
        }

        iabHelper = null;
    }

    @Override
    public void onHelperDisposed(IabHelper helper) {
        // The equality check ignores dispose callbacks from a helper that has already been
        // replaced, so they can't clear the new helper's state.
        if (helper.equals(iabHelper)) {
            iabHelper = null;
            setupComplete = false;
            setupInProgress = false;
        }
    }

    /**
     * One pass over stored purchases in state 3. The port-out product is sent as an InAppRequest
     * and minutes products as a PurchaseRequest; any other product is skipped.
     */
    private class SyncThread extends Thread {
        @Override
        public void run() {
            Cursor purchaseCursor = null;

            try {
                // check the transactions in current storage to see what products can be refreshed
                purchaseCursor = gateway.getPurchasesByState((byte) 3);
                Purchase purchase;
                while (purchaseCursor.moveToNext()) {
                    String payload = purchaseCursor.getString(1);
                    purchase = new Purchase("inapp", payload, purchaseCursor.getString(2),
                            (byte) purchaseCursor.getInt(2));

                    BillingProduct product = ProductCatalog.fromSku(purchase.getSku());
                    if (product == InAppProduct.ENABLE_PORT_OUT) {
                        // Product details come from the current inventory and may be null if no
                        // query has succeeded.
                        new InAppRequest(purchase, getPurchaseInfo(purchase.getSku())).send();
                    } else {
                        if (ProductCatalog.isMinutesProduct(product)) {
                            new PurchaseRequest(purchase, getPurchaseInfo(purchase.getSku())).send();
                        }
                    }
                }
            } catch (JSONException e) {
                PingerLogger.getInstance().logError(Level.SEVERE, e);
            } finally {
                if (purchaseCursor != null) {
                    purchaseCursor.close();
                }

                // Clears syncThread under the lock before checking syncPending, so the follow-up
                // sync() starts a new thread instead of just setting the flag again.
                synchronized (syncLock) {
                    syncThread = null;
                    if (syncPending) {
                        syncPending = false;
                        sync();
                    }
                }
            }
        }
    }

    private class AccountsUpdateListener implements OnAccountsUpdateListener {
        @Override
        public void onAccountsUpdated(Account[] accounts) {
            // Goes through getInstance() and setup(), so repeated account events while setup runs
            // or after it succeeds are declined there.
            BillingManager.getInstance().setup("onAccountsUpdated()");
        }
    }
}
