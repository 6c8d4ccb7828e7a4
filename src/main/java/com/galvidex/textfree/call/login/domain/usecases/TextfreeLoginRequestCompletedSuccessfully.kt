/*
 * Login-success handler that passes all its collaborators unchanged to
 * LoginRequestCompletedSuccessfully and changes only how account credentials are stored. The base
 * class receives every dependency except SaveAccountCredentials, which this subclass keeps for its
 * saveCredentials override.
 */
package com.galvidex.textfree.call.login.domain.usecases

import android.app.Application
import calls.CallRepository
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.common.store.preferences.AnalyticsPreferences
import com.galvidex.common.store.preferences.ClassOfServicesPreferences
import com.galvidex.textfree.call.app.TFService
import com.galvidex.textfree.call.contacts.ContactSyncHandler
import com.galvidex.textfree.call.registration.domain.usecases.ClearPreviousUserData
import com.galvidex.textfree.call.registration.domain.usecases.SaveAccountCredentials
import com.galvidex.textfree.call.user.domain.usecases.SetFirstSessionUserInfo
import com.galvidex.textfree.call.util.ProfileUpdater
import com.galvidex.textfree.call.util.helpers.UnifiedLoggerHelper
import credentials.PasswordCredential
import credentials.PasswordValue
import javax.inject.Inject

class TextfreeLoginRequestCompletedSuccessfully @Inject constructor(
    application: Application,
    clearPreviousUserData: ClearPreviousUserData,
    analyticsPreferences: AnalyticsPreferences,
    setFirstSessionUserInfo: SetFirstSessionUserInfo,
    contactSyncHandler: ContactSyncHandler,
    unifiedLoggerHelper: UnifiedLoggerHelper,
    tfService: TFService,
    submitMandatoryLoginRequests: SubmitMandatoryLoginRequests,
    callRepository: CallRepository,
    classOfServicesPreferences: ClassOfServicesPreferences,
    profileUpdater: ProfileUpdater,
    coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val saveAccountCredentials: SaveAccountCredentials,
) : LoginRequestCompletedSuccessfully(
    application,
    clearPreviousUserData,
    analyticsPreferences,
    setFirstSessionUserInfo,
    contactSyncHandler,
    unifiedLoggerHelper,
    tfService,
    submitMandatoryLoginRequests,
    callRepository,
    classOfServicesPreferences,
    profileUpdater,
    coroutineDispatcherProvider
) {
    /**
     * Overrides the base class's credential step, and any of the three arguments may be null.
     */
    override fun saveCredentials(
        didToken: String?,
        password: String?,
        username: String?
    ) {
        // didToken goes in as authToken and username as is, while a non-null password is wrapped
        // twice, so "abc" becomes PasswordCredential(PasswordValue("abc")); a null password stays
        // null.
        saveAccountCredentials.save(
            authToken = didToken,
            password = password?.let { PasswordCredential(PasswordValue(it)) },
            username = username
        )
    }
}
