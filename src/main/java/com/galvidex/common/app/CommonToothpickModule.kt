/*
 * Registers the app-wide dependency bindings for a Toothpick scope: each interface or type the app
 * injects is mapped to an implementation class, a fixed instance or a provider. All bindings are
 * declared in the module's init block, so they exist as soon as the module is constructed and take
 * effect when the module is installed into a scope. Fixed instances, such as the two preference
 * wrappers, the single-thread dispatcher, the application object and the request service, are
 * created during construction. Provider lambdas capture `application` and `applicationScope` and
 * run only when something is injected. Bindings that add `providesSingleton()` cache the first
 * result; the others add no caching of their own.
 */
package com.galvidex.common.app

import android.accounts.AccountManager
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.res.Resources

import androidx.work.WorkManager

import coil.ImageLoader

import com.braze.Braze
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.google.android.gms.auth.api.credentials.CredentialsClient
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.i18n.phonenumbers.AsYouTypeFormatter
import com.galvidex.analytics.base.Analytics
import com.galvidex.base.media.CoilImageLoaderProvider
import com.galvidex.base.mvi.GeneralIntentTimberLogger
import com.galvidex.base.mvi.IntentHandler
import com.galvidex.base.ui.dialog.DialogCallbacks
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.MainNavigationImpl
import com.galvidex.common.account.data.network.PRRAccountNetworkApi
import com.galvidex.common.account.repository.CombinedAccountRepository
import com.galvidex.common.account.repository.LocalAccountNotificationSettingRepository
import com.galvidex.common.account.repository.RemoteAccountPhoneRepository
import com.galvidex.common.app.base.AnalyticsToothpickProvider
import com.galvidex.common.app.state.domain.AppStateRepository
import com.galvidex.common.app.state.repository.InMemoryAppStateRepo
import com.galvidex.common.beans.UserProfile
import com.galvidex.common.braze.logging.BrazeProvider
import com.galvidex.common.braze.logging.TimerProvider
import com.galvidex.common.communication.data.repository.LocalAccountCommunicationsMetadataRepository
import com.galvidex.common.communication.data.repository.LocalConversationItemRepository
import com.galvidex.common.communication.data.repository.LocalConversationThreadRepository
import com.galvidex.common.communication.data.repository.LocalGroupRepository
import com.galvidex.common.communication.domain.api.PingerCommunicationsModel
import com.galvidex.common.config.PingerNetworkConfig
import com.galvidex.common.config.PingerNetworkUserInfo
import com.galvidex.common.config.domain.FirebaseConfigRepository
import com.galvidex.common.config.firebase.FirebaseRemoteConfigProvider
import com.galvidex.common.config.firebase.FirebaseRemoteConfigRepository
import com.galvidex.common.credential.google.CredentialsRepositoryImpl
import com.galvidex.common.db.DBDataMigration49To50Impl
import com.galvidex.common.db.DatabaseTask
import com.galvidex.common.db.MainDbCorruptionChainImpl
import com.galvidex.common.db.MigratePstnRedirecStateToDb
import com.galvidex.common.db.MigrateToMediaTypes
import com.galvidex.common.db.MigrateUserSpecificDataPrefsToAccountCommunicationsMetadataDb
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.logger.PingerNetworkLogger
import com.galvidex.common.media.InsertIntoMediaStoreProvider
import com.galvidex.common.media.MediaSaver2
import com.galvidex.common.store.AppPreferencesQualifier
import com.galvidex.common.store.AutoLoginPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import com.galvidex.common.util.AndroidDeviceInformation
import com.galvidex.permissions.AndroidPermissionRequester
import com.galvidex.permissions.PermissionRequester
import com.galvidex.pingerrestrequest.AppComponent2
import com.galvidex.textfree.call.analytics.AnalyticsWrapper
import com.galvidex.textfree.call.app.PingerUserAuthenticationHandler
import com.galvidex.textfree.call.app.TFApplication
import com.galvidex.textfree.call.app.provider.AndroidColorProvider
import com.galvidex.textfree.call.app.provider.AndroidStringProvider
import com.galvidex.textfree.call.autoreply.repository.AutoReplyRepositoryImpl
import com.galvidex.textfree.call.billing.LocalProductDao
import com.galvidex.textfree.call.billing.PingerBillingClient
import com.galvidex.textfree.call.billing.ProductDao
import com.galvidex.textfree.call.billing.StaticSubscriptionProductDao
import com.galvidex.textfree.call.billing.SubscriptionProductDao
import com.galvidex.textfree.call.billing.SubscriptionsDao
import com.galvidex.textfree.call.billing.SubscriptionsSharedPreferencesDao
import com.galvidex.textfree.call.billing.v3.PingerBillingClientV3
import com.galvidex.textfree.call.calling.dal.IncomingCallMetadataRepoImpl
import com.galvidex.textfree.call.changenumber.data.repository.RemoteChangePhoneNumberRepository
import com.galvidex.textfree.call.communications.MessageSendingApi
import com.galvidex.textfree.call.communications.PingerSendMessageNetworkAPI
import com.galvidex.textfree.call.contacts.data.repository.LocalBlockNumberRepositoryImpl
import com.galvidex.textfree.call.contacts.data.repository.LocalNabContactRepository
import com.galvidex.textfree.call.conversation.data.repository.LocalRepositoryMarker
import com.galvidex.textfree.call.conversation.view.ConversationItemProviderImpl
import com.galvidex.textfree.call.conversation.view.ConversationItemRenderer
import com.galvidex.textfree.call.db.bsm.BSMMessageDaoGateway
import com.galvidex.textfree.call.db.bsm.BSMThreadDaoGateway
import com.galvidex.textfree.call.db.textfree.CommunicationItemsDaoGateway
import com.galvidex.textfree.call.db.textfree.PurchasesDaoGateway
import com.galvidex.textfree.call.errorreports.WebServiceErrorManager
import com.galvidex.textfree.call.errorreports.domain.ErrorReportRepository
import com.galvidex.textfree.call.errorreports.repository.LocalErrorReportsRepository
import com.galvidex.textfree.call.group.data.dao.GroupDaoGateway
import com.galvidex.textfree.call.group.data.dao.GroupMembersDaoGateway
import com.galvidex.textfree.call.group.data.repository.GroupDao
import com.galvidex.textfree.call.group.data.repository.GroupMembersDao
import com.galvidex.textfree.call.group.data.repository.LocalGroupMembersRepository
import com.galvidex.textfree.call.group.viewmodel.GroupDetailsAction
import com.galvidex.textfree.call.group.viewmodel.actions.MainGroupDetailsAction
import com.galvidex.textfree.call.inbox.data.repository.LocalBSMInfoRepositoryImpl
import com.galvidex.textfree.call.inbox.data.repository.LocalBSMMessageRepositoryImpl
import com.galvidex.textfree.call.inbox.data.repository.LocalBSMThreadRepositoryImpl
import com.galvidex.textfree.call.inbox.data.repository.LocalInboxRepositoryImpl
import com.galvidex.textfree.call.location.FusedLocationProviderClientProvider
import com.galvidex.textfree.call.logging.BsmReportingRequestFactory
import com.galvidex.textfree.call.media.data.repository.RemoteBinaryDownloadRepository
import com.galvidex.textfree.call.messages.sender.base.MessageSenderManager
import com.galvidex.textfree.call.net.PingerAuthFailure
import com.galvidex.textfree.call.net.factories.PingerBSMReportingRequestFactory
import com.galvidex.textfree.call.notifications.CallNotificationListener
import com.galvidex.textfree.call.notifications.NotificationManagerProvider
import com.galvidex.textfree.call.notifications.accounthold.presentation.AccountHoldNotificationPresenter
import com.galvidex.textfree.call.notifications.accounthold.view.AccountHoldNotification
import com.galvidex.textfree.call.notifications.call.presentation.CallNotificationDisplay
import com.galvidex.textfree.call.notifications.call.presentation.CallNotificationPresenter
import com.galvidex.textfree.call.notifications.call.view.CustomViewCallNotification
import com.galvidex.textfree.call.notifications.incomingcall.presentation.IncomingCallNotificationPresenter
import com.galvidex.textfree.call.notifications.limitedstate.presentation.LimitedStateNotificationPresenter
import com.galvidex.textfree.call.notifications.limitedstate.view.LimitedStateNotification
import com.galvidex.textfree.call.notifications.messages.presentation.MessageNotificationPresenter
import com.galvidex.textfree.call.notifications.messages.presentation.MessagesNotificationPresenter
import com.galvidex.textfree.call.notifications.messages.view.MessageNotification
import com.galvidex.textfree.call.notifications.missedcall.presentation.MissedCallNotificationPresenter
import com.galvidex.textfree.call.notifications.missedcall.presentation.MissedCallNotificationView
import com.galvidex.textfree.call.notifications.missedcall.view.MissedCallNotification
import com.galvidex.textfree.call.purchases.data.net.PRRPurchasesApi
import com.galvidex.textfree.call.purchases.data.repository.PurchasesApi
import com.galvidex.textfree.call.purchases.data.repository.PurchasesDao
import com.galvidex.textfree.call.purchases.data.repository.PurchasesRepositoryImpl
import com.galvidex.textfree.call.purchases.data.repository.RemoteProductRepository
import com.galvidex.textfree.call.push.data.repository.RemotePushNotificationRepository
import com.galvidex.textfree.call.registration.data.repository.PlayIntegrityRepositoryImpl
import com.galvidex.textfree.call.registration.data.repository.ReCaptchaEnterpriseRepository
import com.galvidex.textfree.call.registration.data.repository.RecaptchaEnterpriseClientProvider
import com.galvidex.textfree.call.subscriptions.data.repository.SubscriptionsRequestServiceRepo
import com.galvidex.textfree.call.support.SupportNavigationImpl
import com.galvidex.textfree.call.util.AttachmentActionListener
import com.galvidex.textfree.call.util.FrameMetricsTraceImpl
import com.galvidex.textfree.call.util.SingleThreadExecutor
import com.galvidex.textfree.call.util.communication.AndroidTimingLoggerProvider
import com.galvidex.textfree.call.util.dialog.DialogControllerImpl
import com.galvidex.textfree.call.util.googleplayservices.data.repository.LocalGooglePlayServicesRepository
import com.galvidex.textfree.call.util.helpers.NavigationHelper
import com.galvidex.textfree.call.util.providers.AsYouTypeFormatterProvider
import com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.data.RemoteVoicemailGreetingsRepository
import com.galvidex.unifiedlogger.logging.LogMarker

