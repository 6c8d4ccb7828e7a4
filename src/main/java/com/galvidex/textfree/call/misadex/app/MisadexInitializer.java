/*
 * A contract for setting up the ad library in two steps. initMisadex receives the application and
 * the app services the ad code reads from, and initialize then receives a context and a file
 * provider. MisadexManager calls them in that order.
 */
package com.galvidex.textfree.call.misadex.app;

import android.app.Application;
import android.content.Context;

import com.galvidex.common.util.CrashlyticsLogger;
import com.galvidex.textfree.call.location.PingerLocationManager;
import com.galvidex.textfree.call.settings.TextFreeSettings;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.util.helpers.StringToEnumConverter;
import com.galvidex.textfree.call.volley.VolleyManager;
import com.galvidex.utilities.date.PingerDateUtils;
import com.galvidex.utilities.file.PingerFileProvider;
import com.galvidex.utilities.phonenumber.PhoneNumberValidator;

/**
 * Sets the ad library up: initMisadex first, then initialize.
 */
public interface MisadexInitializer {

    /**
     * This is the second step; MisadexManager passes the application here as the context.
     */
    void initialize(Context context, PingerFileProvider fileProvider);

    void initMisadex(Application application, TextFreeSettings settings, PingerDateUtils dateUtils, PhoneNumberValidator phoneNumberValidator,
                     StringToEnumConverter stringToEnumConverter, CrashlyticsLogger crashlyticsLogger, VolleyManager volleyManager,
                     PingerLocationManager locationManager, NavigationHelper navigationHelper);
}
