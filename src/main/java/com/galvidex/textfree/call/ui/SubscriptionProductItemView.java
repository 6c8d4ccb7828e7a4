/*
 * Shows one subscription product as a list row. Construction inflates the layout, resolves the
 * child views and injects the BillingClient from the Toothpick scope of the application context.
 * bind then picks an expiration time and an expires-or-renews flag, either from the latest of
 * several related product groups or from the product alone. It fills the info line with the
 * formatted date, sets a display name when one is known and applies padding.
 */
package com.galvidex.textfree.call.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galvidex.textfree.call.billing.BillingClient;
import com.galvidex.textfree.call.billing.SubscriptionsDao;
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct.BundleAddOn;
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct.BundleExtra;
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct.ExtraPackAddOn;
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct.ExtraPackPlan;
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct.FullPlan;
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct.GroupedExtra;
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct.GroupedPlan;
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct.PremiumPlan;
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct.RemoveAds;
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct.StandaloneAddOn;
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct.StandaloneExtra;
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct.StandalonePlan;
import com.galvidex.textfree.call.billing.product.SubscriptionProduct;
import com.galvidex.utilities.ScreenUtils;
import com.galvidex.utilities.date.PingerDateUtils;

import io.github.inflationx.calligraphy3.CalligraphyUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import model.ProductInfo;

import toothpick.Scope;
import toothpick.Toothpick;

import res.DimenIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

/**
 * {@link android.view.View} implementation for {@link SubscriptionProduct} items.
 *
 */
public class SubscriptionProductItemView extends ConstraintLayout {

    /**
     * These are found in the inflated layout by initViews. setOptionalText hides each one when it
     * is given null or empty text.
     */
    private TextView nameView;
    private TextView secondTextView;
    private TextView infoTextView;
    /**
     * Only setUpgradeButtonVisibility shows or hides this button here, and initViews sets its font
     * to the medium font.
     */
    protected TextView upgradeButton;

    /**
     * This field is non-private so SubscriptionProductItemView__MemberInjector can assign it. It
     * stays null until initViews calls scope.inject, and bind and every owns helper need it.
     */
    @Inject
    BillingClient pingerBillingClient;

    public SubscriptionProductItemView(Context context) {
        this(context, null);
    }

    public SubscriptionProductItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubscriptionProductItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * This needs layout params to be set already. initViews installs params with MATCH_PARENT
     * width and height 0, and this replaces that height with the pixel size of the given
     * dimension.
     */
    public void setLayoutHeight(@DimenRes int resourceId) {
        getLayoutParams().height = getResources().getDimensionPixelSize(resourceId);
    }

    public void setPurchaseInfoText(String text) {
        setOptionalText(infoTextView, text);
    }

    public void setPurchaseName(String name) {
        setOptionalText(nameView, name);
    }

    public void setPurchaseSecondText(String secondText) {
        setOptionalText(secondTextView, secondText);
    }

    /**
     * The argument is unboxed, so null throws NullPointerException. false uses GONE, which removes
     * the button from layout instead of only hiding it.
     */
    public void setUpgradeButtonVisibility(Boolean shouldBeVisibleBoolean){
        upgradeButton.setVisibility(shouldBeVisibleBoolean ? VISIBLE: GONE);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(LayoutIds.purchase_item_view, this, true);
        nameView = findViewById(ViewIds.purchase_name);
        secondTextView = findViewById(ViewIds.purchase_second_text);
        infoTextView = findViewById(ViewIds.purchase_info_text);
        upgradeButton = findViewById(ViewIds.purchase_upgrade_button);
        CalligraphyUtils.applyFontToTextView(context, (TextView) upgradeButton, FontType.FONT_MEDIUM.getFontPath());
        final LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        setLayoutParams(layoutParams);

        // Resolves the theme's selectableItemBackground attribute to a resource id, so the whole
        // row shows the standard touch feedback.
        final TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        setBackgroundResource(typedValue.resourceId);
        // Injection runs last, after the child views exist. The scope is keyed by the application
        // context, not by the view's own context.
        Scope scope = Toothpick.openScope(context.getApplicationContext());
        scope.inject(this);
    }