import com.fingerprintjs.android.fingerprint.FingerprinterFactory

import app.messaging2.CommunicationsRefresher
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkCallbacks
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.device2.DeviceInformation
import app.requests.ScopeDependencyProvider
import app.timing.StopwatchFactory
import app.di2.DependencyQualifier
import app.credential.PasswordManagerClient
import app.purchases.PurchaseStore
import app.purchases.PurchaseVerifier
import app.ui.ColorProvider
import app.ui.StringProvider
import navigation.BooleanCallback
import navigation.HomeScreenNavigator as MainNavigation
import navigation.WebLinkNavigator
import callbacks.CompletionHandler
import callbacks.ErrorHandler
import callbacks.ParamsHandler
import callbacks.ResultHandler
import communications.AccountDao
import communications.ConversationItemDao
import communications.ConversationThreadDao
import communications.GroupMemberDao
import data.dao.ConversationInfoDao
import data.dao.MessageDao
import data.dao.ThreadDao
import data.dao.ThreadSummaryDao
import app.threads.BackendService
import app.threads.ConversationListener
import account.api.AccountEventListener
import account.api.AccountRepository
import account.api.AccountSettingsRepository
import account.api.AccountStatusSource
import obritra.ObriTraUpdater
import greetings.GreetingRepository
import contacts.data.ContactRepository
import contacts.data.LocalBlockNumberRepository
import file.download.FileDownloader
import group.GroupApi
import group.GroupMembersFetcher
import qualifier.ApiQualifier
import qualifier.ConnectionQualifier
import qualifier.RequestQualifier
import list.StringListLoader
import voice.call.CallEventListener
import ui.notification.AccountHoldNotificationView
import registration.PlayIntegrityRepository
import registration.ReCaptchaClientProvider
import registration.ReCaptchaRepository
import playservices.GooglePlayServicesRepository
import changephonenumber.ChangePhoneNumberRepository
import missedcalls.MissedCallNotificationPresentation
import pushrepository.PushNotificationRepository
import contract.AccountHoldNotificationContract
import contract.LimitedStateNotificationContract
import app.limitedstate.LimitedStateNotificationView
import com.galvidex.textfree.call.notifications.common.presentation.NotificationPresenter
import incomingcall.IncomingCallNotificationPresentation
import callmetadata.IncomingCallMetadataRepo

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher

