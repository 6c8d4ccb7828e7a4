/*
 * Shows one subscription product, lets the user buy it, and keeps its buttons and status text in
 * line with the current purchase state. onViewCreated reads the SKU, analytics source and an
 * auto-start flag from the arguments, then starts the view model, whose LiveData streams (dialogs,
 * loading, errors, purchase, contact-us and settings events) are rendered or acted on here.
 * Visibility and text come from getPurchaseState, which combines billing-client state with
 * class-of-services feature flags. Completions for the three request codes registered with
 * requestService rerun that calculation on the UI handler and notify the host activity through
 * PurchaseFragmentCallbacks. Several protected hooks are empty or return defaults, and
 * originalProduct and currentProduct are never assigned in this class, so the two-product layout
 * depends on a subclass setting them.
 */
package com.galvidex.textfree.call.fragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import app.billing2.BillingResponseCode;
import app.billing2.ProductDetails;
import debug.Assertions;
import config.BuildConfig;
import debug.Preconditions;
import app.binding.SubscriptionBindingBase;
import events.AnalyticsEvent;
import features.FeatureFlag2;
import logging.Logger2;
import app.purchases.PurchaseState;
import app.resources.Drawables;
import app.resources.Layouts;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.galvidex.base.component.PingerScopedFragment;
import com.galvidex.base.ui.dialog.DialogBuilder;
import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.base.ui.dialog.DialogInfo;
import com.galvidex.base.ui.dialog.DialogListener;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.messaging.RequestCompletionListener;
import com.galvidex.common.net.requests.Request;
import com.galvidex.common.store.preferences.ClassOfServicesPreferences;
import com.galvidex.textfree.call.activities.base.TFActivity;
import com.galvidex.textfree.call.billing.SubscriptionsDao;
import com.galvidex.textfree.call.billing.PingerBillingClient;
import com.galvidex.textfree.call.billing.product.BillingProduct;
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct;
import com.galvidex.textfree.call.billing.product.ProductCatalog;
import com.galvidex.textfree.call.billing.product.SubscriptionProduct;
import com.galvidex.textfree.call.billing.v3.PurchaseDialogCallback;
import com.galvidex.textfree.call.purchases.presentation.PurchaseViewModel;
import com.galvidex.textfree.call.ui.runnables.FragmentSafeRunnable;
import com.galvidex.textfree.call.util.FeatureChecker;
import com.galvidex.textfree.call.util.FirebaseAnalyticsEventsLogger;
import com.galvidex.textfree.call.util.googleplayservices.GoogleApiAvailabilityProvider;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.util.helpers.UiHandler;
import com.galvidex.textfree.call.util.navigation.NativeSettingsStarter;

import java.util.logging.Level;

import javax.inject.Inject;

/**
 * Serves as its own click, dialog and request listener: setupViews hands this to the subscription
 * button and registerRequests hands it to requestService.
 */
public class PurchaseFragment extends PingerScopedFragment implements View.OnClickListener, DialogListener, RequestCompletionListener {
    @Inject
    ClassOfServicesPreferences classOfServicesPreferences;
    @Inject
    GoogleApiAvailabilityProvider googleApiAvailabilityProvider;
    @Inject
    protected FeatureChecker featureChecker;
    @Inject
    protected NavigationHelper navigationHelper;
    @Inject
    protected SubscriptionsDao subscriptionsDao;
    @Inject
    protected DialogHelper dialogHelper;
    @Inject
    protected PingerBillingClient pingerBillingClient;
    @Inject
    PingerLogger pingerLogger;
    @Inject
    FirebaseAnalyticsEventsLogger firebaseAnalyticsEventsLogger;
    @Inject
    ViewModelFactory viewModelFactory;
    @Inject
    NativeSettingsStarter nativeSettingsStarter;
    @Inject
    PurchaseDialogCallback startPurchaseUseCase;

