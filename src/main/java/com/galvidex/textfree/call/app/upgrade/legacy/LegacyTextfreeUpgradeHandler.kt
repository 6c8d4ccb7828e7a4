/*
 * Subclasses LegacyUpgradeHandler without adding state: Dagger builds it through the injected
 * constructor, and all 28 dependencies go straight to the base constructor. The only behaviour it
 * changes is createUpgradeRunnable. The base version is not called when the Runnable is requested,
 * but later inside the Runnable it returns. Callers get a Runnable right away. Whatever setup the
 * base method does happens on the thread that runs it, using the version codes captured here.
 */
package com.galvidex.textfree.call.app.upgrade.legacy

import android.content.Context
import app.ui.StringProvider
import com.galvidex.common.beans.UserProfile
import com.galvidex.common.logger.OldLogZipper
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.store.AppPreferencesQualifier
import com.galvidex.common.store.AutoLoginPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import com.galvidex.common.store.preferences.NotificationsPreferences
import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences
import com.galvidex.common.store.preferences.persistent.PersistentDevicePreferences
import com.galvidex.common.store.preferences.persistent.PersistentLoggingPreferences
import com.galvidex.common.store.preferences.persistent.PersistentRateUsPreferences
import com.galvidex.common.user.repository.FlavorUserRepository
import com.galvidex.pingerrestrequest.repository.ConfigurationRepository
import com.galvidex.textfree.call.configuration.ConfigurationRequestHandler
import com.galvidex.textfree.call.db.bsm.BSMGateway
import com.galvidex.textfree.call.db.textfree.CommunicationItemsDaoGateway
import com.galvidex.textfree.call.db.textfree.TextfreeGateway
import com.galvidex.textfree.call.inbox.usecases.DeleteInfoBarUseCase
import com.galvidex.textfree.call.inbox.usecases.UpdateInfoBarUseCase
import com.galvidex.textfree.call.logging.BrazeWrapper
import com.galvidex.textfree.call.logging.PingerBrazeLogger
import com.galvidex.textfree.call.logging.braze.AbstractBrazeAccountAttributesLogger
import com.galvidex.textfree.call.notifications.RefreshNotificationDismissalTimestamp
import com.galvidex.textfree.call.util.file.AudioFileHandler
import com.galvidex.utilities.file.FileHandler
import account.api.AccountRepository
import app.threads.BackendService
import javax.inject.Inject

/**
 * The constructor parameters are plain parameters, not properties, so this class keeps no
 * references of its own and everything is reached through the base class. Arguments pass by
 * position in the same order as declared, so adding, removing or reordering one must be mirrored
 * in the super call. The two SharedPreferencesWrapper parameters differ only by qualifier, so
 * swapping those annotations would hand the base class the wrong store without a compile error.
 */
class LegacyTextfreeUpgradeHandler @Inject constructor(
    @AppPreferencesQualifier sharedPreferencesWrapper: SharedPreferencesWrapper,
    pingerLogger: PingerLogger,
    pingerBrazeLogger: PingerBrazeLogger,
    bsmGateway: BSMGateway,
    persistentLoggingPreferences: PersistentLoggingPreferences,
    notificationsPreferences: NotificationsPreferences,
    persistentDevicePreferences: PersistentDevicePreferences,
    persistentRateUsPreferences: PersistentRateUsPreferences,
    fileHandler: FileHandler,
    audioFileHandler: AudioFileHandler,
    textfreeGateway: TextfreeGateway,
    profile: UserProfile,
    pbrazeAccountAttributesLogger: AbstractBrazeAccountAttributesLogger,
    context: Context,
    deleteInfoBarUseCase: DeleteInfoBarUseCase,
    updateInfoBarUseCase: UpdateInfoBarUseCase,
    oldLogZipper: OldLogZipper,
    configurationRequestHandler: ConfigurationRequestHandler,
    configurationRepository: ConfigurationRepository,
    @AutoLoginPreferencesQualifier sPersistentPreferences: SharedPreferencesWrapper,
    communicationItemsDaoGateway: CommunicationItemsDaoGateway,
    brazeWrapper: BrazeWrapper,
    persistentApplicationPreferences: PersistentApplicationPreferences,
    bsmThreadGateway: BackendService,
    stringProvider: StringProvider,
    refreshNotificationDismissalTimestamp: RefreshNotificationDismissalTimestamp,
    userRepository: FlavorUserRepository,
    accountRepository: AccountRepository
) : LegacyUpgradeHandler(
    sharedPreferencesWrapper,
    pingerLogger,
    pingerBrazeLogger,
    bsmGateway,
    persistentLoggingPreferences,
    notificationsPreferences,
    persistentDevicePreferences,
    persistentRateUsPreferences,
    fileHandler,
    audioFileHandler,
    textfreeGateway,
    profile,
    pbrazeAccountAttributesLogger,
    context,
    deleteInfoBarUseCase,
    updateInfoBarUseCase,
    oldLogZipper,
    configurationRequestHandler,
    configurationRepository,
    sPersistentPreferences,
    communicationItemsDaoGateway,
    brazeWrapper,
    persistentApplicationPreferences,
    bsmThreadGateway,
    stringProvider,
    refreshNotificationDismissalTimestamp,
    userRepository,
    accountRepository
) {
    // The base upgrade steps are only created and run when the returned Runnable runs
    public override fun createUpgradeRunnable(
        lastVersionCode: Int,
        newVersionCode: Int
    ): Runnable {
        // The labelled super call targets the base implementation. Without it, the call would
        // resolve to this override, and each run would build and run another wrapper until the
        // stack overflows. Each run builds a fresh base Runnable, so running the returned Runnable
        // twice builds and runs the base steps twice with the same lastVersionCode and
        // newVersionCode.
        return Runnable { super@LegacyTextfreeUpgradeHandler.createUpgradeRunnable(lastVersionCode, newVersionCode).run() }
    }
}
