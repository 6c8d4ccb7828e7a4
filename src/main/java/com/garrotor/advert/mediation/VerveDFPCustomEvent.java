/*
 * Shared helpers for the ad-server custom events. They read the SDK's extras out of a server
 * Bundle and fill in a default category. They fall back to the extras when no partner keyword is
 * passed in, and they require that the context is an Activity.
 */
package com.garrotor.advert.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.garrotor.advert.Category;
import com.garrotor.advert.R;
import com.garrotor.advert.Log;
import com.garrotor.advert.internal.AdUtils;

@Keep
class VerveDFPCustomEvent {

    protected DFPExtras getAndValidateExtras(Context context, String tag, boolean fromAdView, Bundle serverExtras) {
        DFPExtras verveExtras = null;
        if (serverExtras != null) {
            // Without the class loader, unmarshalling the DFPExtras parcelable from the Bundle
            // could not resolve the class.
            serverExtras.setClassLoader(DFPExtras.class.getClassLoader());
            verveExtras = serverExtras.getParcelable("Verve Ad Network");
        }

        if (verveExtras == null) {
            // A missing extras entry is logged only for non-ad-view callers, but every caller gets
            // a fresh DFPExtras back.
            if (!fromAdView) {
                Log.i(context.getString(R.string.info_mediation_extrasVerveMissing, tag));
            }
            verveExtras = new DFPExtras();
        }

        // Every returned extras object has a category, defaulting to NEWS_AND_INFORMATION.
        if (verveExtras.getCategory() == null) {
            verveExtras.setCategory(Category.NEWS_AND_INFORMATION);
            Log.i(context.getString(R.string.info_mediation_categoryNotSet, tag));
        }

        return verveExtras;
    }

    /**
     * A non-empty keyword passes through unchanged. Otherwise it comes from the extras, and null
     * is returned when that is empty too.
     */
    protected String getAndValidatePartnerKeyword(Context context, String tag, String partnerKeyword, DFPExtras extras) {
        if (TextUtils.isEmpty(partnerKeyword)) {
            Log.i(context.getString(R.string.info_dfp_partnerKeywordEmpty, tag));
            partnerKeyword = AdUtils.getPartnerKeyword(context, tag, extras);
            if (TextUtils.isEmpty(partnerKeyword)) {
                return null;
            }
        }
        return partnerKeyword;
    }

    protected void validateActivity(Context context) {
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("The PublisherAdView must use the context of the Activity!");
        }
    }
}