    /**
     * Analytics origin from the arguments; when it is null, both the add-to-cart and the
     * begin-checkout events are logged with a null source name.
     */
    protected AnalyticsEvent source;
    protected SubscriptionBindingBase binding;
    /**
     * True only if the arguments asked for an automatic start and the product was purchasable at
     * that moment; clearShouldStartSubscription resets it.
     */
    protected boolean shouldStartSubscription;
    private PurchaseViewModel viewModel;

    private PurchaseFragmentCallbacks callbacks;

    /**
     * Product being shown and bought; configureSubscription may overwrite a reserve-number SKU
     * with ReserveNumberMonthly.
     */
    protected BillingProduct selectedProduct;
    /**
     * originalProduct and currentProduct switch updateViewState and getPriceView to the
     * two-product path only when both are non-null.
     */
    protected BillingProduct originalProduct;
    protected BillingProduct currentProduct;

    @Inject
    protected RequestService requestService;

    @Inject
    protected Handler uiThreadHandler;

    @Inject
    protected UiHandler uiHandler;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the activity does not implement the interface, the cast throws and the error is
            // logged; callbacks then stays null and refreshPurchaseState skips the notification.
            callbacks = (PurchaseFragmentCallbacks) getActivity();
        } catch (Throwable e) {
            pingerLogger.logToUnifiedLogger(Level.SEVERE, "The Activity must implement the PurchaseFragmentCallbacks interface");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every later view access goes through this binding, so setupViews and updateViewState
        // must not run before this.
        binding = (SubscriptionBindingBase) DataBindingUtil.inflate(inflater, Layouts.in_app_purchase_detail_fragment_layout, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors registerRequests code for code; a code missing here would leave this fragment
        // registered with requestService after it is destroyed.
        requestService.removeListener(4037, this);
        requestService.removeListener(4014, this);
        requestService.removeListener(1067, this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the fragment, so a recreated view gets the same view model back.
        viewModel = new ViewModelProvider(this, viewModelFactory).get(PurchaseViewModel.class);
        BillingProduct product = null;
        if (getArguments() != null) {
            product = ProductCatalog.fromSku(getArguments().getString("product_sku"));
            source = (AnalyticsEvent) getArguments().get("source");
        } else {
            source = null;
        }
        selectedProduct = product;
        // isPurchasable reads selectedProduct, so the assignment above must come first; the check
        // sees the SKU from the arguments, before configureSubscription can swap it.
        shouldStartSubscription = getArguments().getBoolean("extra_should_start_subscription") && isPurchasable();

        registerRequests();
        // setupViews runs before the view-model call, so a reserve-number product is already
        // replaced by the monthly one when it reaches purchaseProductAndRefresh and
        // getProductDetails.
        setupViews();
        viewModel.purchaseProductAndRefresh(shouldStartSubscription, selectedProduct);
        // Looked up once and captured by the purchase-event observer, so the add-to-cart and
        // begin-checkout events report the same details; null when there is no product.
        final ProductDetails productDetails = selectedProduct != null ? pingerBillingClient.getProductDetails(selectedProduct.getSku()) : null;
        String sourceEventName = source != null ? source.getEventName() : null;
        firebaseAnalyticsEventsLogger.logAddToCart(productDetails, sourceEventName);
        // All observers are bound to the view lifecycle, so no events reach this fragment while
        // its view is gone.
        viewModel.getErrorCode().observe(getViewLifecycleOwner(), integer -> showGooglePlayServicesError(integer));
        viewModel.getDialog().observe(getViewLifecycleOwner(), dialogInfo -> showDialog(dialogInfo));
        viewModel.getRefreshRequested().observe(getViewLifecycleOwner(), requested -> clearShouldStartSubscription(requested));
        viewModel.getPurchaseEvents().observe(getViewLifecycleOwner(), purchaseEvent -> onPurchaseSuccess(productDetails, purchaseEvent));
        viewModel.getLoading().observe(getViewLifecycleOwner(), loading -> toggleLoadingDialog(loading));
        viewModel.getContactUsEvents().observe(getViewLifecycleOwner(), showContactUs -> navigateAway(showContactUs));
        viewModel.getSettingsEvents().observe(getViewLifecycleOwner(), openSettings -> openNativeSettings(openSettings));
    }

    private void showGooglePlayServicesError(Integer errorCode) {
        // if Google Play services is unavailable, show error dialog
        Dialog errorDialog = googleApiAvailabilityProvider.getGoogleApiAvailability().getErrorDialog(getActivity(), errorCode,
                15013);
        if (errorDialog != null) {
            errorDialog.show();
        }
    }

    private void showDialog(@NonNull DialogInfo dialogInfo) {
        // View-model dialogs go to the parent fragment manager, while the loading dialog uses the
        // child manager.
        dialogHelper.createDialogFromInfo(dialogInfo).showIn(getParentFragmentManager());
    }

    @Override
    public void onClick(View v) {
        // Both fine-print views open the contact email, the same action that navigateAway takes
        // for contact-us events.
        if (v.getId() == ResourceIds.subscription_fine_print_legacy || v.getId() == ResourceIds.subscription_fine_print_yearly) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                navigationHelper.composeEmail(activity);
            }
        } else if (v.getId() == ResourceIds.subscription_button) {
            startPurchase();
        }
    }

    @Override
    public void onDialogButtonClick(int which, androidx.fragment.app.DialogFragment fragDialog) {
        // Dialogs are told apart only by fragment tag, so these strings must match the tags the
        // dialogs were shown with.
        if ("no_google_account_dialog".equals(fragDialog.getTag())) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // open sync settings so the user can add a google account.
                try {
                    Intent intent = new Intent(android.provider.Settings.ACTION_SYNC_SETTINGS);
                    // 1028 is the request code for the settings result; a device without a handler
                    // for ACTION_SYNC_SETTINGS throws ActivityNotFoundException, and an
                    // explanatory alert is shown instead.
                    startActivityForResult(intent, 1028);
                } catch (ActivityNotFoundException e) {
                    Logger2.error(e, "PurchaseFragment: Couldn't open settings page to allow configuration of sync settings");

                    dialogHelper.createAlertDialog()
                            .setMessageResource(StringIds.unable_to_open_sync_settings)
                            .setNeutralButtonText(StringIds.button_ok)
                            .showIn(getParentFragmentManager());
                }
            }
        } else if ("purchase_error_dialog".equals(fragDialog.getTag()) && which == DialogInterface.BUTTON_POSITIVE) {
            // The positive button on the purchase error dialog only asks the billing client for a
            // sync marked RECOVERY.
            pingerBillingClient.requestSync(PingerBillingClient.BillingEvent.RECOVERY);
        } else if ("tag_is_invalid_product".equals(fragDialog.getTag()) && which == DialogInterface.BUTTON_NEGATIVE) {
            // This goes through the view model rather than opening email here; contact-us events
            // that it emits arrive at navigateAway.
            viewModel.onContactUsClicked();
        } else if ("purchase_failed_dialog".equals(fragDialog.getTag()) && which == DialogInterface.BUTTON_NEGATIVE) {
            viewModel.onOpenNativeSettingsClicked();
        }
    }

    @Override
    public void onCancel(androidx.fragment.app.DialogFragment fragDialog) {
        // no-op
    }

    @Override
    public void onDismiss(androidx.fragment.app.DialogFragment fragDialog) {
        // no-op
    }

    @Override
    public void onRequestCompleted(Request request, Message message) {
        // 4037 runs the onSubscriptionsUpdated hook and then falls through to the same refresh as
        // 1067; any other code is ignored.
        switch (message.what) {
            case 4037:
                onSubscriptionsUpdated();
                // fall through
            case 1067:
                // Posted through runSafely instead of running inline, so the view updates run on
                // the uiThreadHandler's thread.
                runSafely(this::refreshPurchaseState);
                break;
            case 4014:
                // onProductsLoaded is an empty hook here; what getPurchases returns is handed over
                // as its BillingResponseCode argument.
                onProductsLoaded(pingerBillingClient.getPurchases());
                break;
        }
    }

    protected void refreshPurchaseState() {
        // update the subscription button
        updateViewState(selectedProduct);
        // tell the parent activity
        if (callbacks != null) {
            callbacks.onPurchaseStateChanged();
        }
    }

    /**
     * In the two-product path a product counts as owned if either product is; in the
     * single-product path only the given product counts. Buttons need billing to be available and
     * the product not owned. The legacy fine print shows only for an owned product whose feature
     * check fails.
     */
    protected void updateViewState(BillingProduct product) {
        boolean notOwned;
        boolean isFeatureEnabled;
        if (currentProduct != null && originalProduct != null) {
            final PurchaseState purchaseState = getPurchaseState(originalProduct);
            final PurchaseState currentPurchaseState = getPurchaseState(currentProduct);
            // PURCHASE_PENDING or PURCHASED_SYNCED on either product hides the plans layout and
            // the button.
            notOwned = areBothNotOwned(purchaseState, currentPurchaseState);
            updateSubscriptionText(originalProduct, currentProduct);
            boolean showPurchaseButton = !isBillingUnavailable() && notOwned;
            binding.subscriptionPlansLayout.setVisibility(showPurchaseButton ? View.VISIBLE : View.GONE);
            onSyncStateChanged(showPurchaseButton);

            // Both products must pass the feature check for the legacy fine print to stay hidden.
            isFeatureEnabled = isFeatureEnabled(currentProduct) && isFeatureEnabled(originalProduct);
        } else {
            PurchaseState purchaseState = getPurchaseState(product);
            notOwned = isNotOwned(purchaseState);
            // Any owned state other than PURCHASED_SYNCED, that is a pending purchase, shows the
            // syncing text.
            binding.finePrintLegacy.setText(purchaseState == PurchaseState.PURCHASED_SYNCED ? getString(StringIds.thanks_for_subscribing) : getString(StringIds.syncing));
            // Example: product GIFTED with billing available gives notOwned true, so the yearly
            // fine print shows; product PURCHASED_SYNCED without its feature enabled hides it.
            binding.finePrintYearly.setVisibility(!isFeatureEnabled(product) && (isBillingUnavailable() || !notOwned) ? View.GONE : View.VISIBLE);
            isFeatureEnabled = isFeatureEnabled(product);
        }

        binding.subscriptionButton.setVisibility(!isBillingUnavailable() && notOwned ? View.VISIBLE : View.GONE);

        // Example: PURCHASED_SYNCED with the feature not yet enabled shows the thanks text here;
        // once featureChecker reports the feature, it hides.
        binding.finePrintLegacy.setVisibility(!isFeatureEnabled && !isBillingUnavailable() && !notOwned ? View.VISIBLE : View.GONE);
    }

    protected void onSyncStateChanged(boolean visible) {
        // NO-OP
    }

    /**
     * Subscription details go first because configureSubscription may replace selectedProduct, and
     * updateViewState must then see the replacement.
     */
    protected void setupViews() {
        //set click listeners
        binding.subscriptionButton.setOnClickListener(this);

        updateSubscriptionDetails(selectedProduct);

        // set button for the first time
        updateViewState(selectedProduct);
    }

    /**
     * Reached from the subscription button; the view model gets the product and its current
     * purchasability and answers through the LiveData streams observed in onViewCreated.
     */
    protected void startPurchase() {
        Preconditions.checkState(BuildConfig.DEBUG && isPurchasable(), "Cannot buy in state: " + getPurchaseState(selectedProduct));
        viewModel.purchaseProduct(selectedProduct, isPurchasable());
    }

    protected void registerRequests() {
        requestService.addListener(4037, this);
        requestService.addListener(4014, this);
        requestService.addListener(1067, this);
    }

    /**
     * GIFTED counts as not owned, so a gifted feature can still be bought; PURCHASE_PENDING counts
     * as owned, so a pending purchase already hides the buy button.
     */
    protected boolean isNotOwned(PurchaseState purchaseState) {
        return purchaseState == PurchaseState.GIFTED || purchaseState == PurchaseState.NOT_PURCHASED;
    }

    /**
     * Same rule as isNotOwned, required of both products.
     */
    protected boolean areBothNotOwned(PurchaseState originalPurchaseState, PurchaseState currentPurchaseState) {
        return (originalPurchaseState == PurchaseState.GIFTED || originalPurchaseState == PurchaseState.NOT_PURCHASED)
                && (currentPurchaseState == PurchaseState.GIFTED || currentPurchaseState == PurchaseState.NOT_PURCHASED);
    }

    /**
     * Example: both synced, original expiry 2000 and current 1000 gives the monthly text; equal
     * expiries give the yearly text; if only one is synced, its own text is shown; if neither is,
     * the syncing text.
     */
    protected void updateSubscriptionText(BillingProduct originalProduct, BillingProduct currentProduct) {
        String status;
        if (isPurchasedSynced(originalProduct) && isPurchasedSynced(currentProduct)) {
            status = getString(getSubscriptionTime(originalProduct) > getSubscriptionTime(currentProduct)
                    ? StringIds.subscription_on_monthly
                    : StringIds.subscription_on_yearly);
        } else if (isPurchasedSynced(originalProduct)) {
            status = getString(StringIds.subscription_on_monthly);
        } else if (isPurchasedSynced(currentProduct)) {
            status = getString(StringIds.subscription_on_yearly);
        } else {
            status = getString(StringIds.syncing);
        }
        binding.finePrintLegacy.setText(status);
    }

    protected long getSubscriptionTime(BillingProduct selectedProduct) {
        // Non-subscription products count as expiry 0, so they never win the comparison in
        // updateSubscriptionText.
        return selectedProduct instanceof SubscriptionProduct ? subscriptionsDao.getExpiryTime((SubscriptionProduct) selectedProduct) : 0L;
    }

    protected void updateSubscriptionDetails(BillingProduct product) {
        if (product != null && product.isSubscription()) {
            configureSubscription((SubscriptionProduct) product);
        }
    }

    /**
     * All calls in this class pass a null briefDescription, which leaves the price view empty.
     */
    protected void setPurchaseDetails(String headerText, String infoText, int infoIcon, String priceText, String statusText, String briefDescription) {
        Preconditions.checkState(BuildConfig.DEBUG && !TextUtils.isEmpty(headerText) && !TextUtils.isEmpty(infoText), "Purchase name and details should not be empty");

        binding.subscriptionButtonText.setText(headerText);
        binding.subscriptionName.setText(infoText);
        binding.subscriptionIcon.setImageResource(infoIcon);
        binding.finePrintYearly.setText(priceText);
        binding.subscriptionStatus.setText(statusText);
        getPriceView().setText(briefDescription);
    }

    protected TextView getPriceView() {
        // The two-product layout puts the brief description in subscriptionDescription; otherwise
        // it goes to subscriptionPrice.
        return currentProduct != null ? binding.subscriptionDescription : binding.subscriptionPrice;
    }

    protected void configureSubscription(SubscriptionProduct product) {
        // The monthly price text uses the product's default USD price, not a price from the store.
        String priceText = getString(StringIds.purchase_price_month, String.valueOf(product.getDefaultPriceUSD()));
        if (product.equals(FlavoredSubscriptionProduct.NoAds.INSTANCE)) {
            String description = getString(StringIds.remove_ads_info, getString(StringIds.sku_category));
            setPurchaseDetails(getString(StringIds.remove_ads), description, Drawables.grph_no_ads, priceText, getString(StringIds.subscribe), null);
            getTFActivity().getSupportActionBar().setTitle(getString(StringIds.remove_ads));
        } else if ((product.equals(FlavoredSubscriptionProduct.ReserveNumber.INSTANCE)) || (product.equals(FlavoredSubscriptionProduct.ReserveNumberYearly.INSTANCE)) || (product.equals(FlavoredSubscriptionProduct.ReserveNumberMonthly.INSTANCE))) {
            // All three reserve-number SKUs are shown and bought as the monthly one, and its own
            // price replaces priceText.
            selectedProduct = FlavoredSubscriptionProduct.ReserveNumberMonthly.INSTANCE;
            priceText = getString(StringIds.purchase_price_month, String.valueOf(FlavoredSubscriptionProduct.ReserveNumberMonthly.INSTANCE.getDefaultPriceUSD()));
            setPurchaseDetails(getString(StringIds.reserve_number), getString(StringIds.reserve_number_info), Drawables.ic_number, priceText, getString(StringIds.subscribe), null);
            getTFActivity().getSupportActionBar().setTitle(getString(StringIds.reserve_number));
        } else if (product.equals(FlavoredSubscriptionProduct.VoicemailToText.INSTANCE)) {
            setPurchaseDetails(getString(StringIds.voicemail_to_text), getString(StringIds.voicemail_to_text_info), Drawables.ic_voice_text, priceText, getString(StringIds.subscribe), null);
            getTFActivity().getSupportActionBar().setTitle(getString(StringIds.voicemail_to_text));
        } else {
            // An unmatched subscription is logged and the hosting activity is closed.
            Assertions.assertThat(false, "unknown subscription");
            pingerLogger.logSevere("Unknown subscription: " + product);
            getActivity().finish();
        }
    }

    protected void onProductsLoaded(BillingResponseCode failReason) {
    }

    protected boolean isPurchasedSynced(BillingProduct product) {
        return getPurchaseState(product) == PurchaseState.PURCHASED_SYNCED;
    }

    protected void onSubscriptionsUpdated() {
    }

    protected boolean isBillingUnavailable() {
        return false;
    }

    protected boolean isPurchasable() {
        // PURCHASE_PENDING and PURCHASED_SYNCED both make the product unpurchasable.
        PurchaseState purchaseState = getPurchaseState(selectedProduct);
        return purchaseState == PurchaseState.NOT_PURCHASED || purchaseState == PurchaseState.GIFTED;
    }

    /**
     * Precedence for subscriptions: an active subscription gives PURCHASED_SYNCED, then an enabled
     * feature gives GIFTED, then a pending purchase, else NOT_PURCHASED. Example: no active
     * subscription, HIDE_ADS enabled for NoAds gives GIFTED.
     */
    protected PurchaseState getPurchaseState(BillingProduct product) {
        boolean isPending = pingerBillingClient.isPurchasePending(product);
        FeatureFlag2 feature = getFeatureForProduct(product);
        // a feature granted by the class of services without a purchase counts as a gift
        boolean hasFeature = feature != null && classOfServicesPreferences.isFeatureEnabled(feature);
        if (product.isSubscription()) {
            boolean isSynced = pingerBillingClient.hasActiveSubscription((SubscriptionProduct) product);
            if (!isSynced && hasFeature) {
                return PurchaseState.GIFTED;
            }
            return isSynced ? PurchaseState.PURCHASED_SYNCED
                    : isPending ? PurchaseState.PURCHASE_PENDING : PurchaseState.NOT_PURCHASED;
        }
        // getFeatureForProduct yields null for non-subscriptions, so this path returns only
        // PURCHASE_PENDING or NOT_PURCHASED.
        return hasFeature ? PurchaseState.PURCHASED_SYNCED
                : isPending ? PurchaseState.PURCHASE_PENDING : PurchaseState.NOT_PURCHASED;
    }

    protected boolean isFeatureEnabled(BillingProduct product) {
        // Only SubscriptionProduct instances can pass; the feature and the product are both passed
        // to featureChecker.
        if (product instanceof SubscriptionProduct) {
            SubscriptionProduct subscriptionProduct = (SubscriptionProduct) product;
            return featureChecker.hasFeature(getFeatureForProduct(product), subscriptionProduct);
        }
        return false;
    }

    /**
     * Maps subscription SKUs to the feature they grant; Subscription499 and all three
     * reserve-number SKUs share PHONE_NOT_EXPIRABLE. Returns null for non-subscriptions and
     * unmatched SKUs.
     */
    protected FeatureFlag2 getFeatureForProduct(BillingProduct product) {
        FeatureFlag2 feature = null;
        if (product.isSubscription()) {
            SubscriptionProduct subscriptionProd = (SubscriptionProduct) product;
            if (subscriptionProd.equals(FlavoredSubscriptionProduct.NoAds.INSTANCE)) {
                feature = FeatureFlag2.HIDE_ADS;
            } else if ((subscriptionProd.equals(FlavoredSubscriptionProduct.ReserveNumber.INSTANCE)) || (subscriptionProd.equals(FlavoredSubscriptionProduct.ReserveNumberYearly.INSTANCE)) || (subscriptionProd.equals(FlavoredSubscriptionProduct.Subscription499.INSTANCE)) || (subscriptionProd.equals(FlavoredSubscriptionProduct.ReserveNumberMonthly.INSTANCE))) {
                feature = FeatureFlag2.PHONE_NOT_EXPIRABLE;
            } else if (subscriptionProd.equals(FlavoredSubscriptionProduct.VoicemailToText.INSTANCE)) {
                feature = FeatureFlag2.VOICEMAIL_TRANSCRIPTION;
            }
        }
        return feature;
    }

    /**
     * Empty hook.
     */
    public void onBillingConnected() {
    }

    // called after the purchase flow has been started.
    protected void onPurchaseCompleted() {
    }

    protected TFActivity getTFActivity() {
        // Throws ClassCastException if the host is not a TFActivity; configureSubscription relies
        // on it for the action bar title.
        return (TFActivity) getActivity();
    }

    protected final void runSafely(final Runnable runnable) {
        // The runnable does not run immediately: it is posted to uiThreadHandler, wrapped in a
        // FragmentSafeRunnable built from this fragment and uiHandler.
        uiThreadHandler.post(new FragmentSafeRunnable(this, uiHandler) {
            @Override
            protected void onRun() {
                runnable.run();
            }
        });
    }

    private void toggleLoadingDialog(@NonNull Boolean isLoading) {
        // Showing and hiding share this tag, which is how dismissDialog finds the progress dialog.
        final String tag = "loading_dialog";
        if (isLoading) {
            dialogHelper.createDialog(DialogBuilder.DialogType.PROGRESS)
                    .setTag(tag)
                    .showIn(getChildFragmentManager());
        } else {
            final FragmentManager fragmentManager = getChildFragmentManager();
            // Applies queued transactions first, such as a show requested just before, so that the
            // tag lookup in dismissDialog can find the dialog.
            fragmentManager.executePendingTransactions();
            dialogHelper.dismissDialog(fragmentManager, tag);
        }

    }

    /**
     * The event's content is ignored; it opens the same contact email as the fine-print click, and
     * does nothing while detached.
     */
    private void navigateAway(@NonNull PurchaseViewModel.PurchaseEvent event) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            navigationHelper.composeEmail(activity);
        }
    }

    /**
     * Ignored while no activity is attached.
     */
    private void openNativeSettings(@NonNull PurchaseViewModel.PurchaseEvent event) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            nativeSettingsStarter.openSettings(activity);
        }
    }

    /**
     * Runs on each purchase event: hands the activity and the current selectedProduct to the
     * purchase callback, runs the onPurchaseCompleted hook, and logs begin-checkout with the
     * details captured in onViewCreated.
     */
    private void onPurchaseSuccess(@Nullable ProductDetails productDetails, @NonNull PurchaseViewModel.PurchaseEvent event) {
        startPurchaseUseCase.onPurchaseRequested(getActivity(), selectedProduct);
        onPurchaseCompleted();
        String eventName = source != null ? source.getEventName() : null;
        firebaseAnalyticsEventsLogger.logBeginCheckout(productDetails, eventName);
    }

    private void clearShouldStartSubscription(Boolean requested) {
        // The argument is rewritten as well, because arguments survive fragment recreation and
        // would otherwise start the purchase again.
        shouldStartSubscription = false;
        if (getArguments() != null) {
            getArguments().putBoolean("extra_should_start_subscription", false);
        }
    }

    /**
     * Callbacks used to communicate with the PurchaseFragment.
     */
    public interface PurchaseFragmentCallbacks {
        /**
         * Called after each refresh caused by a 4037 or 1067 completion, once the views have been
         * updated.
         */
        void onPurchaseStateChanged();
    }
}
