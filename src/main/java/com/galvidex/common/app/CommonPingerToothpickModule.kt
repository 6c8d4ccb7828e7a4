/*
 * Registers the application-wide Toothpick bindings that map the app's interfaces, DAOs,
 * repositories, presenters, notification views and platform clients to concrete classes, instances
 * or providers. All registration happens in the init block, so building the module is also when
 * every toInstance value is created. These include the two preference wrappers, the SafetyNet and
 * Credentials clients, the RestRequestProvider and the objects fetched through getInstance calls.
 * Class and provider bindings are resolved only when something is injected, and the four bindings
 * marked providesSingleton keep their provider's result for the scope. The Application supplies
 * the Context for platform clients, while the scope is passed on only to the REST request factory.
 */
package com.galvidex.common.app

import accounthold.AccountHoldPresenter
import ui.notification.AccountHoldNotificationView
import android.app.Application
import androidx.work.WorkManager
import appstate.AppStateRepository
import bsm.BSMMessageDao
import bsm.BSMThreadDao
import callnotification.CallPresenter
import calls.CallMetadataRepository
import calls.CallRepository
import changephonenumber.ChangePhoneNumberRepository
import coil.ImageLoader
import com.braze.Braze
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.CredentialsClient
import com.google.android.gms.auth.api.credentials.CredentialsOptions
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.safetynet.SafetyNet
import com.google.android.gms.safetynet.SafetyNetClient
import com.galvidex.analytics.base.Analytics
import com.galvidex.base.media.CoilImageLoaderProvider
import com.galvidex.base.mvi.GeneralIntentTimberLogger
import com.galvidex.base.mvi.IntentHandler
import com.galvidex.base.ui.dialog.DialogController
import com.galvidex.base.util.AnalyticsTracker
import com.galvidex.common.app.base.AnalyticsToothpickProvider
import com.galvidex.common.app.state.repository.MemCachedPersistentAppStateRepo
import com.galvidex.common.braze.logging.BrazeProvider
import com.galvidex.common.braze.logging.TimerProvider
import com.galvidex.common.communication.domain.models.PingerCommunicationsModel
import com.galvidex.common.config.PingerNetworkUserInfo
import com.galvidex.common.credential.google.SmartLockRepositoryImpl
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.logger.PingerNetworkLogger
import com.galvidex.common.media.InsertIntoMediaStoreProvider
import com.galvidex.common.navigation.ContactExternalNavigationImpl
import com.galvidex.common.store.AutoLoginPreferencesQualifier as PersistentSettingsQualifier
import com.galvidex.common.store.AppPreferencesQualifier as SettingsQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import com.galvidex.common.util.AndroidDeviceInformation
import com.galvidex.permissions.AndroidPermissionChecker
import com.galvidex.permissions.AndroidPermissionRequester
import com.galvidex.permissions.PermissionChecker
import com.galvidex.permissions.PermissionRequester
import com.galvidex.pingerrestrequest.RestRequestFactory
import com.galvidex.textfree.call.app.PingerUserAuthenticationHandler
import com.galvidex.textfree.call.app.TFApplication
import com.galvidex.textfree.call.app.provider.AndroidColorProvider
import com.galvidex.textfree.call.app.provider.AndroidStringProvider
import com.galvidex.textfree.call.beans.UserAccount
import com.galvidex.textfree.call.billing.BillingClient
import com.galvidex.textfree.call.billing.LocalProductDao
import com.galvidex.textfree.call.billing.ProductDao
import com.galvidex.textfree.call.billing.StaticSubscriptionProductDao
import com.galvidex.textfree.call.billing.SubscriptionProductDao
import com.galvidex.textfree.call.billing.SubscriptionsPreferencesDao
import com.galvidex.textfree.call.billing.SubscriptionsSharedPreferencesDao
import com.galvidex.textfree.call.billing.v3.PingerBillingClientV3
import com.galvidex.textfree.call.calling.dal.IncomingCallMetadataRepoImpl
import com.galvidex.textfree.call.calling.dal.RemoteCallRepository
import com.galvidex.textfree.call.changenumber.data.repository.RemoteChangePhoneNumberRepository
import com.galvidex.textfree.call.communications.MessageSender
import com.galvidex.textfree.call.communications.executor.SingleThreadExecutorService
import com.galvidex.textfree.call.contacts.data.repository.ContactDataSource
import com.galvidex.textfree.call.contacts.data.repository.LocalBlockNumberRepositoryImpl
import com.galvidex.textfree.call.contacts.data.repository.LocalContactRepository
import com.galvidex.textfree.call.conversation.data.repository.CommunicationItemsDao
import com.galvidex.textfree.call.conversation.data.repository.ConversationItemsWithAddressesDao
import com.galvidex.textfree.call.db.bsm.BSMMessageDaoGateway
import com.galvidex.textfree.call.db.bsm.BSMThreadDaoGateway
import com.galvidex.textfree.call.db.textfree.CommunicationItemsDaoGateway
import com.galvidex.textfree.call.db.textfree.PurchasesDaoGateway
import com.galvidex.textfree.call.db.textfree.SendMessageGateway
import com.galvidex.textfree.call.db.textfree.TextfreeGateway
import com.galvidex.textfree.call.db.textfree.util.MediaStoreCursorProvider
import com.galvidex.textfree.call.db.textfree.util.MediaStoreCursorProviderCreator
import com.galvidex.textfree.call.errorreports.WebServiceErrorManager
import com.galvidex.textfree.call.errorreports.domain.ErrorReportsRepository
import com.galvidex.textfree.call.errorreports.repository.LocalErrorReportsRepository
import com.galvidex.textfree.call.group.data.repository.GroupDao
import com.galvidex.textfree.call.group.data.repository.GroupMembersDao
import com.galvidex.textfree.call.inbox.data.repository.LocalBSMInfoRepositoryImpl
import com.galvidex.textfree.call.inbox.data.repository.LocalBSMMessageRepositoryImpl
import com.galvidex.textfree.call.inbox.data.repository.LocalBSMThreadRepositoryImpl
import com.galvidex.textfree.call.inbox.data.repository.LocalConversationRepositoryImpl
import com.galvidex.textfree.call.inbox.data.repository.LocalNativeAdRepositoryImpl
import com.galvidex.textfree.call.inbox.data.repository.RoomNewThreadRepository
import com.galvidex.textfree.call.location.FusedLocationProviderClientProvider
import com.galvidex.textfree.call.logging.BsmReportingRequestFactory
import com.galvidex.textfree.call.media.data.repository.RemoteBinaryDownloadRepository
import com.galvidex.textfree.call.messages.sender.base.MessageSenderFactory
import com.galvidex.textfree.call.net.PingerAuthFailure
import com.galvidex.textfree.call.net.factories.PingerBSMReportingRequestFactory
import com.galvidex.textfree.call.notifications.IncomingCallNotificationViewProvider
import com.galvidex.textfree.call.notifications.accounthold.presentation.AccountHoldNotificationPresenter
import com.galvidex.textfree.call.notifications.accounthold.view.AccountHoldNotification
import com.galvidex.textfree.call.notifications.call.presentation.CallNotificationPresenter
import com.galvidex.textfree.call.notifications.call.view.CustomViewCallNotification
import com.galvidex.textfree.call.notifications.incomingcall.presentation.IncomingCallNotificationPresenter
import com.galvidex.textfree.call.notifications.limitedstate.presentation.LimitedStateNotificationPresenter
import com.galvidex.textfree.call.notifications.limitedstate.view.LimitedStateNotification
import com.galvidex.textfree.call.notifications.messages.presentation.MessageNotificationView
import com.galvidex.textfree.call.notifications.messages.presentation.MessagesNotificationPresenter
import com.galvidex.textfree.call.notifications.messages.view.MessageNotification
import com.galvidex.textfree.call.notifications.missedcall.presentation.MissedCallNotificationPresenter
import com.galvidex.textfree.call.notifications.missedcall.view.MissedCallNotification
import com.galvidex.textfree.call.purchases.data.net.PRRPurchasesApi
import com.galvidex.textfree.call.purchases.data.repository.PurchasesApi
import com.galvidex.textfree.call.purchases.data.repository.PurchasesDao
import com.galvidex.textfree.call.purchases.data.repository.PurchasesRepositoryImpl
import com.galvidex.textfree.call.purchases.data.repository.RemoteProductRepository
import com.galvidex.textfree.call.registration.data.repository.AttestationRepositoryImpl
import com.galvidex.textfree.call.registration.data.repository.ReCaptchaEnterpriseRepository
import com.galvidex.textfree.call.registration.data.repository.RecaptchaEnterpriseClientProvider
import com.galvidex.textfree.call.registration.data.repository.RemoteAccountRepository
import com.galvidex.textfree.call.subscriptions.data.repository.SubscriptionsRequestServiceRepo
import com.galvidex.textfree.call.user.data.dao.UserInfoDaoGateway
import com.galvidex.textfree.call.user.data.repository.LocalUserInfoRepository
import com.galvidex.textfree.call.user.data.repository.UserInfoDao
import com.galvidex.textfree.call.util.communication.AndroidTimingLoggerProvider
import com.galvidex.textfree.call.util.dialog.DialogControllerImpl
import com.galvidex.textfree.call.util.googleplayservices.data.repository.LocalGooglePlayServicesRepository
import com.galvidex.textfree.call.util.helpers.NavigationHelper
import com.galvidex.textfree.call.util.helpers.PingerSendMessageHelper
import com.galvidex.textfree.call.util.helpers.SendMessageHelper
import com.galvidex.textfree.call.voice.balance.dao.VoiceBalancePreferencesDao
import com.galvidex.textfree.call.voice.balance.repository.LocalVoiceBalanceRepository
import com.galvidex.unifiedlogger.logging.UnifiedLogger
import communicationitems.CommunicationItemsRepository
import repositories.CommunicationsRepository
import communicationsmodel.CommunicationsModel
import contacts.BlockNumberRepository
import contacts.CommonContactRepository
import device.DeviceInformation
import dispatchers.DefaultDispatcherQualifier
import dispatchers.IoDispatcherQualifier
import dispatchers.MainDispatcherQualifier
import file.download.FileDownloader
import flavor.FlavorProfile
import groups.GroupMembersRepository
import groups.GroupRepository
import inbox.BSMInfoRepository
import inbox.BSMMessageRepository
import inbox.BSMThreadRepository
import inbox.ConversationRepository
import inbox.NativeAdRepository
import inbox.ThreadRepository
import incomingcall.IncomingCallPresenter
import java.util.Timer
import java.util.concurrent.ExecutorService
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import limitedstate.LimitedStatePresenter
import app.limitedstate.LimitedStateNotificationView
import mediastore.MediaStoreInserter
import messagenotification.MessagesPresenter
import missedcall.MissedCallPresenter
import missedcallview.MissedCallNotificationView
import navigation.ExternalNavigation
import navigation.Navigator
import navigation.SupportNavigation
import network.AuthFailure
import network.AuthenticationHandler
import network.NetworkConfig
import network.NetworkUserInfo
import playservices.PlayServicesRepository
import purchases.ProductRepository
import purchases.PurchasesRepository
import registration.AccountRepository
import registration.AttestationRepository
import registration.ReCaptchaRepository
import registration.RecaptchaClientProvider
import resources.ColorProvider
import app.ui.StringProvider
import restrequest.RestRequestProvider
import smartlock.SmartLockRepository
import subscriptions.SubscriptionsRequestService
import textfreedb.ConversationDao
import textfreedb.TextfreeStore
import timing.TimingLoggerProvider
import toothpick.Lazy
import toothpick.Scope
import toothpick.config.Module
import toothpick.ktp.binding.bind
import userinfo.UserInfoRepository
import voicebalance.VoiceBalanceRepository
import voicebalancedao.VoiceBalanceDao
import webservice.ErrorManager
import webservice.NetworkLogger