import java.util.Timer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import javax.inject.Inject

import toothpick.Lazy
import toothpick.Scope
import toothpick.config.Module
import toothpick.ktp.binding.bind
import attestation.AttestationClient
import com.galvidex.base.coroutines.DispatcherQualifier
import com.galvidex.base.coroutines.MainDispatcherQualifier
import com.galvidex.common.credential.google.SmartLockRepositoryImpl
import com.galvidex.common.messaging.RequestService
import com.galvidex.textfree.call.notifications.PingerNotificationManager
import com.galvidex.textfree.call.notifications.TFNotificationManager
import com.galvidex.textfree.call.registration.data.repository.AttestationRepositoryImpl
import com.galvidex.videoprocessing.compressor.MiviVexVideoCompressor
import com.galvidex.videoprocessing.compressor.VideoCompressor
import com.galvidex.videoprocessing.transcoder.MediaTranscoder
import net.mivivex.androidtranscoder.MediaTranscoderImpl
import com.galvidex.textfree.call.user.data.dao.UserInfoDaoGateway
import com.galvidex.textfree.call.user.data.repository.LocalUserInfoRepository
import com.galvidex.textfree.call.user.data.repository.UserInfoDao
import userinfo.UserInfoRepository
import com.galvidex.common.communication.data.repository.LocalCommunicationsRepo
import repositories.CommunicationsRepository
import com.google.android.gms.safetynet.SafetyNet
import com.google.android.gms.safetynet.SafetyNetClient
import com.galvidex.utilities.phonenumber.VerticalServiceCodeUtils
import smartlock.SmartLockCredentialsStore
import com.galvidex.textfree.call.registration.data.repository.RemoteAccountRepository
import registration.AccountRepository as RegistrationAccountRepository

