/*
 * Shows the user's remaining calling minutes, a list of minute packages to buy, a rewarded-video
 * row and an additional-offers row, and turns taps on them into purchase, video and offer flows.
 * On attach the fragment registers with the request service and the rewarded video manager. On
 * start it checks for a Google account and Play Services and asks the billing client for an
 * inventory sync, while completed requests come back through onRequestCompleted to
 * handleRequestResponse, which builds the product rows or shows errors. Taps go to
 * GetMinutesViewModel, whose outputs observed in onViewCreated become dialogs, purchases,
 * navigation and video actions. A progress dialog tagged loading_dialog is opened and closed from
 * several of these paths, and two launch-intent extras trigger a one-shot automatic tap.
 */
package com.galvidex.textfree.call.getminutes.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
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

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.common.GoogleApiAvailability;
import com.galvidex.base.ui.dialog.DialogBuilder;
import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.base.ui.dialog.DialogInfo;
import com.galvidex.base.ui.dialog.DialogListener;
import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.base.util.ConsumableValue;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.common.app.AuthErrorDialogState;
import com.galvidex.common.app.GlobalDialogChannel;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.net.requests.Request;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.textfree.call.billing.PingerBillingClient;
import com.galvidex.textfree.call.billing.ProductDao;
import com.galvidex.textfree.call.billing.product.BillingProduct;
import com.galvidex.textfree.call.billing.v3.PurchaseDialogCallback;
import com.galvidex.textfree.call.fragments.base.PingerFragment;
import com.galvidex.textfree.call.getminutes.presentation.GetMinutesViewModel;
import com.galvidex.textfree.call.ui.MinutesItem;
import com.galvidex.textfree.call.util.googleplayservices.GoogleApiAvailabilityProvider;
import com.galvidex.textfree.call.util.googleplayservices.GooglePlayServicesChecker;
import com.galvidex.textfree.call.util.helpers.AccountUtils;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.util.helpers.UiHandler;
import com.galvidex.textfree.call.util.navigation.NativeSettingsStarter;
import com.galvidex.textfree.call.voice.managers.VoiceManager;

import rewards.RewardedVideoManager;
import rewards.RewardCallbacks;

import java.util.List;
import java.util.logging.Level;

import javax.inject.Inject;

import app.billing2.ProductDetails;

import res.Colors;
import res.LayoutIds;
import resources.SettingsFragmentProvider;
import res.ViewIds;

import app.ui.ext.ThemeColorKt;

import theme.ThemeAttrs;

import logging.Logger2;

import playservices.PlayServicesListener;

/**
 * The fragment is its own click listener for every minutes row and its own reward callback, so the
 * rows and the shared RewardedVideoManager call straight back into the methods below.
 */
public class GetMinutesFragment extends PingerFragment implements DialogListener, MinutesItem.ProductClickListener, RewardedVideoManager.Callback {

    @Inject
    AccountUtils accountUtils;
    @Inject
    CrashlyticsLogger crashlyticsLogger;
    @Inject
    DialogHelper dialogHelper;
    @Inject
    GlobalDialogChannel globalDialogChannel;
    @Inject
    GoogleApiAvailabilityProvider googleApiAvailabilityProvider;
    @Inject
    GooglePlayServicesChecker googlePlayServicesChecker;
    @Inject
    NativeSettingsStarter nativeSettingsStarter;
    @Inject
    NavigationHelper navigationHelper;
    @Inject
    PermissionChecker permissionChecker;
    @Inject
    PingerBillingClient pingerBillingClient;
    @Inject
    ProductDao productDao;

    /**
     * Receives the purchase request in startPurchase together with the current activity.
     */
    @Inject
    PurchaseDialogCallback startPurchaseUseCase;
    @Inject
    UiHandler uiHandler;
    @Inject
    VoiceManager voiceManager;
    @Inject
    ViewModelFactory viewModelFactory;
    /**
     * Created in onViewCreated from viewModelFactory and scoped to this fragment; click handlers
     * call into it, so they rely on the view already having been created.
     */
    private GetMinutesViewModel viewModel;

    /**
     * Set in onAttach only when the host activity implements HostCallback; it stays null
     * otherwise, and each use checks for null.
     */
    private HostCallback hostCallback;
    /**
     * View references filled by setupViews during onCreateView; they point at the most recently
     * inflated view.
     */
    private ProgressBar progressBar;
    private LinearLayout minutesContainer;
    private TextView minutesLeftText;
    private TextView eulaText;
    private MinutesItem watchVideoItem;
    private MinutesItem additionalOffersItem;