    /**
     * This is true only when isExpiring reports true for the full plan and both bundle products.
     * The first false short-circuits the remaining calls.
     */
    private boolean ownsFullBundle() {
        return pingerBillingClient.isExpiring(FullPlan.INSTANCE)
                && pingerBillingClient.isExpiring(BundleAddOn.INSTANCE)
                && pingerBillingClient.isExpiring(BundleExtra.INSTANCE);
    }

    /**
     * Same check as ownsFullBundle, with the premium plan in place of the full plan.
     */
    private boolean ownsPremiumBundle() {
        return pingerBillingClient.isExpiring(PremiumPlan.INSTANCE)
                && pingerBillingClient.isExpiring(BundleAddOn.INSTANCE)
                && pingerBillingClient.isExpiring(BundleExtra.INSTANCE);
    }

    /**
     * True only when both extra-pack products report isExpiring.
     */
    private boolean ownsExtraPack() {
        return pingerBillingClient.isExpiring(ExtraPackAddOn.INSTANCE)
                && pingerBillingClient.isExpiring(ExtraPackPlan.INSTANCE);
    }

    /**
     * Returns the largest expiration time read from the DAO for the full plan, bundle extra,
     * premium plan and bundle add-on.
     */
    private long getMaxTierPrice(SubscriptionsDao subscriptionsDao) {
        return Math.max(subscriptionsDao.getExpirationTime(FullPlan.INSTANCE),
                Math.max(subscriptionsDao.getExpirationTime(BundleExtra.INSTANCE),
                        Math.max(subscriptionsDao.getExpirationTime(PremiumPlan.INSTANCE),
                                subscriptionsDao.getExpirationTime(BundleAddOn.INSTANCE))));
    }

    /**
     * Returns the larger expiration time of the two extra-pack products.
     */
    private long getMaxExtraPrice(SubscriptionsDao subscriptionsDao) {
        return Math.max(subscriptionsDao.getExpirationTime(ExtraPackPlan.INSTANCE),
                subscriptionsDao.getExpirationTime(ExtraPackAddOn.INSTANCE));
    }

    private long getPlanPrice(SubscriptionsDao subscriptionsDao) {
        return subscriptionsDao.getExpirationTime(StandalonePlan.INSTANCE);
    }

    private boolean ownsPlanProduct() {
        return pingerBillingClient.isExpiring(StandalonePlan.INSTANCE);
    }