/**
 * `application` and `applicationScope` are plain constructor parameters, not properties; they are
 * read in init and captured by the provider lambdas below, which keep them referenced for as long
 * as those bindings live.
 */
class CommonToothpickModule(application: Application, applicationScope: Scope) : Module() {

    /**
     * Every binding is declared here, in one pass at construction; nothing is added later. A plain
     * `.to(...)` or `toClass<...>()` binding makes Toothpick build the implementation through its
     * factory on each request, unless that class carries its own scope annotation; the binding
     * itself adds no sharing.
     */
    init {
        // The provider class is asked once; because of `providesSingleton()`, every later
        // `CallNotificationListener` injection gets that same cached object.
        bind(CallNotificationListener::class.java)
                .toProvider(NotificationManagerProvider::class.java)
                .providesSingleton()
        bind(CommunicationsRefresher::class.java).to(PingerCommunicationsModel::class.java)
        // No `providesSingleton()` here, so `FlavorProfileProvider` is consulted again on every
        // `UserProfile` injection.
        bind(UserProfile::class.java).toProvider(FlavorProfileProvider::class.java)
        bind(MessageSendingApi::class.java).to(PingerSendMessageNetworkAPI::class.java)
        bind(PermissionRequester::class.java).to(AndroidPermissionRequester::class.java)

        // `toInstance` builds this wrapper right now, while the module is being constructed, and
        // hands the same object to every injection that asks for it under
        // `AppPreferencesQualifier`.
        bind(SharedPreferencesWrapper::class.java)
                .withName(AppPreferencesQualifier::class.java)
                .toInstance(
                        SharedPreferencesWrapper(
                                application,
                                "com.galvidex.textfree.settings"
                        )
                )
        // A second, separate wrapper over a different string, kept apart from the one above only
        // by its qualifier; asking for `SharedPreferencesWrapper` without a name matches neither
        // binding.
        bind(SharedPreferencesWrapper::class.java)
                .withName(AutoLoginPreferencesQualifier::class.java)
                .toInstance(
                        SharedPreferencesWrapper(
                                application,
                                "com.galvidex.textfree.settings.persistent"
                        )
                )
        // The generated factories of the preference classes ask for the two wrappers under their
        // short names ("b" for the app preferences, "a" for the persistent ones); these hand out
        // the same two instances as the qualifier bindings above.
        bind(SharedPreferencesWrapper::class.java).withName("com.galvidex.common.store.b")
                .toProviderInstance { applicationScope.getInstance(SharedPreferencesWrapper::class.java, AppPreferencesQualifier::class.java.name) }
        // The lambda runs on each injection and looks the wrapper up in `applicationScope` by the
        // qualifier class's name. It can only succeed when that scope can resolve the qualifier
        // bindings above, for example because this module is installed in it; otherwise the lookup
        // fails at injection time.
        bind(SharedPreferencesWrapper::class.java).withName("com.galvidex.common.store.a")
                .toProviderInstance { applicationScope.getInstance(SharedPreferencesWrapper::class.java, AutoLoginPreferencesQualifier::class.java.name) }
        bind(BsmReportingRequestFactory::class.java)
                .to(PingerBSMReportingRequestFactory::class.java)
        // From here to `ErrorCallback`, the network and metrics interfaces from the `app.network`
        // and `app.metrics` packages are mapped to this app's own classes, so that library code
        // gets app behaviour without depending on it.
        bind(NetworkConfig::class.java).to(PingerNetworkConfig::class.java)
        bind(DeviceInformation::class.java).to(AndroidDeviceInformation::class.java)
        bind(NetworkCallbacks::class.java).to(PingerUserAuthenticationHandler::class.java)
        bind(Logger2::class.java).to(PingerNetworkLogger::class.java)
        bind(NetworkUserInfo::class.java).to(PingerNetworkUserInfo::class.java)
        bind(NetworkAuthFailure::class.java).to(PingerAuthFailure::class.java)
        bind(ErrorCallback::class.java).to(WebServiceErrorManager::class.java)
        // One `ScopeDependencyProvider` is built now around the application scope passed to this
        // module, and every `AppComponent2` injection shares it.
        bind(AppComponent2::class.java)
                .toInstance(ScopeDependencyProvider(applicationScope))

        // `getTFApplication()` is evaluated once, during construction; whatever it returns at that
        // moment is what gets bound, and later calls are never consulted.
        bind(TFApplication::class.java).toInstance(TFApplication.getTFApplication())
        bind(StopwatchFactory::class.java).to(AndroidTimingLoggerProvider::class.java)

        // Call notification wiring: the incoming-call presentation and the call event listener
        // resolve to their presenter classes.
        bind(IncomingCallNotificationPresentation::class.java).to(IncomingCallNotificationPresenter::class.java)
        bind(CallEventListener::class.java).to(CallNotificationPresenter::class.java)
        // UI text and colours are reached through these interfaces, so code that asks for them
        // needs no Android context of its own.
        bind(StringProvider::class.java).to(AndroidStringProvider::class.java)
        bind(ColorProvider::class.java).to(AndroidColorProvider::class.java)

        // The subscription list loader, the stored subscriptions and the subscription product
        // catalogue are bound to their request-service, shared-preferences and static
        // implementations.
        bind(StringListLoader::class.java).to(SubscriptionsRequestServiceRepo::class.java)
        bind(SubscriptionsDao::class.java).to(SubscriptionsSharedPreferencesDao::class.java)
        bind(SubscriptionProductDao::class.java).to(StaticSubscriptionProductDao::class.java)

        // The interface names here do not describe the implementations: a request for
        // `BackendService` gets `BSMThreadDaoGateway`, `ConversationListener` gets
        // `BSMMessageDaoGateway`, and the three data DAOs get the local BSM repositories. Callers
        // must go by these mappings, not by the names.
        bind(BackendService::class.java).to(BSMThreadDaoGateway::class.java)
        bind(ConversationListener::class.java).to(BSMMessageDaoGateway::class.java)
        bind(ThreadDao::class.java).to(LocalBSMThreadRepositoryImpl::class.java)
        bind(MessageDao::class.java).to(LocalBSMMessageRepositoryImpl::class.java)
        bind(ConversationInfoDao::class.java).to(LocalBSMInfoRepositoryImpl::class.java)
        bind(LocalRepositoryMarker::class.java).to(CommunicationItemsDaoGateway::class.java)

        // These three qualifiers select different thread pools. `ConnectionQualifier` gets the I/O
        // pool, `RequestQualifier` gets the main thread and `ApiQualifier` gets the CPU-bound
        // Default pool. Swapping two of them would move blocking or UI work onto the wrong
        // threads.
        bind(CoroutineDispatcher::class.java)
                .withName(ConnectionQualifier::class.java)
                .toInstance(Dispatchers.IO)
        bind(CoroutineDispatcher::class.java)
                .withName(RequestQualifier::class.java)
                .toInstance(Dispatchers.Main)
        bind(CoroutineDispatcher::class.java)
                .withName(ApiQualifier::class.java)
                .toInstance(Dispatchers.Default)
        // Names some classes and generated factories use for the same dispatchers: IO work under
        // DispatcherQualifier and "a", main-thread work under "b".
        bind(CoroutineDispatcher::class.java).withName(DispatcherQualifier::class.java).toInstance(Dispatchers.IO)
        bind(CoroutineDispatcher::class.java).withName("com.galvidex.common.coroutines.a").toInstance(Dispatchers.IO)
        bind(CoroutineDispatcher::class.java).withName("com.galvidex.common.coroutines.b").toInstance(Dispatchers.Main)
        bind(CoroutineDispatcher::class.java).withName(MainDispatcherQualifier::class.java).toInstance(Dispatchers.Main)
        // The executor and its one thread are created when the module is constructed. Every
        // `DependencyQualifier` injection shares that thread, so work dispatched through it runs
        // one task at a time, in the order it was submitted.
        bind(CoroutineDispatcher::class.java)
            .withName(DependencyQualifier::class.java)
            .toInstance(Executors.newSingleThreadExecutor().asCoroutineDispatcher())

        bind(ChangePhoneNumberRepository::class.java).to(RemoteChangePhoneNumberRepository::class.java)
        bind(GooglePlayServicesRepository::class.java).to(LocalGooglePlayServicesRepository::class.java)
        // Without `providesSingleton()`, the provider is called again each time a location client
        // is injected.
        bind(FusedLocationProviderClient::class.java).toProvider(FusedLocationProviderClientProvider::class.java)

        // Binary downloads go through the remote repository; error reports are kept by a local
        // repository.
        bind(FileDownloader::class.java).to(RemoteBinaryDownloadRepository::class.java)
        bind(ErrorReportRepository::class.java).to(LocalErrorReportsRepository::class.java)

        // Device-integrity checks for registration: Play Integrity and the attestation client map
        // to their repository classes.
        bind(PlayIntegrityRepository::class.java).to(PlayIntegrityRepositoryImpl::class.java)
        bind(AttestationClient::class.java).to(AttestationRepositoryImpl::class.java)

        // Each notification kind binds its contract or presenter and its view as a separate pair,
        // so either side can be replaced on its own.
        bind(AccountHoldNotificationContract::class.java).to(AccountHoldNotificationPresenter::class.java)
        bind(AccountHoldNotificationView::class.java).to(AccountHoldNotification::class.java)

        bind(LimitedStateNotificationContract::class.java).to(LimitedStateNotificationPresenter::class.java)
        bind(LimitedStateNotificationView::class.java).to(LimitedStateNotification::class.java)

        // reCAPTCHA support: both the repository and the client provider resolve to the Enterprise
        // implementations.
        bind(ReCaptchaRepository::class.java).to(ReCaptchaEnterpriseRepository::class.java)
        bind(ReCaptchaClientProvider::class.java).to(RecaptchaEnterpriseClientProvider::class.java)
        // Kotlin `bind<...>()` with a `KClass` provider; the manager is created once and then
        // cached.
        bind<com.google.android.play.core.integrity.IntegrityManager>().toProvider(IntegrityManagerProvider::class).providesSingleton()

        // Billing goes through the V3 client, purchases are stored through the DAO gateway and
        // exposed as a `PurchaseStore` by the repository.
        bind(PingerBillingClient::class.java).to(PingerBillingClientV3::class.java)
        bind(PurchasesDao::class.java).to(PurchasesDaoGateway::class.java)
        bind(PurchaseStore::class.java).to(PurchasesRepositoryImpl::class.java)

        // Product data, the purchases API and purchase verification are bound here;
        // `PurchaseVerifier` resolves to the remote product repository.
        bind(ProductDao::class.java).to(LocalProductDao::class.java)
        bind(PurchasesApi::class.java).to(PRRPurchasesApi::class.java)
        // The media saver comes from a provider with no singleton flag, so that provider is asked
        // on each injection.
        bind(MediaSaver2::class.java).toProvider(InsertIntoMediaStoreProvider::class.java)

        bind(PurchaseVerifier::class.java).to(RemoteProductRepository::class.java)

        // Contacts are read from the local NAB repository; the inbox thread summaries come from
        // the local inbox repository.
        bind(ContactRepository::class.java).to(LocalNabContactRepository::class.java)

        bind(ThreadSummaryDao::class.java).to(LocalInboxRepositoryImpl::class.java)

        // Blocked numbers are kept by a local repository.
        bind(LocalBlockNumberRepository::class.java)
                .to(LocalBlockNumberRepositoryImpl::class.java)

        // Group members: the DAO maps to the gateway, and fetching maps to the local members
        // repository.
        bind(GroupMembersDao::class.java).to(GroupMembersDaoGateway::class.java)

        bind(GroupMembersFetcher::class.java).to(LocalGroupMembersRepository::class.java)

        // Missed-call notifications bind presenter and view the same way as the other notification
        // pairs.
        bind(MissedCallNotificationPresentation::class.java).to(MissedCallNotificationPresenter::class.java)
        bind(MissedCallNotificationView::class.java).to(MissedCallNotification::class.java)

        // A single in-app message manager is created on first use and then reused.
        bind<BrazeInAppMessageManager>().toProvider(BrazeInAppMessageManagerProvider::class).providesSingleton()

        bind(DialogCallbacks::class.java).to(DialogControllerImpl::class.java)

        // Two separate bindings: `NotificationPresenter` resolves to the messages presenter, while
        // `MessageNotificationPresenter` resolves to the `MessageNotification` view class.
        bind(NotificationPresenter::class.java).to(MessagesNotificationPresenter::class.java)

        bind(MessageNotificationPresenter::class.java).to(MessageNotification::class.java)
        bind(GroupDao::class.java).to(GroupDaoGateway::class.java)

        bind(GroupMemberDao::class.java).to(LocalGroupRepository::class.java)

        // These three objects are created now, at module construction, through their factory
        // methods or constructor, and each is shared by every injection.
        bind(MessageSenderManager::class.java).toInstance(MessageSenderManager.create())
        bind(VerticalServiceCodeUtils::class.java).toInstance(VerticalServiceCodeUtils())
        bind(MessageSenderManager.MessageHandler::class.java).toInstance(MessageSenderManager.createMessageHandler())

        // Credential storage: the password manager client and the SmartLock store map to their
        // Google-backed repository classes; the `CredentialsClient` itself is built once by its
        // provider.
        bind(PasswordManagerClient::class.java).to(CredentialsRepositoryImpl::class.java)
        bind(SmartLockCredentialsStore::class.java).to(SmartLockRepositoryImpl::class.java)
        bind<CredentialsClient>().toProvider(CredentialsClientProvider::class).providesSingleton()

        // One `ImageLoader` is reused everywhere, so all image requests share its memory cache and
        // request handling.
        bind(ImageLoader::class.java).toProvider(CoilImageLoaderProvider::class.java).providesSingleton()

        // An anonymous `LogMarker` created once at construction and shared by every injection; it
        // declares no members other than the field below.
        bind(LogMarker::class.java).toInstance(
                object : LogMarker {
                    // `Lazy` defers creating the `PingerLogger` until `get()` is first called, and
                    // then returns that same object. The `lateinit` field stays unset until
                    // something injects this object's members, and reading it before then throws
                    // `UninitializedPropertyAccessException`.
                    @Inject
                    lateinit var pingerLogger: Lazy<PingerLogger>
                })

        bind(IncomingCallMetadataRepo::class.java).to(IncomingCallMetadataRepoImpl::class.java)

        // Analytics is built once by its provider and cached.
        bind<Analytics>().toProvider(AnalyticsToothpickProvider::class).providesSingleton()
        // Intent logging, web-link navigation and the analytics logger adapter are each bound to
        // their concrete helpers.
        bind(IntentHandler::class.java).to(GeneralIntentTimberLogger::class.java)
        bind(WebLinkNavigator::class.java).to(NavigationHelper::class.java)
        bind(AnalyticsLogger2::class.java).to(AnalyticsWrapper::class.java)
        bind(ConversationThreadDao::class.java).to(LocalConversationThreadRepository::class.java)
        // `toClass` is the Kotlin form of `.to(...)` and behaves the same way.
        bind<CallNotificationDisplay>().toClass<CustomViewCallNotification>()

        // `BrazeProvider` and `TimerProvider` are each called once. A single `java.util.Timer`
        // runs all of its tasks on its one background thread, one after another.
        bind(Braze::class.java).toProvider(BrazeProvider::class.java).providesSingleton()
        bind(Timer::class.java).toProvider(TimerProvider::class.java).providesSingleton()
        // `BooleanCallback` resolves to the support navigation class.
        bind(BooleanCallback::class.java).to(SupportNavigationImpl::class.java)

        // The lambda runs on each injection; `WorkManager.getInstance` returns the process-wide
        // instance for the application context.
        bind<WorkManager>().toProviderInstance { WorkManager.getInstance(application) }
        // The `ObriTraUpdater` interface resolves to the auto-reply repository.
        bind<ObriTraUpdater>().toClass<AutoReplyRepositoryImpl>()

        bind(AppStateRepository::class.java).to(InMemoryAppStateRepo::class.java)
        bind(ConversationItemDao::class.java).to(LocalConversationItemRepository::class.java)
        bind<GroupMemberDao>().toClass<LocalGroupRepository>()
        // Fully qualified because two classes share the simple name `LocalGroupRepository`.
        // `GroupApi` gets the one in `textfree.call.group.data.repository`, not the imported one
        // from `common.communication`.
        bind<GroupApi>().toClass<com.galvidex.textfree.call.group.data.repository.LocalGroupRepository>()
        bind<PushNotificationRepository>().toClass<RemotePushNotificationRepository>()

        // Voicemail greetings are fetched through the remote repository. Any injected
        // `ExecutorService` is the app's `SingleThreadExecutor` class.
        bind(GreetingRepository::class.java).to(RemoteVoicemailGreetingsRepository::class.java)

        bind(ExecutorService::class.java).to(SingleThreadExecutor::class.java)

        // Remote config is created once by its provider; the repository interface above it is
        // built per request.
        bind<FirebaseRemoteConfig>().toProvider(FirebaseRemoteConfigProvider::class).providesSingleton()
        bind<FirebaseConfigRepository>().toClass<FirebaseRemoteConfigRepository>()

        // Called on each injection; Firebase returns its default `FirebasePerformance` instance
        // every time.
        bind<FirebasePerformance>()
            .toProviderInstance { FirebasePerformance.getInstance() }

        // Database upkeep classes are exposed through generic callback interfaces. `DatabaseTask`
        // gets the corruption chain, and `ParamsHandler` gets the version 49-to-50 data migration.
        bind<DatabaseTask>().toClass<MainDbCorruptionChainImpl>()
        bind<ParamsHandler>().toClass<DBDataMigration49To50Impl>()

        // The remaining migrations are each reached through one of the `callbacks` interfaces:
        // result, error and completion handlers each map to one migration class.
        bind<ResultHandler>().toClass<MigrateUserSpecificDataPrefsToAccountCommunicationsMetadataDb>()
        bind<ErrorHandler>().toClass<MigratePstnRedirecStateToDb>()
        bind<CompletionHandler>().toClass<MigrateToMediaTypes>()

        // Conversation item rendering resolves to the item provider, and
        // `AttachmentActionListener` resolves to the frame-metrics trace class.
        bind<ConversationItemRenderer>().toClass<ConversationItemProviderImpl>()
        bind<AttachmentActionListener>().toClass<FrameMetricsTraceImpl>()

        // Account layer: the repository is the combined one, events go to the remote phone
        // repository, the DAO is the local communications-metadata repository, and settings come
        // from the local notification-setting repository.
        bind<AccountRepository>().toClass<CombinedAccountRepository>()
        bind<AccountEventListener>().toClass<RemoteAccountPhoneRepository>()
        bind<AccountDao>().toClass<LocalAccountCommunicationsMetadataRepository>()
        bind<AccountSettingsRepository>().toClass<LocalAccountNotificationSettingRepository>()

        // `MainNavigation` is an import alias for `navigation.HomeScreenNavigator`, so this
        // binding is for that interface.
        bind<MainNavigation>().toClass<MainNavigationImpl>()

        // The fingerprinter is built from the application on first injection, then cached by
        // `providesSingleton()`.
        bind<com.fingerprintjs.android.fingerprint.Fingerprinter>().toProviderInstance { FingerprinterFactory.create(application) }.providesSingleton()
        // The SafetyNet client is likewise created once from the application and reused.
        bind<SafetyNetClient>().toProviderInstance { SafetyNet.getClient(application) }.providesSingleton()

        // Account status is read through the PRR account network API.
        bind<AccountStatusSource>().toClass<PRRAccountNetworkApi>()

        // No singleton flag, so the provider is asked on each injection. An `AsYouTypeFormatter`
        // keeps the digits typed so far, so one shared formatter would mix input from separate
        // fields.
        bind(AsYouTypeFormatter::class.java).toProvider(AsYouTypeFormatterProvider::class.java)

        // This form defers `create()` until the first injection and then caches its result.
        bind(MessageSenderManager::class.java).toProviderInstance { MessageSenderManager.create() }.providesSingleton()

        // The app-wide request queue is the one RequestService.getInstance() holds.
        bind(RequestService::class.java).toInstance(RequestService.getInstance())
        // Notification management, video compression, media transcoding, user info storage and
        // communications storage are each mapped to one concrete class.
        bind(PingerNotificationManager::class.java).to(TFNotificationManager::class.java)
        bind(VideoCompressor::class.java).to(MiviVexVideoCompressor::class.java)
        bind(MediaTranscoder::class.java).to(MediaTranscoderImpl::class.java)
        bind(UserInfoDao::class.java).to(UserInfoDaoGateway::class.java)
        bind(UserInfoRepository::class.java).to(LocalUserInfoRepository::class.java)
        bind(CommunicationsRepository::class.java).to(LocalCommunicationsRepo::class.java)
        // `RegistrationAccountRepository` is an import alias for `registration.AccountRepository`,
        // a different interface from the `account.api.AccountRepository` bound earlier; it
        // resolves to the remote account repository.
        bind(RegistrationAccountRepository::class.java).to(RemoteAccountRepository::class.java)

        // Group detail actions resolve to the main action class.
        bind<GroupDetailsAction>().toClass<MainGroupDetailsAction>()

        // Android system services and the application's resources, looked up from the application
        // on each injection.
        bind<NotificationManager>().toProviderInstance {
            // The non-null cast throws at injection time if the service lookup returns null or
            // another type.
            application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        // `AccountManager.get` is called for the application context on each injection.
        bind<AccountManager>().toProviderInstance { AccountManager.get(application) }
        // Read on each injection, so callers get the application's `Resources` as they are at that
        // moment.
        bind<Resources>().toProviderInstance { application.resources }

    }
}