    /**
     * Observer for the view model's purchased product; the request is dropped silently when the
     * fragment is no longer attached to an activity.
     */
    private void startPurchase(BillingProduct storeProduct) {
        if (getActivity() != null) {
            startPurchaseUseCase.onPurchaseRequested(getActivity(), storeProduct);
        }
    }

    /**
     * Observer for the additional-offers event; the action payload is unused, and the shared
     * RewardedVideoManager is asked to show its offers on the current activity.
     */
    private void showRewardedVideo(GetMinutesViewModel.Action action) {
        if (getActivity() != null) {
            RewardedVideoManager.getInstance().showAdditionalOffers(getActivity());
        }
    }

    /**
     * Shows or hides a progress dialog under the tag loading_dialog. The same tag is dismissed by
     * the global-dialog observer and by request responses, so every path must keep the identical
     * string to find the dialog another path opened.
     */
    private void setLoadingVisible(Boolean isLoading) {
        if (isLoading) {
            dialogHelper.createDialog(DialogBuilder.DialogType.PROGRESS).setTag("loading_dialog").show(getParentFragmentManager());
        } else {
            dialogHelper.dismissDialog(getParentFragmentManager(), "loading_dialog");
        }
    }

    private void openNavigation(GetMinutesViewModel.Action action) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            navigationHelper.composeEmail(activity);
        }
    }

    /**
     * Shows the Google Play Services error dialog for the result code posted by the view model;
     * getErrorDialog returns null when it has no dialog for that code, and then nothing is shown.
     */
    private void showPlayServicesError(Integer resultCode) {
        GoogleApiAvailability googleApiAvailability = googleApiAvailabilityProvider.get();
        Dialog errorDialog = googleApiAvailability.getErrorDialog(getActivity(), resultCode, 15013);
        if (errorDialog != null) {
            errorDialog.show();
        }
    }

    private void openNativeSettings(GetMinutesViewModel.Action action) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            nativeSettingsStarter.start(activity);
        }
    }

    /**
     * Reads the remaining minutes from VoiceManager and picks the singular string only for exactly
     * 1. The text is parsed as HTML, and the colour switches at 8: 9 minutes shows black, while 8
     * or fewer, including 0, shows red.
     */
    private void updateMinutesText() {

        int availableMinutes = voiceManager.getRemainingMinutes();
        String minutesWord = (availableMinutes == 1) ? getString(SettingsFragmentProvider.minute_remaining, availableMinutes)
                : getString(SettingsFragmentProvider.minutes_remaining, availableMinutes);
        minutesLeftText.setText(Html.fromHtml(minutesWord));
        minutesLeftText.setTextColor(getResources().getColor(availableMinutes > 8 ? android.R.color.black : Colors.red));
    }

    /**
     * Rebuilds the list from scratch: the spinner is hidden and old rows are removed first, so a
     * repeated inventory result does not duplicate rows.
     */
    private void populateProducts() {
        progressBar.setVisibility(View.GONE);
        minutesContainer.removeAllViews();

        List<BillingProduct> products = productDao.getInAppProducts();
        for (BillingProduct productEntry : products) {
            // The product list comes from productDao, but each title and price come from the
            // billing client by SKU; a product with no billing details is logged, reported as an
            // exception and left out of the list.
            ProductDetails product = pingerBillingClient.getProductDetails(productEntry.getSku());
            if (product != null) {
                MinutesItem minuteItem = new MinutesItem(minutesContainer.getContext());
                // The row shows the trimmed title and current price and keeps the full details
                // object, which onProductClick later maps back to a stored product by SKU.
                minuteItem.setProductDetails(trimProductTitle(product.getTitle()), product.getCurrentPrice().getValue());
                minuteItem.setProduct(product);
                minuteItem.setProductClickListener(this);
                minutesContainer.addView(minuteItem);
            } else {
                PingerLogger.getInstance().logInfo("GetMinutesFragment: Adding voice minutes product does not work for: " + productEntry);
                crashlyticsLogger.logException(new Exception("Cannot display in-app product: " + productEntry));
            }
        }
    }

    /**
     * Alert for a missing Google account; its tag makes onDialogButtonClick send the positive
     * button to the sync settings screen.
     */
    private void showNoAccountDialog() {
        dialogHelper.createDialog(DialogBuilder.DialogType.ALERT).
                setMessage(SettingsFragmentProvider.google_account_needed_to_buy_minutes).
                setTitle(SettingsFragmentProvider.title_account_missing).
                setPositiveButton(SettingsFragmentProvider.button_show_me).
                setNegativeButton(SettingsFragmentProvider.cancel).
                setTag("no_google_account_dialog").
                show(getParentFragmentManager());
    }

    /**
     * Runs on each onStart. The spinner stays up until the no-account dialog appears or Play
     * Services reports unavailable; on success it is left visible, and populateProducts or the
     * failed-query response hides it.
     */
    private void checkGooglePlayServices() {
        progressBar.setVisibility(View.VISIBLE);

        boolean accountFound = accountUtils.hasGooglePlayAccount();
        // The account check counts only when the contacts permission group is granted; without
        // that permission the code goes straight to the Play Services check even if no account was
        // found.
        if (permissionChecker.hasPermission(Manifest.permission_group.CONTACTS) && !accountFound) {
            showNoAccountDialog();
            progressBar.setVisibility(View.GONE);
        } else {
            googlePlayServicesChecker.check(new PlayServicesListener() {
                @Override
                public void onAvailable(int resultCode) {
                    // Nothing else happens on success: the product list is filled only from
                    // handleRequestResponse.
                    pingerBillingClient.requestSync(PingerBillingClient.BillingEvent.QUERY_INVENTORY);
                }

                @Override
                public void onUnavailable(final int resultCode) {
                    progressBar.setVisibility(View.GONE);
                    runSafely(() -> showErrorDialog(resultCode));
                }

                // Same dialog and request code as showPlayServicesError, but for a result reported
                // directly by the checker instead of through the view model.
                private void showErrorDialog(int resultCode) {
                    GoogleApiAvailability googleApiAvailability = googleApiAvailabilityProvider.get();
                    Dialog errorDialog = googleApiAvailability.getErrorDialog(getActivity(), resultCode, 15013);
                    if (errorDialog != null) {
                        errorDialog.show();
                    }
                }
            });
        }
    }

    /**
     * Shows the manager's current status at once, then starts a reward fetch only when none is
     * running, so repeated resumes do not stack fetches; later changes arrive through
     * onRewardStatusChanged.
     */
    private void refreshVideoState() {
        int rewardStatus = RewardedVideoManager.getInstance().getRewardStatus();

        updateVideoButton(rewardStatus);

        if (!RewardedVideoManager.getInstance().isFetchingReward()) {
            RewardedVideoManager.getInstance().fetchReward();
        }
    }

    /**
     * Maps the reward status to the video row: 1 disables it with a checking label, 2 enables it
     * and 0 disables it with a no-videos label; any other value leaves the row unchanged.
     */
    private void updateVideoButton(int rewardStatus) {
        switch (rewardStatus) {
            case 1:
                watchVideoItem.setEnabled(false);
                watchVideoItem.setLabel(getString(SettingsFragmentProvider.checking_for_video));
                break;
            case 2:
                watchVideoItem.setEnabled(true);
                watchVideoItem.setLabel(getString(SettingsFragmentProvider.watch_video));

                // When the activity was launched with open_video_reward, the flag is removed
                // before the simulated tap, so the first ready video opens once and a later status
                // change does not open it again.
                if (getActivity().getIntent().getBooleanExtra("open_video_reward", false)) {
                    //Remove boolean from start intent
                    getActivity().getIntent().removeExtra("open_video_reward");
                    onProductClick(watchVideoItem.getProduct(), watchVideoItem.getId());
                }
                break;
            case 0:
                watchVideoItem.setEnabled(false);
                watchVideoItem.setLabel(getString(SettingsFragmentProvider.no_videos_available));

                // With no video available the request cannot be served, so the flag is dropped
                // instead of being left to fire on a later status of 2.
                if (getActivity().getIntent().getBooleanExtra("open_video_reward", false)) {
                    //Remove boolean from start intent as we don't need this anymore
                    getActivity().getIntent().removeExtra("open_video_reward");
                }
                break;
        }
    }

    /**
     * Observer for the watch-video event; it is static because it touches only the shared
     * RewardedVideoManager, and the action payload is ignored.
     */
    private static void clearVideoState(GetMinutesViewModel.Action action) {
        RewardedVideoManager.getInstance().watchVideo();
    }

    /**
     * Any event on the global dialog channel closes the loading dialog; the event's payload is
     * neither read nor consumed.
     */
    private void onGlobalDialogEvent(ConsumableValue<AuthErrorDialogState> event) {
        dialogHelper.dismissDialog(getParentFragmentManager(), "loading_dialog");
    }

    /**
     * Click handler for the span built in setupViews; opens the EULA URL held in a string
     * resource.
     */
    private void openEulaLink(View v) {
        navigationHelper.openUrl(getActivity(), getString(SettingsFragmentProvider.eula_link));
    }

    /**
     * Called from onCreateView before onViewCreated, so the view model does not exist yet; only
     * view lookup, labels and listeners are set up here.
     */
    private void setupViews(View v) {
        setHasOptionsMenu(true);

        watchVideoItem = (MinutesItem) v.findViewById(ViewIds.watch_video);
        additionalOffersItem = (MinutesItem) v.findViewById(ViewIds.additional_offers);
        minutesContainer = (LinearLayout) v.findViewById(ViewIds.minutes_container);
        progressBar = (ProgressBar) v.findViewById(ViewIds.progress_bar_minutes);
        eulaText = (TextView) v.findViewById(ViewIds.eula_text);

        // Both action rows share the fragment as click listener; onProductClick tells them apart
        // by view id.
        watchVideoItem.setLabel(getString(SettingsFragmentProvider.watch_video));
        watchVideoItem.setProductClickListener(this);

        additionalOffersItem.setLabel(getString(SettingsFragmentProvider.additional_offers));
        additionalOffersItem.setProductClickListener(this);

        minutesLeftText = (TextView) v.findViewById(ViewIds.minutes_left_text);

        updateMinutesText();

        String eulaTextContent = getString(SettingsFragmentProvider.you_can_lose_minutes);
        String eulaLink = getString(SettingsFragmentProvider.eula_earn_minutes);

        // The EULA link is the trailing part of the text
        int start = eulaTextContent.length() - eulaLink.length();
        // Example: a 60-character text ending in a 15-character link gives start 45 and end 60, so
        // only the link is clickable; this relies on the full text ending with exactly the link
        // string.
        int end = eulaTextContent.length();

        // The link is drawn in the theme's primary colour, resolved from the current context.
        uiHandler.applyClickableSpan(eulaText, eulaTextContent, start, end, this::openEulaLink, false, ThemeColorKt.resolveColor(requireContext(), ThemeAttrs.colorPrimary));

    }

    /**
     * Drops a bracketed suffix and the character before it: for "100 Minutes (Best)" the bracket
     * is at index 12, so substring(0, 11) gives "100 Minutes". A title with no bracket (index -1),
     * or with one at index 0 or 1, is returned unchanged.
     */
    private String trimProductTitle(String title) {
        int index = title.indexOf("(");
        if (index > 1) {
            return title.substring(0, index - 1).trim();
        }
        return title;
    }

    /**
     * Entry point for messages routed from outside: the two minute-related codes refresh the label
     * and report the message as handled, anything else goes to the host, and the result is false
     * when there is no host.
     */
    public boolean routeMessage(Message msg) {
        switch (msg.what) {
            case 2097:
            case 2106:
                runSafely(this::updateMinutesText);
                return true;

            default:
                return hostCallback != null && hostCallback.handleMessage(msg);
        }
    }

    /**
     * Dispatches by view id first, so the two action rows work without product details; any other
     * row needs details whose SKU productDao knows, and an unknown SKU is ignored without
     * feedback.
     */
    @Override
    public void onProductClick(ProductDetails product, int viewId) {
        if (viewId == ViewIds.watch_video) {
            viewModel.onWatchVideoClicked();
        } else if (viewId == ViewIds.additional_offers) {
            viewModel.onAdditionalOffersClicked();
        } else if (product != null) {
            BillingProduct storeProduct = productDao.getProductBySku(product.getSku());
            if (storeProduct != null) {
                viewModel.onPurchaseClicked(storeProduct);
            }
        }

    }

    /**
     * The cast comes first inside the try, so if the activity does not implement HostCallback, the
     * exception skips every registration below: no request messages or reward callbacks reach this
     * fragment, and hostCallback stays null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            hostCallback = (HostCallback) activity;
            // Each code registered here is one that handleRequestResponse or routeMessage acts on;
            // 2106 is handled only in routeMessage.
            requestService.registerWithPriority(2106, this, 0);
            requestService.registerWithPriority(2097, this, 0);
            requestService.register(2167, this);
            requestService.register(4019, this);
            requestService.register(4026, this);
            requestService.register(4037, this);
            // The reward manager is a shared instance, so this callback has to be removed again in
            // onDetach.
            RewardedVideoManager.getInstance().addCallback(this);
        } catch (ClassCastException e) {
            PingerLogger.getInstance().log(activity.toString(), Level.SEVERE,
                    "The Activity must implement the Callback interface");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching; the container attaches the returned view.
        View view = inflater.inflate(LayoutIds.get_minutes_fragment_layout, container, false);
        setupViews(view);
        return view;
    }

    /**
     * Undoes onAttach by dropping every request registration and the reward callback, and also
     * clears the static RewardCallbacks callback.
     */
    @Override
    public void onDetach() {
        requestService.unregister(this);
        RewardedVideoManager.getInstance().removeCallback(this);
        RewardCallbacks.setCallback(null);
        super.onDetach();
    }

    /**
     * The host sees every button click first, whatever the dialog. The fragment then acts by
     * dialog tag, where -1 and -2 are the platform's positive and negative button values.
     */
    @Override
    public void onDialogButtonClick(int whichBtn, DialogFragment dialogFragment) {
        if (hostCallback != null) {
            hostCallback.onDialogAction(whichBtn, dialogFragment);
        }
        if ("no_internet_dialog".equals(dialogFragment.getTag())) {
            if (whichBtn == -1) {
                startActivityForResult(new Intent("android.settings.WIRELESS_SETTINGS"),
                        1028);
            } else if (whichBtn == -2) {
                // The negative button closes the whole activity, not just this fragment.
                getActivity().finish();
            }
        } else if ("no_google_account_dialog".equals(dialogFragment.getTag())) {
            if (whichBtn == -1) {
                // When no activity handles the sync settings action, the ActivityNotFoundException
                // is logged and an alert is shown instead of a crash.
                try {
                    startActivityForResult(new Intent("android.settings.SYNC_SETTINGS"),
                            1028);
                } catch (ActivityNotFoundException e) {
                    Logger2.error(e,
                            "GetMinutesFragment: Couldn't open settings page to allow configuration of sync settings");
                    dialogHelper.createAlertDialog().setMessage(SettingsFragmentProvider.unable_to_open_sync_settings).setPositiveButton(SettingsFragmentProvider.button_ok).show(getParentFragmentManager());
                }
            }
        } else if ("tag_is_invalid_product".equals(dialogFragment.getTag())) {
            // On the invalid-product and purchase-failed dialogs only the negative button acts; it
            // delegates to the view model, whose contact-us and open-settings events are observed
            // in onViewCreated.
            if (whichBtn == -2) {
                viewModel.onContactUsClicked();
            }
        } else if ("purchase_failed_dialog".equals(dialogFragment.getTag())) {
            if (whichBtn == -2) {
                viewModel.onOpenSettingsClicked();
            }
        }
    }

    @Override
    public void onDismiss(DialogFragment dialogFragment) {
    }

    @Override
    public void onCancel(DialogFragment dialogFragment) {
    }

    @Override
    public void onRequestCompleted(Request request, Message resultMsg) {
        super.onRequestCompleted(request, resultMsg);
        // The base class handles the response first; the fragment's own view updates then run
        // through runSafely.
        runSafely(() -> handleRequestResponse(resultMsg));
    }

    /**
     * Acts on the codes registered in onAttach: one fills the product list, one reports a failed
     * query after clearing the spinner and loading dialog, one only closes the loading dialog, one
     * opens a cancelable loading dialog, and one refreshes the minutes label. Any other code is
     * ignored.
     */
    private void handleRequestResponse(Message resultMsg) {
        switch (resultMsg.what) {
            case 4019:
                populateProducts();
                break;
            case 4026:
                progressBar.setVisibility(View.GONE);
                dialogHelper.dismissDialog(getParentFragmentManager(), "loading_dialog");
                dialogHelper.createAlertDialog().setMessage(SettingsFragmentProvider.inventor_query_failed).setPositiveButton(SettingsFragmentProvider.button_ok).show(getParentFragmentManager());
                break;
            case 2097:
                dialogHelper.dismissDialog(getParentFragmentManager(), "loading_dialog");
                break;
            case 4037:
                // Uses the loading_dialog tag so a closing response, a global dialog event or
                // setLoadingVisible(false) can dismiss it.
                dialogHelper.createDialog(DialogBuilder.DialogType.PROGRESS).setTag("loading_dialog").setCancelable(true).setMessage(SettingsFragmentProvider.updating_minutes).show(getParentFragmentManager());
                break;
            case 2167:
                updateMinutesText();
                break;
            default:
                break;
        }
    }

    /**
     * Called by the reward manager once onAttach has registered this fragment; uses the same
     * mapping as refreshVideoState.
     */
    @Override
    public void onRewardStatusChanged(int newStatus) {
        updateVideoButton(newStatus);
    }

    @Override
    public void onResume() {
        // Refreshes the reward row on every resume, then serves a one-shot open_partner_offers
        // launch extra.
        super.onResume();
        refreshVideoState();
        final Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            // The simulated tap uses the row's own id, which equals ViewIds.additional_offers
            // because setupViews found the row by that id, so onProductClick sends it to the view
            // model.
            if (intent.getBooleanExtra("open_partner_offers", false)) {
                //get partner offers
                onProductClick(additionalOffersItem.getProduct(), additionalOffersItem.getId());
                //Remove boolean from start intent as we don't need this anymore
                activity.getIntent().removeExtra("open_partner_offers");
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning from the settings screens opened by the dialogs
        // repeats the account and Play Services check.
        checkGooglePlayServices();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built here, after setupViews, and scoped to this fragment so it outlives a recreated
        // view.
        viewModel = new ViewModelProvider(this, viewModelFactory).get(GetMinutesViewModel.class);

        BillingProduct storeProduct = null;
        boolean shouldStartSubscription = false;
        Bundle arguments = getArguments();
        // An optional product_sku argument preselects a product. A missing SKU, or one productDao
        // does not know, means nothing is preselected, and the subscription flag defaults to
        // false.
        if (arguments != null) {
            shouldStartSubscription = arguments.getBoolean("extra_should_start_subscription");
            String productSku = arguments.getString("product_sku");
            if (productSku != null) {
                storeProduct = productDao.getProductBySku(productSku);
            }
        }
        if (storeProduct != null) {
            viewModel.onProductSelected(storeProduct, shouldStartSubscription);
        }

        // Observers are tied to the view lifecycle owner instead of the fragment, matching the
        // view references they update.
        viewModel.getDialog().observe(getViewLifecycleOwner(), this::showDialog);
        viewModel.getPurchasedProduct().observe(getViewLifecycleOwner(), this::startPurchase);
        viewModel.getWatchVideo().observe(getViewLifecycleOwner(), GetMinutesFragment::clearVideoState);
        viewModel.getAdditionalOffers().observe(getViewLifecycleOwner(), this::showRewardedVideo);
        viewModel.getLoading().observe(getViewLifecycleOwner(), this::setLoadingVisible);
        viewModel.getContactUs().observe(getViewLifecycleOwner(), this::openNavigation);
        viewModel.getResultCode().observe(getViewLifecycleOwner(), this::showPlayServicesError);
        viewModel.getOpenSettings().observe(getViewLifecycleOwner(), this::openNativeSettings);

        globalDialogChannel.getDialogsLiveData().observe(getViewLifecycleOwner(), this::onGlobalDialogEvent);
    }

    /**
     * Dialogs described by the view model are built from their DialogInfo and shown in the parent
     * fragment manager.
     */
    private void showDialog(DialogInfo dialogInfo) {
        dialogHelper.createDialogFromInfo(dialogInfo).show(getParentFragmentManager());
    }

    /**
     * Contract the host activity must implement for onAttach to register anything: handleMessage
     * gets the messages routeMessage does not handle, and onDialogAction gets every dialog button
     * click before the fragment's own handling.
     */
    public interface HostCallback {
        boolean handleMessage(Message msg);

        void onDialogAction(int type, DialogFragment dialog);
    }
}
