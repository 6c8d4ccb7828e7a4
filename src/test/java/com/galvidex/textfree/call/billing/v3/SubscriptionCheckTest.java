/*
 * Each test signs in its own account and may fill the billing client's purchase list. It then runs
 * the inventory refresh through QueryInventoryTask and checks four views of the outcome: whether
 * the store reports any subscription, the subscriptions DAO, the service's ads flag and the ad
 * manager's flag. The purchase list is set statically on BillingClient, so it is reset after every
 * test; otherwise one test's purchases would show up in the next.
 */
package com.galvidex.textfree.call.billing.v3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import backend.Server;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.galvidex.misadex.managers.AdManager;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import com.galvidex.textfree.call.app.TFService;
import com.galvidex.textfree.call.billing.PingerBillingClient.RefreshReason;
import com.galvidex.textfree.call.billing.SubscriptionsDao;
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct;
import com.galvidex.textfree.call.subscriptions.usecases.TextfreeDoesGoogleThinkWeHaveAnySubscription;
import java.util.List;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's subscription check for a signed-in user: the inventory query against the store's
 * billing client, the sync that posts store purchases to the server for verification, and what
 * the app then holds (active subscriptions, hidden ads).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class SubscriptionCheckTest {

    // Shared by the class's tests; PINs 1111 and 2222 keep their accounts apart on it.
    private static Server server;
    private SignedInApp app;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = SignedInApp.startServer();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @After
    public void storeOwnsNothing() {
        // Passing null returns the store to owning nothing; without this reset the NoAds purchase
        // would leak into whichever test runs next.
        BillingClient.setPurchasesForTest(null);
    }

    @Test
    public void userWithoutPurchasesStaysFreeAndSeesAds() throws Exception {
        // Signing in inside the test, rather than in a @Before method, lets each test pick its own
        // PIN.
        app = SignedInApp.start(server, "1111");
        refreshInventory();

        // With nothing in the store, even the store-side check is false.
        assertFalse(app.get(TextfreeDoesGoogleThinkWeHaveAnySubscription.class).invoke());
        assertFalse(app.get(SubscriptionsDao.class).isActive(FlavoredSubscriptionProduct.NoAds.INSTANCE));
        assertFalse(app.get(TFService.class).isAdsHidden());
        assertFalse(AdManager.isHideAds());
    }

    @Test
    public void storePurchaseTheServerDoesNotVerifyGrantsNothing() throws Exception {
        app = SignedInApp.start(server, "2222");
        // The store's purchase JSON for the NoAds product's SKU, with purchaseState 0,
        // auto-renewing and its own token and order ids, plus a signature string.
        BillingClient.setPurchasesForTest(List.of(new Purchase("{\"productId\":\""
                + FlavoredSubscriptionProduct.NoAds.INSTANCE.getSku() + "\",\"purchaseToken\":\"token-1\","
                + "\"orderId\":\"order-1\",\"purchaseState\":0,\"autoRenewing\":true}", "signature")));

        refreshInventory();

        // The store reports the purchase; the server refuses it, so the user stays on the free plan.
        assertTrue(app.get(TextfreeDoesGoogleThinkWeHaveAnySubscription.class).invoke());
        // Only the store's view has changed: every app-side flag stays as it is for a user without
        // purchases.
        assertFalse(app.get(SubscriptionsDao.class).isActive(FlavoredSubscriptionProduct.NoAds.INSTANCE));
        assertFalse(app.get(TFService.class).isAdsHidden());
        assertFalse(AdManager.isHideAds());
    }

    private void refreshInventory() throws Exception {
        // The same refresh the app runs on entry (APPLICATION_ENTERED), awaited so the assertions
        // see its finished state.
        QueryInventoryTask task = app.get(QueryInventoryTask.class);
        app.await((scope, c) -> task.invoke(RefreshReason.APPLICATION_ENTERED, c));
    }
}
