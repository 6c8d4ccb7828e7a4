/*
 * Supplies the concrete injectable provider. It takes the same twelve helpers and forwards each
 * one by name to PingerRequestProvider, adding no keys and overriding nothing, so every request
 * built through it behaves exactly as the base factory defines.
 */
package com.galvidex.textfree.call.net

import com.galvidex.base.media.helpers.BitmapUtils
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.common.store.preferences.persistent.PersistentDevicePreferences
import com.galvidex.textfree.call.util.helpers.AccountUtils
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import com.galvidex.textfree.call.util.helpers.VersionProvider
import com.galvidex.utilities.media.ContentTypeParser
import com.galvidex.utilities.media.MediaUtils
import com.galvidex.utilities.network.NetworkUtils
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer
import com.galvidex.utilities.phonenumber.PhoneNumberValidator
import com.galvidex.utilities.stream.StreamUtils
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TextfreeRequestProvider @Inject constructor(
    accountUtils: AccountUtils,
    persistentDevicePreferences: PersistentDevicePreferences,
    bitmapUtils: BitmapUtils,
    mediaUtils: MediaUtils,
    streamUtils: StreamUtils,
    crashlyticsLogger: CrashlyticsLogger,
    phoneNumberValidator: PhoneNumberValidator,
    contentTypeParser: ContentTypeParser,
    phoneNumberHelper: PhoneNumberHelper,
    phoneNumberNormalizer: PhoneNumberNormalizer,
    networkUtils: NetworkUtils,
    versionProvider: VersionProvider
) : PingerRequestProvider(
    accountUtils = accountUtils,
    persistentDevicePreferences = persistentDevicePreferences,
    bitmapUtils = bitmapUtils,
    mediaUtils = mediaUtils,
    crashlyticsLogger = crashlyticsLogger,
    phoneNumberValidator = phoneNumberValidator,
    streamUtils = streamUtils,
    contentTypeParser = contentTypeParser,
    phoneNumberHelper = phoneNumberHelper,
    phoneNumberNormalizer = phoneNumberNormalizer,
    networkUtils = networkUtils,
    versionProvider = versionProvider
)