    /**
     * Null or empty text sets the view to GONE and leaves its old text in place.
     */
    private void setOptionalText(TextView textView, String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Only the name is set: RemoveAds gets the remove-ads string, the four plan products get the
     * app-subscription string, and any other product gets no name.
     */
    protected ProductInfo buildProductInfo(SubscriptionProduct product) {
        ProductInfo productInfo = new ProductInfo();

        if (product.equals(RemoveAds.INSTANCE)) {
            productInfo.setName(getResources().getString(StringIds.remove_ads));
        }
        if (product.equals(PremiumPlan.INSTANCE)
                || product.equals(FullPlan.INSTANCE)
                || product.equals(StandalonePlan.INSTANCE)
                || product.equals(ExtraPackPlan.INSTANCE)) {
            productInfo.setName(getResources().getString(StringIds.app_subscription));
        }
        return productInfo;

    }

    /**
     * Unlike setOptionalText, this always shows the info view and also raises the row to the 68dp
     * height to fit the date line.
     */
    private void setPurchaseDate(String purchaseDate) {
        infoTextView.setVisibility(View.VISIBLE);
        setLayoutHeight(DimenIds.dimen_68dp);
        infoTextView.setText(purchaseDate);
    }

    public void bind(SubscriptionProduct product, ScreenUtils screenUtils, PingerDateUtils pingerDateUtils, SubscriptionsDao subscriptionsDao) {
        // The value starts at -1, so the first pair with a time of 0 or more replaces it.
        long expiryTime = -1;
        boolean isExpiration = false;
        if (product.equals(BundleExtra.INSTANCE)
                || product.equals(FullPlan.INSTANCE)
                || product.equals(ExtraPackPlan.INSTANCE)
                || product.equals(StandalonePlan.INSTANCE)
                || product.equals(PremiumPlan.INSTANCE)
                || product.equals(BundleAddOn.INSTANCE)
                || product.equals(ExtraPackAddOn.INSTANCE)
                || product.equals(StandaloneAddOn.INSTANCE)
                || product.equals(StandaloneExtra.INSTANCE)
                || product.equals(GroupedPlan.INSTANCE)
                || product.equals(GroupedExtra.INSTANCE)) {
            // Grouped products show the latest time found among the related subscriptions
            List<Pair<Long, Boolean>> priceIsExpirationPairs = new ArrayList<>();

            // Each of the six candidates pairs a group's latest expiration time with that group's
            // isExpiring result. The first two pairs share the same tier time.
            priceIsExpirationPairs.add(new Pair<>(getMaxTierPrice(subscriptionsDao), ownsPremiumBundle()));
            priceIsExpirationPairs.add(new Pair<>(getMaxTierPrice(subscriptionsDao), ownsFullBundle()));
            priceIsExpirationPairs.add(new Pair<>(getMaxExtraPrice(subscriptionsDao), ownsExtraPack()));
            priceIsExpirationPairs.add(new Pair<>(getPlanPrice(subscriptionsDao), ownsPlanProduct()));
            priceIsExpirationPairs.add(new Pair<>(subscriptionsDao.getExpirationTime(StandaloneAddOn.INSTANCE), pingerBillingClient.isExpiring(StandaloneAddOn.INSTANCE)));
            priceIsExpirationPairs.add(new Pair<>(subscriptionsDao.getExpirationTime(StandaloneExtra.INSTANCE), pingerBillingClient.isExpiring(StandaloneExtra.INSTANCE)));

            // Keeps the pair with the strictly largest time, so on a tie the earlier pair wins.
            // For example, tier 0, extra 500, plan 300 and the rest 0 give expiryTime 500, with
            // ownsExtraPack's result as the flag.
            for (Pair<Long, Boolean> pricePair : priceIsExpirationPairs) {
                if (pricePair.first > expiryTime) {
                    expiryTime = pricePair.first;
                    isExpiration = pricePair.second;
                }
            }
        } else {
            // Any other product uses its own expiration time, and its flag comes from willNotRenew
            // instead of isExpiring.
            expiryTime = subscriptionsDao.getExpirationTime(product);
            isExpiration = pingerBillingClient.willNotRenew(product);
        }
        // A time of 0 or less, including the -1 start, hides the info line and leaves the row
        // height as it was.
        if (expiryTime > 0) {
            String expiryText = getExpiryText(isExpiration, expiryTime, pingerDateUtils);
            setPurchaseDate(expiryText);
        } else {
            infoTextView.setVisibility(View.GONE);
        }

        // nameView is written only when a non-empty name comes back, so an unnamed product keeps
        // whatever text the view held before.
        ProductInfo productInfo = buildProductInfo(product);
        String productName = productInfo.getName();
        if (!TextUtils.isEmpty(productName)) {
            nameView.setText(productName);
        }
        // Padding is reapplied on every bind: 16dp left and right and 8dp top and bottom,
        // converted to pixels by screenUtils.
        int margin8dp = screenUtils.dpToPx(8);
        int margin16dp = screenUtils.dpToPx(16);
        setPadding(margin16dp, margin8dp, margin16dp, margin8dp);
    }

    /**
     * true selects the expires-on string and false the renews-on string. The date formatted by
     * pingerDateUtils fills that string's format argument.
     */
    private String getExpiryText(boolean isExpiration, long expiryTime, PingerDateUtils pingerDateUtils) {
        int listingTimeStringKey = isExpiration ? StringIds.expires_on : StringIds.renews_on;
        return getContext().getString(listingTimeStringKey, pingerDateUtils.formatDate(expiryTime));
    }
}
