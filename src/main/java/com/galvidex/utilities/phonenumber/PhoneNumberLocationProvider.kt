/*
 * Declares one shared instance that receives the phone-number validator, normalizer, utility
 * provider, formatter and geocoder provider through injection.
 */
package com.galvidex.utilities.phonenumber

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PhoneNumberLocationProvider @Inject constructor(
    private val phoneNumberValidator: PhoneNumberValidator,
    private val phoneNumberNormalizer: PhoneNumberNormalizer,
    private val phoneNumberUtilProvider: PhoneNumberUtilProvider,
    private val phoneNumberFormatter: PhoneNumberFormatter,
    private val geocoderProvider: GeocoderProvider,

    ) {
}
