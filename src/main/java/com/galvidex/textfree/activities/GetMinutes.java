/*
 * Offers three ways to get calling minutes: TapjoyConnect partner offers, a video reward ad
 * through AdManager, and a purchase picked from a list built from the PurchaseManager inventory.
 * The purchase is not made here: confirming a SKU returns its id to the caller as the
 * "selected_sku" extra with RESULT_OK and finishes. Dialogs are shown through AlertDialogFragment
 * with string tags, and onDialogButtonClick dispatches on those tags, so each tag must match
 * between show and handler. Intent extras can click one of the buttons automatically on resume.
 * Video ad results arrive in onAdResult, which stores them in FlurryKeyProvider.
 */
package com.galvidex.textfree.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galvidex.misadex.ui.AdView;
import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.base.BaseActionBarFragmentActivity;
import com.galvidex.textfree.app.TFApplication;
import com.galvidex.textfree.voice.managers.VoiceManager;
import com.tapjoy.TapjoyConnect;

import java.util.List;

import o.ActiveCallTracker;
import o.AdManager;
import o.AdResult;
import o.AdResultListener;
import o.AdResultUpdater;
import o.AlertDialogFragment;
import o.Analytics;
import o.AppLogger2;
import o.AppUtils;
import o.EventBus;
import o.FlurryKeyProvider;
import o.Inventory;
import o.InventoryLoader;
import o.InventoryResult;
import o.MessageBus;
import o.MessageSender;
import o.ProductCatalog;
import o.PurchaseManager;
import o.ScreenInfo;
import o.SkuItem;

