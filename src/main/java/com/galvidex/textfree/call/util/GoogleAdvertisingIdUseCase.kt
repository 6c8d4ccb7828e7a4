/*
 * Reads the device's Google advertising ID on a background coroutine and passes it to the stored
 * preferences, the Braze logger and the ads controller. refreshAdvertisingId returns at once. The
 * lookup runs in a new CoroutineScope on the IO dispatcher, and nothing else holds or cancels that
 * scope.
 */
package com.galvidex.textfree.call.util

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences
import com.galvidex.textfree.call.logging.PingerBrazeLogger
import app.ads2.AdsController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.IOException
import java.util.logging.Level
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class GoogleAdvertisingIdUseCase @Inject constructor(
    private val persistentApplicationPreferences: PersistentApplicationPreferences,
    private val pingerLogger: PingerLogger,
    private val context: Context,
    private val pingerBrazeLogger: PingerBrazeLogger,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider
) {

    fun refreshAdvertisingId() {
        CoroutineScope(coroutineDispatcherProvider.ioDispatcher).launch {
            val adInfo: AdvertisingIdClient.Info
            try {
                // getAdvertisingIdInfo talks to Google Play services and can block or throw, which
                // is why it runs on the IO dispatcher inside the try.
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                // Braze and the preference are written only when the ID differs from the stored
                // one; a null ID still overwrites the preference but is not sent to Braze.
                if (adInfo.id != persistentApplicationPreferences.googleAdvertisingId) {
                    adInfo.id?.let { pingerBrazeLogger.setAdvertisingId(it, adInfo.isLimitAdTrackingEnabled) }
                    persistentApplicationPreferences.setGoogleAdvertisingId(adInfo.id)
                }
                // The ads controller is updated on every refresh, whether or not the ID changed.
                AdsController.setAdsKeyword(adInfo.id)
                AdsController.setAdsPersonalized(adInfo.isLimitAdTrackingEnabled)
                pingerLogger.logToUnifiedLogger(
                    Level.INFO,
                    "Google advertising id saved with value: " +
                            adInfo.id +
                            ". Ad tracking limit enabled: " +
                            adInfo.isLimitAdTrackingEnabled
                )
            } catch (e: IllegalStateException) {
                // Each of these failures only prints a stack trace, so the preferences and ads
                // settings keep their previous values.
                e.printStackTrace()
            } catch (e: GooglePlayServicesRepairableException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: GooglePlayServicesNotAvailableException) {
                e.printStackTrace()
            } catch (e: SecurityException) {
                e.printStackTrace()
            }
        }
    }
}
