/*
 * Registers, when the module is constructed, the bindings a Toothpick scope uses to answer
 * injection requests for this app. Each statement in the init block maps a requested type, the
 * key, to a concrete class, a provider or a fixed instance. Nothing is added after construction,
 * so the full table exists as soon as the object is built, but it has effect only once the module
 * is installed into a scope that then resolves injections for these keys. Many keys are imported
 * under aliases, and in those cases the key is the aliased type rather than the alias name. One
 * implementation class often serves more than one key.
 */
package com.galvidex.textfree.call.app

import android.content.UriMatcher

import events2.AdOpportunityObserver
import app.token.StringProvider
import bsms.BSMConversationActionFactory
import logging.CallStateMachineLogger
import com.galvidex.common.account.domain.usecase.AccountAction
import com.galvidex.common.account.domain.usecase.SyncAccountUseCase
import com.galvidex.common.app.foreground.FlavoredAppForegroundHandler
import com.galvidex.common.app.permissions.CommonPermissionGrantedListener
import com.galvidex.common.app.startup.AppForegroundHandler
import com.galvidex.common.app.startup.AutoLoginCheck
import com.galvidex.common.app.startup.TFCheckForAutoLoginData
import com.galvidex.common.app.usersession.AppToUpgradeInfoProvider
import com.galvidex.common.app.usersession.LoginListener
import com.galvidex.common.app.usersession.TFTempLoginTokenHandler
import com.galvidex.common.app.usersession.TempLoginTokenHandler
import com.galvidex.common.app.usersession.TextfreeLoginListenerImpl
import com.galvidex.common.app.usersession.ContextConsumer as UserStateVerifications
import com.galvidex.common.app.usersession.data.network.PRRTempSessionNetworkApi
import com.galvidex.common.app.usersession.data.repository.TempSessionRepositoryImpl
import com.galvidex.common.app.usersession.usecase.LogoutAction
import com.galvidex.common.app.usersession.usecase.TextfreeLogoutUsecase
import com.galvidex.common.controller.NavigationController
import com.galvidex.common.controller.TfNavigationController
import com.galvidex.common.db.DatabasePostDestructiveMigrationInitializerImpl
import com.galvidex.common.logger.PurchaseEventsLogger
import com.galvidex.common.navigation.TextFreeContactExternalNavigation
import com.galvidex.common.net.requests.settings.GetProfileResultHandler
import com.galvidex.common.net.requests.settings.PostProfileRequestBody
import com.galvidex.common.net.requests.settings.TextfreeGetProfileResultHandler
import com.galvidex.common.net.requests.settings.TextfreePostProfileRequestBody
import com.galvidex.common.settings.SettingsActions
import com.galvidex.common.settings.SettingsFragmentFactory
import com.galvidex.common.settings.viewmodel.factory.SettingsReducerFactory
import com.galvidex.common.splash.TFSplashActivityFilterFactory
import com.galvidex.common.sync.TFNativeRawContactSyncExclusionProvider
import com.galvidex.common.user.repository.RemoteUserRegistrationRepository
import com.galvidex.permissions.usecases.PermissionGroupProvider as GroupedPermissionsProvider
import com.galvidex.permissions.PermissionGrantedListener
import com.galvidex.permissions.PermissionGroupProvider
import com.galvidex.textfree.account.TFSyncAccountUseCase
import com.galvidex.textfree.app.usersession.TextFreeAppToUpgradeInfoProvider
import com.galvidex.textfree.call.ads.opportunities.TextfreeAdOpportunitiesObserver
import com.galvidex.textfree.call.app.CommonUpgradeHandler
import com.galvidex.textfree.call.app.upgrade.legacy.LegacyTextfreeUpgradeHandler
import com.galvidex.textfree.call.app.upgrade.legacy.LegacyUpgradeHandler
import com.galvidex.textfree.call.app.upgrade.legacy.UpgradeCallback
import com.galvidex.textfree.call.app.usecase.HandleAppCreated
import com.galvidex.textfree.call.app.usecase.HandleClassOfServiceUpdated
import com.galvidex.textfree.call.app.usecase.PaywallAlwaysCancelable
import com.galvidex.textfree.call.app.usecase.TFHandleAppCreated
import com.galvidex.textfree.call.app.usecase.TFHandleClassOfServiceUpdated
import com.galvidex.textfree.call.app.usecase.TFRefreshApp
import com.galvidex.textfree.call.billing.ReplacementRuleProvider
import com.galvidex.textfree.call.billing.TFBillingNavigation
import com.galvidex.textfree.call.billing.TFStartPurchaseUseCase
import com.galvidex.textfree.call.billing.TextfreeSubscriptionReplaceRules
import com.galvidex.textfree.call.billing.v3.PurchaseDialogCallback
import com.galvidex.textfree.call.bsms.viewmodel.actions.BSMConversationAction
import com.galvidex.textfree.call.bsms.viewmodel.actions.TextFreeBSMConversationMessagePhoneNumberAction
import com.galvidex.textfree.call.bsms.viewmodel.factories.TextFreeBSMConversationActionFactory
import com.galvidex.textfree.call.calling.TextfreeCallStateMachineLogger
import com.galvidex.textfree.call.calling.TextfreePostCallHandler
import com.galvidex.textfree.call.calling.view.ActiveCallFragmentProvider
import com.galvidex.textfree.call.changenumber.domain.TextfreePromoteAppSubscriptionChecker
import com.galvidex.textfree.call.contacts.viewmodel.factories.TextFreeContactDetailsActionFactory
import com.galvidex.textfree.call.contacts.viewmodel.factories.TextFreeContactsActionFactory
import com.galvidex.textfree.call.conversation.contentcreation.view.ContentCreationFragmentFactory
import com.galvidex.textfree.call.conversation.contentcreation.view.TFContentCreationFragmentProvider
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.factories.ContentCreationActionFactory
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.factories.TFContentCreationActionFactory
import com.galvidex.textfree.call.conversation.domain.usecases.GetValidatedContactForMessaging
import com.galvidex.textfree.call.conversation.domain.usecases.IsValidPhoneNumberForMessaging
import com.galvidex.textfree.call.conversation.domain.usecases.IsValidPhoneNumberForMessagingImpl
import com.galvidex.textfree.call.conversation.domain.usecases.TextFreeGetValidatedContactForMessaging
import com.galvidex.textfree.call.conversation.presentation.viewmodel.actions.ConversationAction
import com.galvidex.textfree.call.conversation.presentation.viewmodel.actions.TextfreeMessagePhoneNumberAction
import com.galvidex.textfree.call.conversation.presentation.viewmodel.factories.ConversationActionFactory
import com.galvidex.textfree.call.conversation.presentation.viewmodel.factories.TextfreeConversationActionFactory
import com.galvidex.textfree.call.dialpad.viewmodel.actions.DialpadAction
import com.galvidex.textfree.call.dialpad.viewmodel.factories.DialpadActionFactory
import com.galvidex.textfree.call.dialpad.viewmodel.factories.TextFreeDialpadActionFactory
import com.galvidex.textfree.call.events.TextfreePurchaseEventsLogger
import com.galvidex.textfree.call.flow.TextfreeOnboardingControlFlow
import com.galvidex.textfree.call.help.TextfreeHelpFragmentFactory
import com.galvidex.textfree.call.helper.TextfreeAttributionProvider
import com.galvidex.textfree.call.inbox.converters.MessageInboxItemConverter
import com.galvidex.textfree.call.inbox.converters.TextFreeMessageInboxItemConverter
import com.galvidex.textfree.call.inbox.data.repository.LocalNativeAdRepositoryImpl
import com.galvidex.textfree.call.inbox.paging.InboxPagingSource
import com.galvidex.textfree.call.inbox.paging.TextfreeInboxPagingSource
import com.galvidex.textfree.call.inbox.usecases.InboxPageFetcher
import com.galvidex.textfree.call.inbox.usecases.LoadAllInboxItemsUseCase
import com.galvidex.textfree.call.inbox.usecases.LoadConversationItemsUseCase
import com.galvidex.textfree.call.inbox.usecases.TextFreeLoadAllInboxItemsUseCase
import com.galvidex.textfree.call.inbox.view.BaseInboxItemUIModelConverter
import com.galvidex.textfree.call.inbox.view.InboxFragmentProvider
import com.galvidex.textfree.call.inbox.view.TextFreeInboxFragmentProvider
import com.galvidex.textfree.call.inbox.view.TextFreeInboxItemUIModelConverter
import com.galvidex.textfree.call.inbox.viewmodel.InboxViewModel
import com.galvidex.textfree.call.inbox.viewmodel.TextFreeInboxViewModel
import com.galvidex.textfree.call.inbox.viewmodel.actions.InboxItemClickAction
import com.galvidex.textfree.call.inbox.viewmodel.actions.InboxItemLongClickAction
import com.galvidex.textfree.call.inbox.viewmodel.actions.TextfreeInboxItemClickAction
import com.galvidex.textfree.call.inbox.viewmodel.actions.TextfreeInboxItemLongClickAction
import com.galvidex.textfree.call.inbox.viewmodel.factories.InboxStateActionFactory
import com.galvidex.textfree.call.inbox.viewmodel.factories.TextFreeInboxStateActionFactory
import com.galvidex.textfree.call.logging.braze.AbstractBrazeAccountAttributesLogger
import com.galvidex.textfree.call.logging.braze.TFBrazeAccountAttributesLogger
import com.galvidex.textfree.call.logging.braze.TextfreeBrazeUser
import com.galvidex.textfree.call.media.TFToneRepository
import com.galvidex.textfree.call.media.ToneSource
import com.galvidex.textfree.call.messaging.viewmodel.factories.TextFreeNewMessageActionFactory
import com.galvidex.textfree.call.navigation.TFPurchaseIntentProvider
import com.galvidex.textfree.call.navigation.TextfreePurchaseScreenProvider
import com.galvidex.textfree.call.net.PingerRequestProvider
import com.galvidex.textfree.call.net.TextfreeRequestProvider
import com.galvidex.textfree.call.notifications.NotificationActionVisibility
import com.galvidex.textfree.call.notifications.TFNotificationActionVisibilityProvider
import com.galvidex.textfree.call.notifications.messages.presentation.NotificationContentFactory
import com.galvidex.textfree.call.notifications.messages.presentation.TextfreeNotificationContentFactoryProvider
import com.galvidex.textfree.call.notifications.messages.view.AbstractProductIntentProvider
import com.galvidex.textfree.call.notifications.messages.view.MessageNotificationContentIntentProvider
import com.galvidex.textfree.call.notifications.messages.view.TextfreeNotificationContentIntentProvider
import com.galvidex.textfree.call.onboarding.OnboardingControlFlow
import com.galvidex.textfree.call.onboarding.OnboardingNavigationImpl
import com.galvidex.textfree.call.onboarding.TextFreeUserStateVerifications
import com.galvidex.textfree.call.permission.TextFreePermissionGroupProvider
import com.galvidex.textfree.call.permission.TextFreeRequiredPermissionsProvider
import com.galvidex.textfree.call.jalrito.factories.TextFreeJalriToActionFactory
import com.galvidex.textfree.call.jalrito.factories.TextFreeJalriToReducerFactory
import com.galvidex.textfree.call.providers.TextfreeActiveCallFragmentProvider
import com.galvidex.textfree.call.providers.TextfreeAreaCodesFragmentProvider
import com.galvidex.textfree.call.providers.TextfreeContactsFragmentProvider
import com.galvidex.textfree.call.providers.TextfreeConversationFragmentProvider
import com.galvidex.textfree.call.providers.TextfreeCustomReplyFragmentProvider
import com.galvidex.textfree.call.providers.TextfreeDialpadFragmentProvider
import com.galvidex.textfree.call.providers.TextfreeMyAccountFragmentProvider
import com.galvidex.textfree.call.providers.TextfreeNumberSearchFragmentProvider
import com.galvidex.textfree.call.purchases.viewmodel.actions.TextFreeDialpadMessageAction
import com.galvidex.textfree.call.push.PushNotificationTracker
import com.galvidex.textfree.call.push.PushTrackingListener
import com.galvidex.textfree.call.registration.viewmodel.factories.NumberSearchActionFactory
import com.galvidex.textfree.call.registration.viewmodel.factories.TFNumberSearchActionFactory
import com.galvidex.textfree.call.subscriptions.domain.usecases.CheckSubscriptionUseCase
import com.galvidex.textfree.call.subscriptions.domain.usecases.IsAnyAppSubscriptionInFreeTrialUseCase
import com.galvidex.textfree.call.subscriptions.usecases.TextfreeDoesGoogleThinkWeHaveAnySubscription
import com.galvidex.textfree.call.subscriptions.usecases.TextfreeIsAnyAppSubscriptionInFreeTrial
import com.galvidex.textfree.call.support.TFSupportClassProvider
import com.galvidex.textfree.call.switchdeviceanduserauth.SwitchDeviceAndUserAuthRepository
import com.galvidex.textfree.call.switchdeviceanduserauth.SwitchDeviceAndUserAuthRepositoryImpl
import com.galvidex.textfree.call.upsellsubscription.logging.BrazeUpsellLogger
import com.galvidex.textfree.call.util.TFDeepLinkHandler
import com.galvidex.textfree.call.util.TFDirectDeepLinkHandler
import com.galvidex.textfree.call.util.TextfreeCallSummaryStarter
import com.galvidex.textfree.call.util.TextfreeInfobarController
import com.galvidex.textfree.call.util.deeplink.DirectLinkHandler
import com.galvidex.textfree.call.util.deeplink.FlavoredLinkHandler
import com.galvidex.textfree.call.util.helpers.AttributionInfoProvider
import com.galvidex.textfree.call.util.helpers.CallEventListener
import com.galvidex.textfree.call.util.helpers.InfobarController
import com.galvidex.textfree.call.util.helpers.PToneAsyncLoader
import com.galvidex.textfree.call.util.helpers.TextfreePToneAsyncLoader
import com.galvidex.textfree.call.util.navigation.TFLoginIntentFactory
import com.galvidex.textfree.call.util.navigation.TFWelcomeIntentFactory
import com.galvidex.textfree.call.util.providers.TFPstnStatePriotizerProvider
import com.galvidex.textfree.call.util.ui.minutes.TextfreeMinutesVisibilityChecker
import com.galvidex.textfree.call.verificationcode.data.repository.RemoteVerificationCodeCommunicationsRepository
import com.galvidex.textfree.call.voicemailtranscript.viewmodel.factories.TextFreeVoicemailTranscriptionActionFactory
import com.galvidex.textfree.call.welcome.repository.SSORepositoryImpl
import com.galvidex.textfree.settings.TFSettingsFragmentProvider
import com.galvidex.textfree.settings.TextfreeSettingsScreenDetails
import com.galvidex.textfree.settings.factory.TextfreeSettingsActionFactory
import app.contacts.mvi.ContactDetailsIntentHandler as ContactDetailsActionFactory
import app.contacts.mvi.ViewModelIntentHandler as ContactsActionFactory
import app.conversation4.ConversationIdSource
import app.messaging2.DatabaseResyncer as DatabasePostDestructiveMigrationInitializer
import feature.FlavorFeature
import feature.TextfreeFlavorFeature
import app.fragments.AreaCodesFragmentProvider
import app.fragments.BaseContactsFragmentProvider as ContactsFragmentProvider
import app.fragments.ConversationFragmentFactory
import app.fragments.CustomReplyFragmentProvider
import app.fragments.BaseComponentProvider as DialpadFragmentProvider
import app.fragments.MyAccountFragmentProvider
import app.fragments.NumberSearchFragmentProvider
import help.HelpFragmentProvider
import com.galvidex.textfree.call.util.helpers.InfobarController as InfobarPresenter
import login.LoginIntentFactory
import welcome.WelcomeIntentFactory
import app.paywall.analytics.BasePaywallLogger
import messaging.NewMessageActionFactory
import data.dao.OpportunityDao as LocalNativeAdRepository
import navigation.ExternalNavigation as ContactExternalNavigation
import navigation.OnboardingNavigation
import navigation.DeepLinkNavigator
import navigation.ThreadNavigator
import app.setup.PermissionsProvider
import app.paywall.PaywallCancelPolicy
import app.calls2.CallDirectionListener
import app.jalrito.JalriToHandlerFactory
import app.jalrito.JalriToReducerSelector
import changephonenumber.PromoteAppSubscriptionChecker
import pstn.PstnStatePrioritizerProvider
import billing.component.PurchaseComponentProvider
import app.account2.RegistrationService as UserRegistrationRepository
import messaging.registry.ClassRegistry as SplashActivityFilterFactory
import app.auth.CredentialVerifier
import supportprovider.SupportClassProvider
import auth.token.TempLoginTokenSource as TempSessionNetworkApi
import auth.token.ContextTokenFetcher as TempSessionRepository
import app.communications2.CommunicationDataSource as DataSource
import voicemail.transcript.IntentProcessorFactory
import minutes.MinutesVisibilityChecker