public class GetMinutes extends BaseActionBarFragmentActivity implements View.OnClickListener,
        AdResultListener, AlertDialogFragment.Listener {

    /**
     * A single-choice list dialog whose items and button labels travel in its arguments bundle
     * under fixed keys. The dialog fragment itself is the click listener for the items and for
     * both buttons.
     */
    public static class BuyMinutesDialog extends AlertDialogFragment.BaseDialog {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return createChoiceDialog(savedInstanceState);
        }

        /**
         * The keys written here are the ones createChoiceDialog reads back: "items",
         * "positiveButtonText" and "negativeButtonText".
         */
        private static DialogFragment newInstance(CharSequence[] items, CharSequence positive,
                CharSequence negative) {
            Bundle bundle = new Bundle();
            bundle.putCharSequenceArray("items", items);
            bundle.putCharSequence("positiveButtonText", positive);
            bundle.putCharSequence("negativeButtonText", negative);

            BuyMinutesDialog fragment = new BuyMinutesDialog();
            fragment.setArguments(bundle);
            return fragment;
        }

        public AlertDialog createChoiceDialog(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle bundle = getDialogArguments(savedInstanceState);
            CharSequence posiveText = bundle.getCharSequence("positiveButtonText");
            CharSequence negativeText = bundle.getCharSequence("negativeButtonText");
            ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getActivity(),
                    R.layout.minutes_and_points_layout, android.R.id.text1,
                    bundle.getCharSequenceArray("items"));
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity())
                    .setSingleChoiceItems(adapter, 0, this).setNegativeButton(negativeText, this)
                    .setPositiveButton(posiveText, this);
            return dialogBuilder.create();
        }
    }

    private Inventory inventory;

    /**
     * Holds the SKU ids in the same order as the dialog items, so a clicked item position indexes
     * straight into this list.
     */
    private List<String> skuList;
    /**
     * Set to the first SKU when the list opens, replaced on each item click, and read when the
     * positive button confirms.
     */
    private SkuItem selectedSku;
    private TextView balanceText;
    private TextView buyMinutesButton, partnerOffersButton;
    private TextView videoRewardButton;
    private ProgressBar videoRewardProgress;

    /**
     * Set in onResume when this screen starts a video ad load, and cleared once availability is
     * logged in onAdResult or onDestroy, so each request logs its result once.
     */
    private boolean videoRewardRequested;

    // Static access to the video reward views.
    public static ProgressBar getVideoRewardProgress(GetMinutes minutes) {
        return minutes.videoRewardProgress;
    }

    public static TextView getVideoRewardButton(GetMinutes minutes) {
        return minutes.videoRewardButton;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_minutes);
        videoRewardProgress = (ProgressBar) findViewById(R.id.video_reward_progress);

        partnerOffersButton = (TextView) findViewById(R.id.tapjoy_earn_minutes);
        partnerOffersButton.setOnClickListener(this);

        videoRewardButton = (TextView) findViewById(R.id.video_reward);
        videoRewardButton.setOnClickListener(this);

        buyMinutesButton = (TextView) findViewById(R.id.buy_minutes);
        // Network is checked once, at creation: without it the buy button is hidden and gets no
        // listener.
        if (TFApplication.getInstance().isNetworkAvailable()) {
            buyMinutesButton.setOnClickListener(this);
        } else {
            buyMinutesButton.setVisibility(View.GONE);
        }

        balanceText = (TextView) findViewById(R.id.balance);
        updateBalance();
        // The inventory cached now is replaced by a fresh read from PurchaseManager when
        // loadInventory succeeds.
        inventory = PurchaseManager.getInstance().getInventory();
        skuList = ProductCatalog.getSkuList(ProductCatalog.getSkuIds());
        registerMessageHandlers();
    }

    @Override
    protected void onResume() {
        super.onResume();

        AdResult flyrtAdResult = FlurryKeyProvider.getInstance().getRewardAd();
        // A ready ad only logs availability and leaves the button as it is.
        if (flyrtAdResult != null && flyrtAdResult.isReady()) {
            Analytics.getInstance().logEvent("Ads screen videoreward availability",
                    true);
            Analytics.getInstance().logEvent("Ads screen videoreward availability",
                    "available", "yes", true);
        } else {
            // With no ready ad, the button is disabled and shows a checking text next to the
            // spinner. A load starts only if none is already loaded, and only then is
            // videoRewardRequested set.
            videoRewardButton.setEnabled(false);
            videoRewardProgress.setVisibility(View.VISIBLE);
            videoRewardButton.setText(getString(R.string.checking_for_video));
            if (!AdManager.isLoaded(AdView.AdType.VIDEO_REWARD)) {
                AdManager.load(AdView.AdType.VIDEO_REWARD);
                Analytics.getInstance().logEvent("Ads screen videoreward availability", true);
                videoRewardRequested = true;
            }
        }

        // Each auto-open extra is removed after use, so a later resume does not click the button
        // again.
        if (getIntent().getBooleanExtra("show_purchase_list", false)) {
            buyMinutesButton.performClick();
            getIntent().removeExtra("show_purchase_list");
        }

        // The video auto-open needs a ready ad; if none is ready, the extra stays and is tried
        // again on a later resume.
        if ((flyrtAdResult != null) && flyrtAdResult.isReady()) {
            if (getIntent().getBooleanExtra("open_video_reward", false)) {
                videoRewardButton.performClick();
                getIntent().removeExtra("open_video_reward");
            }
        }
        if (getIntent().getBooleanExtra("open_partner_offers", false)) {
            partnerOffersButton.performClick();
            getIntent().removeExtra("open_partner_offers");
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If an ad is loaded it is released. A request that was still waiting for a result is
        // logged as not available at this point, and the flag is cleared.
        if (AdManager.isLoaded(AdView.AdType.VIDEO_REWARD)) {
            AdManager.release(AdView.AdType.VIDEO_REWARD);
            if (videoRewardRequested) {
                Analytics.getInstance().logEvent("Ads screen videoreward availability",
                        "available", "no", true);
                videoRewardRequested = false;
            }

        }

        // This undoes the MessageBus registration made in registerMessageHandlers.
        MessageBus.getInstance().unregister(this);
    }

    @Override
    protected boolean hasMOS() {
        return false;
    }

    @Override
    protected void homeButtonPressed() {
        startActivity(getLastUsedMainActivity());
    }

    @Override
    protected boolean startedFromDrawer() {
        Intent intent = getIntent();
        return intent != null && intent.hasExtra("started_from_drawer")
                && intent.getBooleanExtra("started_from_drawer", false);
    }

    @Override
    public ScreenInfo.ScreenType getScreenType() {
        return ScreenInfo.ScreenType.GET_MINTUES;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected void onPageSelected(int position) {
    }

    @Override
    protected int getNavigationIcon() {
        return -1;
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.get_minutes);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tapjoy_earn_minutes:
            case R.id.video_reward:
                // Both earn buttons share the online and on-call checks and differ only in the
                // tracked label and the final action.
                AppUtils.trackClick(v.getId() == R.id.tapjoy_earn_minutes ? "Partner Offers"
                        : "Watch Video");
                if (!AppUtils.isOnline()) {
                    showNoInternetDialog();
                } else {
                    // Earning is blocked during an active call. When the store is available, the
                    // dialog offers to buy minutes instead, and its positive button leads back to
                    // buy_minutes through the no_earning_allowed_dialog handler.
                    if (VoiceManager.getInstance().isCallActive()) {
                        if (!PurchaseManager.getInstance().isStoreAvailable()) {
                            AlertDialogFragment.show(
                                    getSupportFragmentManager(),
                                    AlertDialogFragment.createDialog(
                                            getString(R.string.cannot_earn_minutes_while_on_call_old_GP),
                                            null, -1, getString(R.string.cancel)),
                                    "no_earning_allowed_dialog");
                        } else {
                            AlertDialogFragment.show(
                                    getSupportFragmentManager(),
                                    AlertDialogFragment.createDialog(
                                            getString(R.string.cannot_earn_minutes_while_on_call),
                                            null, -1, getString(R.string.button_buy_minutes),
                                            getString(R.string.no_thanks)),
                                            "no_earning_allowed_dialog");
                        }
                    } else {
                        if (v.getId() == R.id.tapjoy_earn_minutes) {
                            TapjoyConnect.getTapjoyConnectInstance().showOffers();
                        } else {
                            AdManager
                                    .show(AdView.AdType.VIDEO_REWARD, FlurryKeyProvider.getInstance().getRewardAd());
                        }
                    }
                }
                break;
            case R.id.buy_minutes:
                AppUtils.trackClick("Buy Minutes");
                // The checks run in order: network, a non-empty account name, then store
                // availability. Only when all three pass is the inventory loaded.
                if (!AppUtils.isOnline()) {
                    showNoInternetDialog();
                } else if (TextUtils.isEmpty(ActiveCallTracker.getInstance().getAccountName())) {
                    AlertDialogFragment.show(getSupportFragmentManager(),
                            AlertDialogFragment.createDialog(
                                    getString(R.string.google_account_needed_to_buy_minutes),
                                    getString(R.string.title_account_missing), -1,
                                    getString(R.string.button_show_me), getString(R.string.cancel)),
                                    "no_google_account_dialog");
                } else if (!PurchaseManager.getInstance().isStoreAvailable()) {
                    AlertDialogFragment.show(getSupportFragmentManager(),
                            AlertDialogFragment.createMessage(
                            getString(R.string.update_play_store), null), null);

                } else {
                    // The loading dialog is dismissed by this tag in InventoryCallback, whether
                    // the load succeeds or fails.
                    AlertDialogFragment.show(getSupportFragmentManager(),
                            AlertDialogFragment.createLoadingDialog(this),
                            "loading_progress_dialog");
                    PurchaseManager.getInstance().loadInventory(new InventoryCallback());
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onDialogButtonClick(int which, final DialogFragment dialog) {
        // The base handling runs first, and then this activity reacts according to the dialog's
        // tag.
        super.onDialogButtonClick(which, dialog);
        if ("buy_minutes_dialog".equals(dialog.getTag())) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // selectedSku is already set here, because showBuyMinutesDialog picks the
                    // first SKU before it shows this dialog.
                    AppLogger2.getInstance()
                            .info("request purchase: " + selectedSku.getSkuId());
                    Intent intent = new Intent();
                    intent.putExtra("selected_sku", selectedSku.getSkuId());
                    // The actual purchase is left to the caller, which reads selected_sku from the
                    // result intent.
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    break;// Cancel was clicked
                // Item clicks report their list position, which is 0 or more, while the buttons
                // report the negative BUTTON_ constants. The default branch therefore receives an
                // index into skuList.
                default:// sku selected
                    selectedSku = inventory.getItem(skuList.get(which));
                    break;
            }
        } else if ("no_internet_dialog".equals(dialog.getTag())) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Settings opens as a result request with code 1028, and the cancel button
                    // closes this screen.
                    startActivityForResult(
                            new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS),
                            1028);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    finish();
                    break;
            }
        } else if ("no_google_account_dialog".equals(dialog.getTag())) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    startActivityForResult(
                            new Intent(android.provider.Settings.ACTION_SYNC_SETTINGS),
                            1028);
                    break;
                default:
                    break;
            }
            // finish runs for every button of this dialog, so the screen closes even after sync
            // settings has been opened.
            finish();
        } else if ("no_earning_allowed_dialog".equals(dialog.getTag())) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // The positive button goes back into the buy flow by clicking the buy_minutes
                // view, so all of that button's checks run again.
                findViewById(R.id.buy_minutes).performClick();
            }
        }
    }

    @Override
    public boolean onSuccessMessage(Message msg) {
        switch (msg.what) {
            case 2097:
            case 2099:
            case 2106:
                // These three codes refresh the balance; any other code goes to the base class.
                updateBalance();
                return true;
            default:
                return super.onSuccessMessage(msg);
        }
    }

    private void registerMessageHandlers() {
        EventBus.getInstance().register(2106, this, 0);
        EventBus.getInstance().register(2099, this, 0);
        EventBus.getInstance().register(2097, this, 0);
        // Unlike the three EventBus codes, 2086 is registered on MessageBus, and this is the
        // registration that onDestroy removes.
        MessageBus.getInstance().register(2086, this, 0);
    }

    private void showNoInternetDialog() {
        AlertDialogFragment.show(getSupportFragmentManager(), AlertDialogFragment.createDialog(
                getString(R.string.error_get_minutes_no_internet_body),
                getString(R.string.error_no_internet_title), -1,
                getString(R.string.menu_item_settings), getString(R.string.cancel)),
                "no_internet_dialog");
    }

    @SuppressWarnings("deprecation")
    private void updateBalance() {
        // Minutes use the same rounding down as elsewhere, so 59 seconds shows 0. The formatted
        // string is parsed as HTML, so any markup in the resource is rendered.
        balanceText.setText(Html.fromHtml(getString(R.string.minutes_remaining, (VoiceManager
                .getInstance().getCallSecondsRemaining() * 1000L / 60000L))));
    }

    private void showBuyMinutesDialog() {
        // One label is built per SKU in skuList order, so item positions line up with skuList
        // indexes.
        CharSequence[] items = new CharSequence[skuList.size()];
        int index = 0;
        SkuItem skuItem;
        for (String sku : skuList) {
            skuItem = inventory.getItem(sku);
            items[index++] = getString(R.string.description_buy_item, skuItem.getTitle(),
                    skuItem.getPrice());
        }
        // The first SKU is preselected to match item 0, which the dialog shows as checked at the
        // start.
        selectedSku = inventory.getItem(skuList.get(0));
        AlertDialogFragment.show(
                getSupportFragmentManager(),
                BuyMinutesDialog.newInstance(items, getString(R.string.button_buy_minutes),
                        getString(R.string.button_cancel)), "buy_minutes_dialog");
    }

    class InventoryCallback implements InventoryLoader.Callback {

        @Override
        public void onInventoryLoaded(InventoryResult result, Inventory allInventory) {
            AlertDialogFragment.dismiss(getSupportFragmentManager(),
                    "loading_progress_dialog");
            if (result.isSuccess()) {
                // On success the inventory is read again from PurchaseManager instead of being
                // taken from the allInventory argument.
                inventory = PurchaseManager.getInstance().getInventory();
                showBuyMinutesDialog();
            } else {
                // On failure only a toast is shown, and the purchase list is not opened.
                Toast.makeText(GetMinutes.this,
                        R.string.inventor_query_failed, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onAdResult(MessageSender messageSender, Message message) {
        switch (message.what) {
            case 2086:
                // The result may be null. It is still stored, replacing any earlier ad, and a null
                // result is logged as not available.
                AdResult result = (AdResult) message.obj;

                FlurryKeyProvider.getInstance().setRewardAd(result);

                // Availability is logged only when this screen started the request in onResume,
                // and then only once.
                if (videoRewardRequested) {
                    Analytics.getInstance().logEvent(
                            "Ads screen videoreward availability",
                            "available", result == null ? "no" : "yes",
                            true);
                    videoRewardRequested = false;
                }
                // runOnUiThread runs the view update right away when already on the UI thread and
                // posts it to that thread otherwise.
                runOnUiThread(new AdResultUpdater(this, result));
                break;
        }
    }
}
