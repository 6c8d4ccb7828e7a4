/*
 * Holds, through injection, the flavor profile, encryption utilities, logger, version provider and
 * three preference stores: application, persistent application and persistent device. The class
 * declares no members of its own.
 */
package com.galvidex.textfree.call.util.purchase

import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.store.preferences.ApplicationPreferences
import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences
import com.galvidex.common.store.preferences.persistent.PersistentDevicePreferences
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.textfree.call.util.EncryptionUtils
import com.galvidex.textfree.call.util.helpers.VersionProvider
import javax.inject.Inject

class PurchaseHeadersSetter @Inject constructor(
    private val tfProfile: FlavorProfile,
    private val encryptionUtils: EncryptionUtils,
    private val pingerLogger: PingerLogger,
    private val versionProvider: VersionProvider,
    private val applicationPreferences: ApplicationPreferences,
    private val persistentApplicationPreferences: PersistentApplicationPreferences,
    private val persistentDevicePreferences: PersistentDevicePreferences
)