import toothpick.config.Module
import toothpick.ktp.binding.bind

/**
 * A Module subclass with no fields or methods of its own: all of its behaviour is the binding
 * table built in init, so changing what a key resolves to means editing or adding a statement in
 * that block.
 */
class TextfreeDependencyModule : Module() {

    /**
     * Statements run top to bottom during construction. Only the ConversationIdSource binding is
     * marked singleton, and toInstance bindings hand out one fixed object. For every other class
     * binding here, whether consumers share an object depends on how the implementation class
     * itself is scoped.
     */
    init {
        // A plain class binding: when something in the scope asks for PushTrackingListener,
        // Toothpick builds and supplies a PushNotificationTracker in its place.
        bind(PushTrackingListener::class.java).to(PushNotificationTracker::class.java)
        // TFService, CommonTfService and UpgradeHandler have no import, so Kotlin resolves them
        // from this file's own package, com.galvidex.textfree.call.app.
        bind(TFService::class.java).to(CommonTfService::class.java)
        bind(UpgradeHandler::class.java).to(CommonUpgradeHandler::class.java)
        // ktp's reified bind<T>() returns a wrapper whose delegate is the underlying Toothpick
        // binding, which is why the Java-style to(Class) is reached through it. UpgradeCallback
        // and LegacyUpgradeHandler both resolve to LegacyTextfreeUpgradeHandler, and neither
        // binding is scoped, so the two keys get one shared object only if that class is scoped
        // itself.
        bind<UpgradeCallback>().delegate.to(LegacyTextfreeUpgradeHandler::class.java)
        bind<LegacyUpgradeHandler>().delegate.to(LegacyTextfreeUpgradeHandler::class.java)
        bind(NavigationController::class.java).to(TfNavigationController::class.java)
        bind(PermissionGrantedListener::class.java).to(CommonPermissionGrantedListener::class.java)
        // FlavoredLinkHandler here and DirectLinkHandler further down are separate keys served by
        // separate classes, TFDeepLinkHandler and TFDirectDeepLinkHandler, so they can be changed
        // independently.
        bind(FlavoredLinkHandler::class.java).to(TFDeepLinkHandler::class.java)
        bind(PingerRequestProvider::class.java).to(TextfreeRequestProvider::class.java)
        bind(WelcomeIntentFactory::class.java).to(TFWelcomeIntentFactory::class.java)
        bind(CredentialVerifier::class.java).to(SSORepositoryImpl::class.java)
        bind(LoginIntentFactory::class.java).to(TFLoginIntentFactory::class.java)
        // Purchase-related keys are spread across this block. PurchaseComponentProvider,
        // PurchaseDialogCallback, ThreadNavigator, AbstractProductIntentProvider and
        // PurchaseEventsLogger each map to a Textfree billing or navigation class.
        bind(PurchaseComponentProvider::class.java).to(TextfreePurchaseScreenProvider::class.java)
        bind(HelpFragmentProvider::class.java).to(TextfreeHelpFragmentFactory::class.java)
        bind(AppForegroundHandler::class.java).to(FlavoredAppForegroundHandler::class.java)
        bind(AdOpportunityObserver::class.java).to(TextfreeAdOpportunitiesObserver::class.java)
        bind(CallEventListener::class.java).to(TextfreeCallSummaryStarter::class.java)
        // InfobarPresenter, bound near the end, is only an import alias of this same
        // InfobarController type and is bound to the same class, so both statements give
        // TextfreeInfobarController.
        bind(InfobarController::class.java).to(TextfreeInfobarController::class.java)
        bind(PromoteAppSubscriptionChecker::class.java).to(TextfreePromoteAppSubscriptionChecker::class.java)
        bind(NotificationActionVisibility::class.java).to(TFNotificationActionVisibilityProvider::class.java)
        bind(ReplacementRuleProvider::class.java).to(TextfreeSubscriptionReplaceRules::class.java)
        bind(PurchaseDialogCallback::class.java).to(TFStartPurchaseUseCase::class.java)
        bind(DirectLinkHandler::class.java).to(TFDirectDeepLinkHandler::class.java)
        bind(BasePaywallLogger::class.java).to(BrazeUpsellLogger::class.java)
        // toClass<T>() is the reified form of to(T::class.java). The three binding styles in this
        // block, bind(X::class.java).to, bind<X>().delegate.to and bind<X>().toClass, all register
        // the same kind of class binding and differ only in syntax.
        bind<LoginListener>().toClass<TextfreeLoginListenerImpl>()
        bind<LogoutAction>().toClass<TextfreeLogoutUsecase>()
        // ThreadNavigator is served by TFBillingNavigation, so any consumer asking for a thread
        // navigator in this scope gets the billing navigation class.
        bind(ThreadNavigator::class.java).to(TFBillingNavigation::class.java)
        // The only binding here marked singleton: the scope builds one
        // TFNativeRawContactSyncExclusionProvider and gives that same object to every consumer of
        // ConversationIdSource within the scope. Removing singleton() would let each request build
        // its own.
        bind(ConversationIdSource::class.java).to(TFNativeRawContactSyncExclusionProvider::class.java).singleton()
        // paywall
        bind(PaywallCancelPolicy::class.java).toInstance(object : PaywallCancelPolicy {
            override fun canCancel(isCancelablePaywall: Boolean): Boolean = false
        })
        // OnboardingNavigationImpl serves both OnboardingNavigation and DeepLinkNavigator. These
        // are two unscoped class bindings, so the two keys may receive distinct instances of it.
        bind(OnboardingNavigation::class.java).to(OnboardingNavigationImpl::class.java)
        bind(DeepLinkNavigator::class.java).to(OnboardingNavigationImpl::class.java)
        // The inbox item converters, fragment provider, paging source, view model, page fetcher
        // and state action factory are all bound in this block. This lets shared inbox code depend
        // only on their interfaces.
        bind(MessageInboxItemConverter::class.java).to(TextFreeMessageInboxItemConverter::class.java)
        bind(BaseInboxItemUIModelConverter::class.java).to(TextFreeInboxItemUIModelConverter::class.java)
        bind(InboxFragmentProvider::class.java).to(TextFreeInboxFragmentProvider::class.java)
        // toProvider binds a provider class rather than the factory itself. The scope creates
        // TextfreeNotificationContentFactoryProvider and asks it for the
        // NotificationContentFactory, so how the factory is built is decided inside that provider.
        bind<NotificationContentFactory>().toProvider<TextfreeNotificationContentFactoryProvider>()
        // One binding split over two lines: MessageNotificationContentIntentProvider resolves to
        // TextfreeNotificationContentIntentProvider.
        bind<MessageNotificationContentIntentProvider>()
            .toClass<TextfreeNotificationContentIntentProvider>()
        bind<AbstractProductIntentProvider>().toClass<TFPurchaseIntentProvider>()
        bind<CallStateMachineLogger>().toClass<TextfreeCallStateMachineLogger>()
        bind<PurchaseEventsLogger>().toClass<TextfreePurchaseEventsLogger>()
        // The content-creation action factory and fragment factory are bound as a pair, to
        // TFContentCreationActionFactory and TFContentCreationFragmentProvider.
        bind(ContentCreationActionFactory::class.java).to(TFContentCreationActionFactory::class.java)
        bind(ContentCreationFragmentFactory::class.java).to(TFContentCreationFragmentProvider::class.java)
        bind(AttributionInfoProvider::class.java).to(TextfreeAttributionProvider::class.java)
        bind(IsAnyAppSubscriptionInFreeTrialUseCase::class.java).to(TextfreeIsAnyAppSubscriptionInFreeTrial::class.java)
        bind(CheckSubscriptionUseCase::class.java).to(TextfreeDoesGoogleThinkWeHaveAnySubscription::class.java)
        bind(SupportClassProvider::class.java).to(TFSupportClassProvider::class.java)
        bind(SettingsFragmentFactory::class.java).to(TFSettingsFragmentProvider::class.java)
        // Two distinct interfaces named PermissionGroupProvider exist in different packages. The
        // one from permissions.usecases is imported as GroupedPermissionsProvider so both can be
        // bound here, each to TextFreePermissionGroupProvider.
        bind(PermissionGroupProvider::class.java).to(TextFreePermissionGroupProvider::class.java)
        bind(GroupedPermissionsProvider::class.java).to(TextFreePermissionGroupProvider::class.java)
        // PermissionsProvider comes from app.setup and is a separate key from the two group
        // providers above. It resolves to TextFreeRequiredPermissionsProvider.
        bind(PermissionsProvider::class.java).to(TextFreeRequiredPermissionsProvider::class.java)
        bind<NumberSearchActionFactory>().delegate.to(TFNumberSearchActionFactory::class.java)
        // SplashActivityFilterFactory is an alias of messaging.registry.ClassRegistry, so the key
        // actually bound is ClassRegistry, served by TFSplashActivityFilterFactory.
        bind<SplashActivityFilterFactory>().delegate.to(TFSplashActivityFilterFactory::class.java)
        bind<JalriToHandlerFactory>().delegate.to(TextFreeJalriToActionFactory::class.java)
        bind<JalriToReducerSelector>().delegate.to(TextFreeJalriToReducerFactory::class.java)
        // UserStateVerifications is an alias of usersession.ContextConsumer, so injection sites
        // must request ContextConsumer to receive TextFreeUserStateVerifications.
        bind<UserStateVerifications>().delegate.to(TextFreeUserStateVerifications::class.java)
        bind<AbstractBrazeAccountAttributesLogger>().delegate.to(TFBrazeAccountAttributesLogger::class.java)
        bind<CallDirectionListener>().delegate.to(TextfreePostCallHandler::class.java)
        // DataSource is an alias of CommunicationDataSource. Consumers of that type receive
        // RemoteVerificationCodeCommunicationsRepository.
        bind<DataSource>().delegate.to(RemoteVerificationCodeCommunicationsRepository::class.java)
        bind<HandleClassOfServiceUpdated>().delegate.to(TFHandleClassOfServiceUpdated::class.java)
        bind<FlavorFeature>().toClass<TextfreeFlavorFeature>()
        bind<BSMConversationAction>().toClass<TextFreeBSMConversationMessagePhoneNumberAction>()
        bind<NewMessageActionFactory>().toClass<TextFreeNewMessageActionFactory>()
        bind<IntentProcessorFactory>().toClass<TextFreeVoicemailTranscriptionActionFactory>()
        // ContactExternalNavigation aliases navigation.ExternalNavigation, which is the key bound
        // to TextFreeContactExternalNavigation.
        bind<ContactExternalNavigation>().toClass<TextFreeContactExternalNavigation>()
        bind<BSMConversationActionFactory>().delegate.to(TextFreeBSMConversationActionFactory::class.java)
        // ContactDetailsActionFactory aliases ContactDetailsIntentHandler, and
        // ContactsActionFactory on the next line aliases ViewModelIntentHandler. Each is served by
        // a Textfree contacts factory.
        bind<ContactDetailsActionFactory>().delegate.to(TextFreeContactDetailsActionFactory::class.java)
        // The star projection only satisfies Kotlin's need for a type argument. The reified bind
        // keys on the erased class, so a request for ViewModelIntentHandler with any type argument
        // resolves to TextFreeContactsActionFactory.
        bind<ContactsActionFactory<*>>().delegate.to(TextFreeContactsActionFactory::class.java)
        bind<DialpadActionFactory>().delegate.to(TextFreeDialpadActionFactory::class.java)
        // DialpadAction resolves to TextFreeDialpadMessageAction from the purchases package, while
        // DialpadActionFactory above has its own implementation class.
        bind<DialpadAction>().delegate.to(TextFreeDialpadMessageAction::class.java)
        bind<GetValidatedContactForMessaging>().delegate.to(TextFreeGetValidatedContactForMessaging::class.java)
        bind<IsValidPhoneNumberForMessaging>().delegate.to(IsValidPhoneNumberForMessagingImpl::class.java)
        // The fragment provider keys from here down to NumberSearchFragmentProvider each map to a
        // class in com.galvidex.textfree.call.providers. Two of them are aliases:
        // ContactsFragmentProvider is BaseContactsFragmentProvider and DialpadFragmentProvider is
        // BaseComponentProvider.
        bind<ActiveCallFragmentProvider>().delegate.to(TextfreeActiveCallFragmentProvider::class.java)
        bind<ConversationFragmentFactory>().delegate.to(TextfreeConversationFragmentProvider::class.java)
        bind<CustomReplyFragmentProvider>().delegate.to(TextfreeCustomReplyFragmentProvider::class.java)
        // The key is app.fragments.BaseComponentProvider under its alias. Any other code
        // requesting BaseComponentProvider from this scope also receives
        // TextfreeDialpadFragmentProvider.
        bind<DialpadFragmentProvider>().delegate.to(TextfreeDialpadFragmentProvider::class.java)
        bind<MyAccountFragmentProvider>().delegate.to(TextfreeMyAccountFragmentProvider::class.java)
        bind<AreaCodesFragmentProvider>().delegate.to(TextfreeAreaCodesFragmentProvider::class.java)
        bind<ContactsFragmentProvider>().delegate.to(TextfreeContactsFragmentProvider::class.java)
        bind<NumberSearchFragmentProvider>().delegate.to(TextfreeNumberSearchFragmentProvider::class.java)
        bind<PstnStatePrioritizerProvider>().delegate.to(TFPstnStatePriotizerProvider::class.java)
        bind<LoadAllInboxItemsUseCase>().delegate.to(TextFreeLoadAllInboxItemsUseCase::class.java)
        // LocalNativeAdRepository aliases data.dao.OpportunityDao, so LocalNativeAdRepositoryImpl
        // is supplied wherever OpportunityDao is requested.
        bind(LocalNativeAdRepository::class.java).to(LocalNativeAdRepositoryImpl::class.java)
        bind<InboxViewModel>().delegate.to(TextFreeInboxViewModel::class.java)
        bind(InboxPageFetcher::class.java).to(LoadConversationItemsUseCase::class.java)
        bind(InboxStateActionFactory::class.java).to(TextFreeInboxStateActionFactory::class.java)
        bind(SwitchDeviceAndUserAuthRepository::class.java).to(SwitchDeviceAndUserAuthRepositoryImpl::class.java)
        // Profile fetching and posting are bound separately. GetProfileResultHandler and
        // PostProfileRequestBody resolve to their Textfree classes in the settings requests
        // package.
        bind<GetProfileResultHandler>().delegate.to(TextfreeGetProfileResultHandler::class.java)
        bind<PostProfileRequestBody>().delegate.to(TextfreePostProfileRequestBody::class.java)
        // The key is app.messaging2.DatabaseResyncer under its alias. The chain is split over two
        // lines but forms one binding to DatabasePostDestructiveMigrationInitializerImpl.
        bind<DatabasePostDestructiveMigrationInitializer>()
            .delegate.to(DatabasePostDestructiveMigrationInitializerImpl::class.java)
        bind<InboxPagingSource>().delegate.to(TextfreeInboxPagingSource::class.java)
        // A single fixed no-op object: every consumer gets this instance, and calling it returns
        // immediately with no effect.
        bind<AccountAction>().toInstance(object : AccountAction {
            override fun invoke() {
                // Do nothing
            }
        })
        // StringProvider from app.token resolves to TextfreeBrazeUser.
        bind<StringProvider>().delegate.to(TextfreeBrazeUser::class.java)
        bind<SyncAccountUseCase>().delegate.to(TFSyncAccountUseCase::class.java)
        // CoroutineAction has no import, so it is resolved from this package and served by
        // TFRefreshApp.
        bind<CoroutineAction>().delegate.to(TFRefreshApp::class.java)
        bind<HandleAppCreated>().delegate.to(TFHandleAppCreated::class.java)
        bind<PToneAsyncLoader>().delegate.to(TextfreePToneAsyncLoader::class.java)
        bind<ToneSource>().delegate.to(TFToneRepository::class.java)
        bind<ConversationAction>().delegate.to(TextfreeMessagePhoneNumberAction::class.java)
        bind<ConversationActionFactory>().delegate.to(TextfreeConversationActionFactory::class.java)
        // TempSessionNetworkApi and TempSessionRepository alias TempLoginTokenSource and
        // ContextTokenFetcher. Those are the keys bound here to PRRTempSessionNetworkApi and
        // TempSessionRepositoryImpl.
        bind<TempSessionNetworkApi>().delegate.to(PRRTempSessionNetworkApi::class.java)
        bind<TempSessionRepository>().delegate.to(TempSessionRepositoryImpl::class.java)
        bind<AppToUpgradeInfoProvider>().delegate.to(TextFreeAppToUpgradeInfoProvider::class.java)
        // -1 is UriMatcher.NO_MATCH for the root node
        bind<UriMatcher>().toProviderInstance { UriMatcher(-1) }
        // AutoLoginCheck and TempLoginTokenHandler are bound to their TF login implementations
        // next to the onboarding flow binding that follows.
        bind<AutoLoginCheck>().delegate.to(TFCheckForAutoLoginData::class.java)
        bind<TempLoginTokenHandler>().delegate.to(TFTempLoginTokenHandler::class.java)
        bind<OnboardingControlFlow>().delegate.to(TextfreeOnboardingControlFlow::class.java)
        bind<SettingsActions>().delegate.to(TextfreeSettingsScreenDetails::class.java)
        bind<SettingsReducerFactory>().delegate.to(TextfreeSettingsActionFactory::class.java)
        // SettingsActions and SettingsReducerFactory are each bound twice in a row, every time to
        // the same class. Whichever registration takes effect, the scope resolves them to
        // TextfreeSettingsScreenDetails and TextfreeSettingsActionFactory.
        bind<SettingsActions>().delegate.to(TextfreeSettingsScreenDetails::class.java)
        bind<SettingsReducerFactory>().delegate.to(TextfreeSettingsActionFactory::class.java)
        // UserRegistrationRepository aliases app.account2.RegistrationService, so that service
        // type resolves to RemoteUserRegistrationRepository.
        bind(UserRegistrationRepository::class.java).to(RemoteUserRegistrationRepository::class.java)
        // Same key and target as the InfobarController binding near the top, since
        // InfobarPresenter aliases that type.
        bind(InfobarPresenter::class.java).to(TextfreeInfobarController::class.java)
        // PaywallCancelability has no import and is resolved from this package. It is a different
        // key from PaywallCancelPolicy above and is served by the PaywallAlwaysCancelable class.
        bind(PaywallCancelability::class.java).to(PaywallAlwaysCancelable::class.java)
        // Inbox item taps and long presses are bound to separate action classes, so changing the
        // handling of one gesture leaves the other binding untouched.
        bind<InboxItemClickAction>().delegate.to(TextfreeInboxItemClickAction::class.java)
        bind<InboxItemLongClickAction>().delegate.to(TextfreeInboxItemLongClickAction::class.java)
        // The final binding. Anything appended after it is still registered during construction,
        // before the module can be installed into a scope.
        bind<MinutesVisibilityChecker>().delegate.to(TextfreeMinutesVisibilityChecker::class.java)
    }
}
