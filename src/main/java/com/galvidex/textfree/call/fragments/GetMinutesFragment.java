/*
 * Shows the user's remaining call minutes and the ways to add more: in-app products, a rewarded
 * video and an offer wall. Starting the fragment checks for a Google account and Play services,
 * then asks BillingManager for inventory; request results come back through onRequestCompleted and
 * handleMessage and rebuild the product list or refresh the balance text. Choosing a product sends
 * it to ProductEvents for validation, and onValidProduct then starts the purchase. Listeners are
 * registered in onAttach and onStart and removed in onDetach and onStop, so those pairs must stay
 * matched.
 */
package com.galvidex.textfree.call.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.debug.LogConfig;
import debug.Preconditions;
import com.galvidex.misadex.net.base.MessageRegistration;
import com.galvidex.misadex.managers.AdManager;
import com.galvidex.misadex.managers.AdManagerUtils;
import com.galvidex.misadex.managers.RewardedVideoManager;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.net.requests.Request;
import com.galvidex.common.util.CrashlyticsLogger;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.misadex.app.MisadexController;
import com.galvidex.textfree.call.app.BuildManager;
import com.galvidex.textfree.call.billing.BillingManager;
import com.galvidex.textfree.call.billing.ProductDetails;
import com.galvidex.textfree.call.billing.product.BillingProduct;
import com.galvidex.textfree.call.billing.product.InAppProduct;
import com.galvidex.textfree.call.billing.product.ProductCatalog;
import com.galvidex.textfree.call.billing.product.ProductEvents;
import com.galvidex.textfree.call.fragments.base.PingerFragment;
import com.galvidex.textfree.call.net.requests.NetRequests;
import com.galvidex.textfree.call.ui.MinutesItem;
import com.galvidex.textfree.call.util.dialog.DialogHelper;
import com.galvidex.textfree.call.util.googleplayservices.GoogleApiAvailabilityProvider;
import com.galvidex.textfree.call.util.googleplayservices.GooglePlayListener;
import com.galvidex.textfree.call.util.googleplayservices.GooglePlayServicesChecker;
import com.galvidex.textfree.call.util.helpers.AccountUtils;
import com.galvidex.textfree.call.util.helpers.LinkHelper;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.util.helpers.UiHandler;
import com.galvidex.textfree.call.voice.managers.VoiceManager;
import com.galvidex.utilities.network.NetworkUtils;

import java.util.List;
import java.util.logging.Level;

import javax.inject.Inject;

public class GetMinutesFragment extends PingerFragment implements View.OnClickListener, RewardedVideoManager.RewardedVideoListener, ProductEvents.ProductListener, MinutesItem.ProductClickListener, DialogHelper.DialogListener {

    @Inject
    AccountUtils accountUtils;

    @Inject
    GooglePlayServicesChecker googlePlayServicesChecker;

    @Inject
    GoogleApiAvailabilityProvider googleApiAvailabilityProvider;

    @Inject
    VoiceManager voiceManager;

    @Inject
    LinkHelper linkHelper;

    @Inject
    NetworkUtils networkUtils;

    @Inject
    UiHandler uiHandler;

    @Inject
    DialogHelper dialogHelper;

    @Inject
    PermissionChecker permissionChecker;

    @Inject
    NavigationHelper navigationHelper;

    @Inject
    CrashlyticsLogger crashlyticsLogger;

    @Inject
    BuildManager buildManager;

    @Inject
    BillingManager billingManager;

    @Inject
    MisadexController misadex;

    /**
     * Fixed rows from the layout for the video and offer-wall options; populated product rows are
     * added separately to minutesContainer.
     */
    private MinutesItem watchVideoItem;
    private MinutesItem additionalOffersItem;
    private LinearLayout minutesContainer;
    private ProgressBar progressBar;
    private TextView eulaText;
    private TextView minutesLeftText;

