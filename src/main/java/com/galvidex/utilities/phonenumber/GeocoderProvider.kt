/*
 * Holds the libphonenumber offline geocoder instance, obtained once when this singleton is
 * constructed.
 */
package com.galvidex.utilities.phonenumber

import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder
import javax.inject.Singleton

@Singleton
class GeocoderProvider {

    private val geocoder: PhoneNumberOfflineGeocoder = PhoneNumberOfflineGeocoder.getInstance()

}