/**
 * Neither constructor parameter is stored as a property. The Application is captured by the
 * objects built from it and by the WorkManager lambda, and applicationScope is captured only by
 * RestRequestProvider.
 */
class CommonPingerToothpickModule(application: Application, applicationScope: Scope) : Module() {
    init {
        // A to(...) binding is not resolved here. Toothpick constructs the implementation through
        // its injectable constructor on injection, making a new object each time unless that class
        // declares a scope annotation.
        bind(CommunicationsModel::class.java).to(PingerCommunicationsModel::class.java)
        // FlavorProfile comes from a provider class, so what each injection receives is decided by
        // that provider's get().
        bind(FlavorProfile::class.java).toProvider(FlavorProfileProvider::class.java)
        bind(UserAccount::class.java).toProvider(com.galvidex.common.app.FlavorProfileProvider::class.java)
        bind(MessageSender::class.java).to(com.galvidex.textfree.call.communications.PingerMessageSender::class.java)
        bind(SendMessageHelper::class.java).to(com.galvidex.textfree.call.util.helpers.PingerSendMessageHelper::class.java)
        bind(PermissionRequester::class.java).to(AndroidPermissionRequester::class.java)
        bind(SendMessageGateway::class.java).to(com.galvidex.textfree.call.db.textfree.PingerSendmessageGateway::class.java)
        // Both SharedPreferencesWrapper bindings share one type and are told apart only by name.
        // The qualifiers are imported under aliases, so injection sites must use
        // AppPreferencesQualifier for this one and AutoLoginPreferencesQualifier for the next. An
        // unqualified request matches neither.
        bind(SharedPreferencesWrapper::class.java).withName(SettingsQualifier::class.java).toInstance(
            SharedPreferencesWrapper(
                application,
                "com.galvidex.textfree.settings"
            )
        )
        // This wrapper for a second preference file is created eagerly like the first, so both
        // exist as soon as the module is built.
        bind(SharedPreferencesWrapper::class.java).withName(PersistentSettingsQualifier::class.java).toInstance(
            SharedPreferencesWrapper(
                application,
                "com.galvidex.textfree.settings.persistent"
            )
        )
        bind(BsmReportingRequestFactory::class.java).to(PingerBSMReportingRequestFactory::class.java)
        // From here through ErrorManager, the network layer's contracts are satisfied by app
        // classes. Changing one of these lines changes what every consumer of that interface in
        // this scope receives.
        bind(NetworkConfig::class.java).to(com.galvidex.common.config.PingerNetworkConfig::class.java)
        bind(DeviceInformation::class.java).to(AndroidDeviceInformation::class.java)
        bind(AuthenticationHandler::class.java).to(PingerUserAuthenticationHandler::class.java)
        bind(NetworkLogger::class.java).to(PingerNetworkLogger::class.java)
        bind(PermissionChecker::class.java).to(AndroidPermissionChecker::class.java)
        bind(NetworkUserInfo::class.java).to(PingerNetworkUserInfo::class.java)
        bind(AuthFailure::class.java).to(PingerAuthFailure::class.java)
        bind(ErrorManager::class.java).to(WebServiceErrorManager::class.java)
        bind(SendMessageHelper::class.java).to(PingerSendMessageHelper::class.java)
        // Every plain ExecutorService request in this scope resolves to
        // SingleThreadExecutorService.
        bind(ExecutorService::class.java).to(SingleThreadExecutorService::class.java)
        // The factory is created once, during module construction, with the scope the module was
        // given. This is the only use of applicationScope.
        bind(RestRequestFactory::class.java).toInstance(RestRequestProvider(applicationScope))
        // getInstance() runs while the module is being built, so the application instance has to
        // be available by then. The object returned at that moment is what every injection
        // receives for the life of the scope.
        bind(TFApplication::class.java).toInstance(TFApplication.getInstance())
        bind(TimingLoggerProvider::class.java).to(AndroidTimingLoggerProvider::class.java)
        // ConversationDao and TextfreeStore both resolve to TextfreeGateway. Whether they share
        // one object or get two depends on how TextfreeGateway itself is scoped, since to(...)
        // alone does not make it a singleton.
        bind(ConversationDao::class.java).to(TextfreeGateway::class.java)
        bind(TextfreeStore::class.java).to(TextfreeGateway::class.java)
        // Incoming-call and in-call presenters map to notification presenter classes here. Their
        // view interfaces are bound near the end of the module, one by provider and one by class.
        bind(IncomingCallPresenter::class.java).to(IncomingCallNotificationPresenter::class.java)
        bind(CallPresenter::class.java).to(CallNotificationPresenter::class.java)
        bind(StringProvider::class.java).to(AndroidStringProvider::class.java)
        bind(ColorProvider::class.java).to(AndroidColorProvider::class.java)
        bind(SubscriptionsRequestService::class.java).to(SubscriptionsRequestServiceRepo::class.java)
        bind(SubscriptionsPreferencesDao::class.java).to(SubscriptionsSharedPreferencesDao::class.java)
        bind(SubscriptionProductDao::class.java).to(StaticSubscriptionProductDao::class.java)
        bind(BSMThreadDao::class.java).to(BSMThreadDaoGateway::class.java)
        bind(BSMMessageDao::class.java).to(BSMMessageDaoGateway::class.java)
        bind(BSMThreadRepository::class.java).to(LocalBSMThreadRepositoryImpl::class.java)
        bind(BSMMessageRepository::class.java).to(LocalBSMMessageRepositoryImpl::class.java)
        bind(BSMInfoRepository::class.java).to(LocalBSMInfoRepositoryImpl::class.java)
        bind(CommunicationItemsDao::class.java).to(CommunicationItemsDaoGateway::class.java)
        bind(CommunicationItemsRepository::class.java).to(com.galvidex.textfree.call.conversation.data.repository.LocalCommunicationItemsRepository::class.java)
        // The three CoroutineDispatcher bindings differ only by qualifier annotation, so an
        // injection site must carry the matching qualifier. Each dispatcher object is looked up
        // once at module construction and reused for every injection with that qualifier.
        bind(CoroutineDispatcher::class.java).withName(MainDispatcherQualifier::class.java)
            .toInstance(Dispatchers.b())
        bind(CoroutineDispatcher::class.java).withName(IoDispatcherQualifier::class.java)
            .toInstance(Dispatchers.c())
        bind(CoroutineDispatcher::class.java).withName(DefaultDispatcherQualifier::class.java)
            .toInstance(Dispatchers.a())
        bind(ChangePhoneNumberRepository::class.java).to(RemoteChangePhoneNumberRepository::class.java)
        bind(PlayServicesRepository::class.java).to(LocalGooglePlayServicesRepository::class.java)
        // The location client comes from a provider without providesSingleton, so the provider is
        // consulted on each injection.
        bind(FusedLocationProviderClient::class.java).toProvider(FusedLocationProviderClientProvider::class.java)
        bind(FileDownloader::class.java).to(RemoteBinaryDownloadRepository::class.java)
        bind(ErrorReportsRepository::class.java).to(LocalErrorReportsRepository::class.java)
        bind(AccountRepository::class.java).to(RemoteAccountRepository::class.java)
        bind(AttestationRepository::class.java).to(AttestationRepositoryImpl::class.java)
        // Account-hold and limited-state notifications each bind their presenter interface and
        // their view interface to separate classes, so either side can be replaced without
        // touching the other.
        bind(AccountHoldPresenter::class.java).to(AccountHoldNotificationPresenter::class.java)
        bind(AccountHoldNotificationView::class.java).to(AccountHoldNotification::class.java)
        bind(LimitedStatePresenter::class.java).to(LimitedStateNotificationPresenter::class.java)
        bind(LimitedStateNotificationView::class.java).to(LimitedStateNotification::class.java)
        bind(VoiceBalanceRepository::class.java).to(LocalVoiceBalanceRepository::class.java)
        bind(VoiceBalanceDao::class.java).to(VoiceBalancePreferencesDao::class.java)
        bind(ReCaptchaRepository::class.java).to(ReCaptchaEnterpriseRepository::class.java)
        bind(RecaptchaClientProvider::class.java).to(RecaptchaEnterpriseClientProvider::class.java)
        // Built eagerly from the Application, so one SafetyNetClient instance is shared by
        // everything in the scope.
        bind(SafetyNetClient::class.java).toInstance(SafetyNet.getClient(application))
        // This BillingClient is the app's own interface from com.galvidex.textfree.call.billing,
        // not the Play Billing library class with the same simple name.
        bind(BillingClient::class.java).to(PingerBillingClientV3::class.java)
        bind(PurchasesDao::class.java).to(PurchasesDaoGateway::class.java)
        bind(PurchasesRepository::class.java).to(PurchasesRepositoryImpl::class.java)
        bind(ProductDao::class.java).to(LocalProductDao::class.java)
        bind(PurchasesApi::class.java).to(PRRPurchasesApi::class.java)
        // Both media store types are built by provider classes rather than by class binding, so
        // their construction happens inside each provider's get() at injection time.
        bind(MediaStoreCursorProvider::class.java).toProvider(MediaStoreCursorProviderCreator::class.java)
        bind(MediaStoreInserter::class.java).toProvider(InsertIntoMediaStoreProvider::class.java)
        bind(ProductRepository::class.java).to(RemoteProductRepository::class.java)
        bind(CommonContactRepository::class.java).to(LocalContactRepository::class.java)
        bind(ConversationRepository::class.java).to(
            LocalConversationRepositoryImpl::class.java
        )
        bind(BlockNumberRepository::class.java).to(LocalBlockNumberRepositoryImpl::class.java)
        bind(GroupMembersDao::class.java).to(com.galvidex.textfree.call.group.data.dao.GroupMembersDaoGateway::class.java)
        bind(GroupMembersRepository::class.java).to(com.galvidex.textfree.call.group.data.repository.LocalGroupMembersRepository::class.java)
        bind(NativeAdRepository::class.java).to(LocalNativeAdRepositoryImpl::class.java)
        bind(ContactDataSource::class.java).to(com.galvidex.textfree.call.contacts.data.dao.ContactDaoGateway::class.java)
        bind(GroupMembersDao::class.java).to(com.galvidex.textfree.call.group.data.dao.GroupMembersDaoGateway::class.java)
        bind(GroupMembersRepository::class.java).to(com.galvidex.textfree.call.group.data.repository.LocalGroupMembersRepository::class.java)
        bind(UserInfoDao::class.java).to(UserInfoDaoGateway::class.java)
        bind(UserInfoRepository::class.java).to(LocalUserInfoRepository::class.java)
        bind(MissedCallPresenter::class.java).to(MissedCallNotificationPresenter::class.java)
        bind(MissedCallNotificationView::class.java).to(MissedCallNotification::class.java)
        bind(ConversationItemsWithAddressesDao::class.java).to(com.galvidex.textfree.call.conversation.data.repository.ConversationItemsWithContactAddressesDaoGateway::class.java)
        // The in-app message manager is fetched through its static getInstance during module
        // construction and bound as that fixed object.
        bind(BrazeInAppMessageManager::class.java).toInstance(BrazeInAppMessageManager.getInstance())
        bind(DialogController::class.java).to(DialogControllerImpl::class.java)
        bind(MessagesPresenter::class.java).to(MessagesNotificationPresenter::class.java)
        bind(MessageNotificationView::class.java).to(MessageNotification::class.java)
        bind(GroupDao::class.java).to(com.galvidex.textfree.call.group.data.dao.GroupDaoGateway::class.java)
        bind(GroupRepository::class.java).to(com.galvidex.textfree.call.group.data.repository.LocalGroupRepository::class.java)
        // The factory and its delegate both come from static getters evaluated during
        // construction. If the static delegate is replaced later, injections still receive the
        // object captured here.
        bind(MessageSenderFactory::class.java).toInstance(MessageSenderFactory.getInstance())
        bind(MessageSenderFactory.Delegate::class.java)
            .toInstance(MessageSenderFactory.getDelegate())
        bind(SmartLockRepository::class.java).to(SmartLockRepositoryImpl::class.java)
        // One CredentialsClient is built at construction with options that force-enable the save
        // dialog, and that same client is handed to every injection.
        bind(CredentialsClient::class.java).toInstance(
            Credentials.getClient(
                application,
                CredentialsOptions.Builder().forceEnableSaveDialog().build()
            )
        )
        // providesSingleton makes the provider run once per scope. All injections therefore share
        // one Coil ImageLoader, and with it its memory cache.
        bind(ImageLoader::class.java).toProvider(CoilImageLoaderProvider::class.java)
            .providesSingleton()
        // Logger object whose PingerLogger is injected lazily by the scope
        bind(UnifiedLogger::class.java).toInstance(object : UnifiedLogger {
            // Being lateinit, the field throws UninitializedPropertyAccessException if read before
            // member injection fills it. Lazy further postpones building the PingerLogger until
            // its get() is first called.
            @Inject
            lateinit var pingerLogger: Lazy<PingerLogger>
        })
        bind(ExternalNavigation::class.java).to(ContactExternalNavigationImpl::class.java)
        bind(CallMetadataRepository::class.java).to(IncomingCallMetadataRepoImpl::class.java)
        // This is the reified Kotlin form of toProvider taking a KClass. Analytics is created once
        // per scope and is a separate binding from AnalyticsTracker, which maps to
        // AnalyticsWrapper just below.
        bind<Analytics>().toProvider(AnalyticsToothpickProvider::class)
            .providesSingleton()
        bind(IntentHandler::class.java).to(GeneralIntentTimberLogger::class.java)
        bind(Navigator::class.java).to(NavigationHelper::class.java)
        bind(AnalyticsTracker::class.java).to(com.galvidex.textfree.call.analytics.AnalyticsWrapper::class.java)
        bind(ThreadRepository::class.java).to(RoomNewThreadRepository::class.java)
        // The incoming-call view comes from a provider without providesSingleton, so the provider
        // is asked for a view on each injection. The in-call view that follows is a plain class
        // binding using the reified toClass form.
        bind(com.galvidex.textfree.call.notifications.incomingcall.presentation.IncomingCallNotificationView::class.java)
            .toProvider(IncomingCallNotificationViewProvider::class.java)
        bind<com.galvidex.textfree.call.notifications.call.presentation.CallNotificationView>()
            .toClass<CustomViewCallNotification>()
        // Braze and Timer are each created once per scope. A single java.util.Timer runs every
        // task scheduled on it on one background thread, one after another, so a slow task delays
        // the ones queued behind it.
        bind(Braze::class.java).toProvider(BrazeProvider::class.java).providesSingleton()
        bind(Timer::class.java).toProvider(TimerProvider::class.java).providesSingleton()
        bind(SupportNavigation::class.java).to(com.galvidex.textfree.call.support.SupportNavigationImpl::class.java)
        bind<CallRepository>().toClass<RemoteCallRepository>()
        // Unlike toInstance, this lambda runs at injection time rather than during module
        // construction. WorkManager.getInstance returns the process-wide WorkManager, which must
        // be initialized before the first injection.
        bind<WorkManager>().toProviderInstance {
            WorkManager.getInstance(application)
        }
        bind(AppStateRepository::class.java).to(MemCachedPersistentAppStateRepo::class.java)
        // Bindings are looked up by type and name at injection time, so their position in init
        // does not affect resolution. Only the eager toInstance expressions depend on running in
        // sequence.
        bind(CommunicationsRepository::class.java).to(com.galvidex.common.communication.data.repository.LocalCommunicationsRepo::class.java)
    }
}