    /**
     * Implemented by the host activity; onAttach casts the activity to it, and dialog results and
     * unhandled messages are forwarded to it.
     */
    public interface GetMinutesCallback {
        void onDialogResult(int which, DialogFragment dialog);
        boolean handleMessage(Message _msg);
    }

    private GetMinutesCallback callback;
    /**
     * Kept so onDetach can unregister the same ad-state listener that onAttach added.
     */
    private MessageRegistration messageRegistration;

    /**
     * Read from the fragment arguments in onViewCreated; when true, the product named by
     * "product_sku" goes to validation right away.
     */
    boolean shouldStartSubscription = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.get_minutes_fragment_layout, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            shouldStartSubscription = getArguments().getBoolean("extra_should_start_subscription");
        }
        startSubscriptionIfRequested();
    }

    /**
     * Does nothing unless the flag is set, the arguments exist and the SKU matches a catalog
     * product; an unknown or missing SKU is silently ignored.
     */
    private void startSubscriptionIfRequested() {
        if (shouldStartSubscription) {
            Bundle arguments = getArguments();

            if (arguments != null) {
                BillingProduct product = ProductCatalog.findProduct(arguments.getString("product_sku"));

                if (product != null) {
                    ProductEvents.instance.validateProduct(product, NetRequests.RequestType.GET_MINUTES);
                }
            }
        }
    }

    @Override
    public void onValidProduct(BillingProduct billingProduct, String sku, NetRequests.RequestType type) {
        // Validation results arrive on a listener callback, so the purchase launch goes through
        // runSafely rather than running inline.
        runSafely(() -> launchPurchase(type, billingProduct));
    }

    @Override
    public void onInvalidProduct(int responseCode, String sku) {

    }

    /**
     * Purchases are started only for GET_MINUTES validations and only while the fragment is
     * attached to an activity; other request types are ignored.
     */
    private void launchPurchase(NetRequests.RequestType type, BillingProduct product) {
        if (type == NetRequests.RequestType.GET_MINUTES) {
            FragmentActivity activity = getActivity();

            if (product != null && activity != null) {
                billingManager.startPurchase(activity, product);
            }
        }
    }

    private void initViews(View view) {

        // Must be called before the row listeners are set so the options menu is requested for
        // this fragment.
        setHasOptionsMenu(true);

        watchVideoItem = (MinutesItem) view.findViewById(R.id.watch_video);
        additionalOffersItem = (MinutesItem) view.findViewById(R.id.additional_offers);
        minutesContainer = (LinearLayout) view.findViewById(R.id.minutes_container);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_minutes);
        eulaText = (TextView) view.findViewById(R.id.eula_text);

        watchVideoItem.setTitle(getString(R.string.watch_video));
        watchVideoItem.setProductClickListener(this);
        additionalOffersItem.setTitle(getString(R.string.additional_offers));
        additionalOffersItem.setProductClickListener(this);

        minutesLeftText = (TextView) view.findViewById(R.id.minutes_left_text);

        // Runs during view creation, so voiceManager has to be injected before onCreateView.
        updateMinutesText();

        String eulaForShortText = getString(R.string.you_can_lose_minutes);

        String colorText = getString(R.string.eula_earn_minutes);

        // Makes the last colorText-length characters of the full sentence clickable, which assumes
        // the sentence ends with that text; e.g. a 40-character sentence ending in a 12-character
        // phrase gives the range 28 to 40.
        int startIndex = eulaForShortText.length() - colorText.length();
        int endIndex = eulaForShortText.length();

        uiHandler.setClickableText(eulaText, eulaForShortText, startIndex, endIndex, this, false, R.color.primary_color);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast is the first statement in the try, so if the activity does not implement
            // GetMinutesCallback none of the listeners below are registered and only the log line
            // runs.
            this.callback = (GetMinutesCallback) activity;
            // Balance-related results refresh the minutes text; the rest drive the product list
            this.requestService.registerListener(2106, this, 0);
            this.requestService.registerListener(2099, this, 0);
            this.requestService.registerListener(2097, this, 0);
            this.requestService.addListener(2167, this);
            this.requestService.addListener(4019, this);
            this.requestService.addListener(4026, this);
            RewardedVideoManager.getInstance().addListener(this);

            // The registration object is stored in a field because onDetach needs that same
            // reference to unregister it.
            AdManagerUtils.registerListener(2120, messageRegistration = msg -> GetMinutesFragment.this.onAdStateMessage(msg));
        } catch (ClassCastException e) {
            PingerLogger.getInstance().log(activity.toString(), Level.SEVERE, "The Activity must implement the Callback interface");
        }
    }

    private void onAdStateMessage(final Message msg) {
        runSafely(GetMinutesFragment.this::updateAdState);
    }

    /**
     * Redraws the video row from the manager's current state and starts a load when none is
     * already in progress; it runs on every resume and on each ad-state message.
     */
    private void updateAdState() {
        updateVideoState(RewardedVideoManager.getInstance().getState());

        if (!RewardedVideoManager.getInstance().isLoading()) {
            RewardedVideoManager.getInstance().loadVideo();
        }
    }

    /**
     * Shows the spinner first; the branches below either hide it directly or leave it for
     * populateProducts or the 4026 result branch to hide.
     */
    private void checkRequirements() {
        progressBar.setVisibility(View.VISIBLE);

        boolean hasGoogleAccount = accountUtils.hasGoogleAccount();
        // True when the contacts permission group is granted and no Google account is found; in
        // that case the account dialog is shown and no inventory query is made.
        boolean needsContactsPermission = permissionChecker.hasPermission("android.permission-group.CONTACTS") && !hasGoogleAccount;

        if (needsContactsPermission) {
            showNoGoogleAccountDialog();
            progressBar.setVisibility(View.GONE);
            return;
        }

        googlePlayServicesChecker.checkAvailability(new GooglePlayListener() {
            @Override
            public void onAvailable(int googlePlayVersionCode) {
                // The label string is passed to the billing manager along with the inventory
                // query; the products are displayed later, when populateProducts runs for a 4019
                // result.
                billingManager.queryInventoryAsync("GetMinutes update products");
            }

            @Override
            public void onUnavailable(int status) {
                progressBar.setVisibility(View.GONE);

                runSafely(() -> onPlayUnavailable(status));
            }

            private void onPlayUnavailable(int status) {
                // Request code 15013 is passed with the error dialog; if no dialog is returned for
                // the status, nothing is shown.
                Dialog googlePlayServicesErrorDialog = googleApiAvailabilityProvider.getGoogleApiAvailability().getErrorDialog(getActivity(), status, 15013);
                if (googlePlayServicesErrorDialog != null) {
                    googlePlayServicesErrorDialog.show();
                }
            }
        });
    }

    @Override
    public void onDetach() {
        // Undoes the listener registrations made in onAttach; ProductEvents is handled separately,
        // in onStop.
        requestService.removeListener(this);
        RewardedVideoManager.getInstance().removeListener(this);

        AdManagerUtils.unregisterListener(messageRegistration);

        super.onDetach();
    }

    private void showNoGoogleAccountDialog() {
        dialogHelper.showDialog(
                getActivity().getSupportFragmentManager(),
                dialogHelper.createDialog(
                        getString(R.string.google_account_needed_to_buy_minutes),
                        getString(R.string.title_account_missing),
                        -1, getString(R.string.button_show_me),
                        getString(R.string.cancel)),
                "no_google_account_dialog"
        );
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the video row on each resume, which may also start loading a video.
        updateAdState();

        // The partner-offers extra triggers the offer-wall flow once; removing it from the
        // activity intent stops the flow from repeating on the next resume.
        if (getActivity().getIntent().getBooleanExtra("open_partner_offers", false)) {
            onProductSelected(additionalOffersItem.getProduct(), additionalOffersItem.getId());

            getActivity().getIntent().removeExtra("open_partner_offers");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        checkRequirements();
        // Added on start and removed on stop, so product validation results reach this fragment
        // only while it is started.
        ProductEvents.instance.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ProductEvents.instance.removeListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.eula_text) {
            navigationHelper.openLink(getActivity(), getString(R.string.eula_link));
        }
    }

    /**
     * The callback always gets the click first; the fragment then handles its own dialogs by tag,
     * and tags it does not know, such as "no_earning_allowed_dialog", get no further action here.
     */
    @Override
    public void onDialogButtonClick(int which, DialogFragment dialog) {
        if (this.callback != null) {
            this.callback.onDialogResult(which, dialog);
        }

        if ("no_internet_dialog".equals(dialog.getTag())) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Both settings screens use request code 1028; a negative click on the
                    // no-internet dialog finishes the whole activity.
                    startActivityForResult(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS), 1028);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    getActivity().finish();
                    break;
            }
        } else if ("no_google_account_dialog".equals(dialog.getTag())) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                startActivityForResult(new Intent(android.provider.Settings.ACTION_SYNC_SETTINGS), 1028);
            }
        }

    }

    /**
     * Balance-related messages are consumed here; any other message goes to the host callback, and
     * false is returned only when there is no callback.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 2106:
            case 2099:
            case 2097:
                updateMinutesText();
                return true;

            default:
                if (this.callback != null) {
                    return this.callback.handleMessage(msg);
                }
                break;
        }
        return false;
    }

    private void showNoInternetDialog() {
        dialogHelper.showDialog(
                getActivity().getSupportFragmentManager(),
                dialogHelper.createDialog(
                        getString(R.string.error_get_minutes_no_internet_body),
                        getString(R.string.error_no_internet_title),
                        -1, getString(R.string.menu_item_settings),
                        getString(R.string.cancel)),
                "no_internet_dialog"
        );
    }

    /**
     * Picks the singular string only for a balance of exactly 1 and turns the text red at 8 or
     * fewer; e.g. 1 gives the singular string in red, 8 the plural in red, and 20 the plural in
     * black.
     */
    private void updateMinutesText() {
        int currencyBalance = voiceManager.getRemainingMinutes();

        int resId = R.string.minutes_remaining;

        if (currencyBalance == 1) {
            resId = R.string.minute_remaining;
        }

        minutesLeftText.setText(Html.fromHtml(getString(resId, currencyBalance)));
        minutesLeftText.setTextColor(getResources().getColor(currencyBalance <= 8 ? R.color.red : android.R.color.black));
    }

    /**
     * Rebuilds the list from scratch on each call, so repeated inventory results do not duplicate
     * rows; a null catalog leaves the list empty.
     */
    private void populateProducts() {
        progressBar.setVisibility(View.GONE);
        minutesContainer.removeAllViews();

        List<InAppProduct> productCatalog = ProductCatalog.getProducts(buildManager);
        if (productCatalog != null) {
            for (InAppProduct product : productCatalog) {
                ProductDetails productDetails = billingManager.getPurchaseInfo(product.getSku());
                // Catalog products with no purchase details from billing are skipped, and each
                // skipped product is logged and reported.
                if (productDetails != null) {
                    MinutesItem minuteItem = new MinutesItem(minutesContainer.getContext());
                    minuteItem.setDetails(productDetails.getTitle(), productDetails.getPrice());
                    minuteItem.setProduct(productDetails);
                    minuteItem.setProductClickListener(this);
                    minutesContainer.addView(minuteItem);
                } else {
                    PingerLogger.getInstance().logWarning("GetMinutesFragment: Adding voice minutes product does not work for: " + product);
                    crashlyticsLogger.logException(new Exception("Cannot display in-app product: " + product));
                }
            }
        }
    }

    @Override
    public void onRequestCompleted(Request request, final Message msg) {
        super.onRequestCompleted(request, msg);
        // The result is processed through runSafely, and onRequestCompleted calls the superclass
        // first.
        runSafely(() -> GetMinutesFragment.this.handleRequestResult(msg));
    }

    private void handleRequestResult(Message msg) {
        switch (msg.what) {
            case 4019:
                this.populateProducts();
                break;
            case 4026:
                // On failure the spinner is hidden, then the account dialog and a toast are both
                // shown.
                this.progressBar.setVisibility(View.GONE);
                this.showNoGoogleAccountDialog();
                Toast.makeText(this.getActivity(), R.string.inventor_query_failed, Toast.LENGTH_LONG).show();
                break;
            case 2167:
                this.updateMinutesText();
                break;
            default:
                break;
        }
    }

    @Override
    public void onProductSelected(ProductDetails productDetails, int itemId) {

        // The two fixed rows are matched by view ID; any other ID is treated as a purchasable
        // product row.
        switch (itemId) {

            case R.id.watch_video:
            case R.id.additional_offers:

                // No network takes priority over an active call; only when both checks pass does
                // the ID choose between the offer wall and the video.
                if (!networkUtils.isNetworkConnected()) {
                    showNoInternetDialog();
                } else if (voiceManager.isInCall()) {
                    dialogHelper.showDialog(
                            getActivity().getSupportFragmentManager(),
                            dialogHelper.createDialog(
                                    getString(R.string.cannot_earn_minutes_while_on_call),
                                    null,
                                    -1, getString(R.string.button_buy_minutes),
                                    getString(R.string.no_thanks)),
                            "no_earning_allowed_dialog"
                    );
                } else if (itemId == R.id.additional_offers) {
                    AdManager.getInstance().showOfferWall(getActivity());
                } else {
                    RewardedVideoManager.getInstance().showVideo();
                }

                break;

            default:
                Preconditions.check(LogConfig.enabled && productDetails != null, "product can not be empty");

                // The product is only sent for validation; the purchase itself starts later, in
                // onValidProduct.
                if (productDetails != null) {
                    BillingProduct iapProduct = ProductCatalog.findProduct(productDetails.getSku());
                    if (iapProduct != null) {
                        ProductEvents.instance.validateProduct(iapProduct, NetRequests.RequestType.GET_MINUTES);
                    }
                }

                break;
        }

    }

    @Override
    public void onVideoStateChanged(int videoState) {
        updateVideoState(videoState);
    }

    /**
     * State 1 disables the row and shows the checking text, state 0 disables it and shows the
     * no-videos text, state 2 enables it, and other values change nothing.
     */
    private void updateVideoState(int videoState) {
        switch (videoState) {
            case 1:
                watchVideoItem.setEnabled(false);
                watchVideoItem.setTitle(getString(R.string.checking_for_video));
                break;

            case 0:
                watchVideoItem.setEnabled(false);
                watchVideoItem.setTitle(getString(R.string.no_videos_available));
                // The pending video-reward extra is cleared when no video can be shown, so a later
                // state change cannot play a video unexpectedly.
                if (getActivity().getIntent().getBooleanExtra("open_video_reward", false)) {
                    getActivity().getIntent().removeExtra("open_video_reward");
                }
                break;

            case 2:
                watchVideoItem.setEnabled(true);
                watchVideoItem.setTitle(getString(R.string.watch_video));
                // When a video is ready and the extra was present, it is cleared first and then
                // the video flow starts through onProductSelected, so the flow runs once.
                if (getActivity().getIntent().getBooleanExtra("open_video_reward", false)) {
                    getActivity().getIntent().removeExtra("open_video_reward");
                    onProductSelected(watchVideoItem.getProduct(), watchVideoItem.getId());
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onDismiss(DialogFragment dialog) {

    }

    @Override
    public void onCancel(DialogFragment dialog) {

    }

}
