package com.galvidex.textfree.call.fragments;

import app.ui.StringProvider;

import navigation.HomeScreenNavigator;

import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.base.util.Toaster;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.common.bean.FlavorProfile;
import com.galvidex.common.communication.domain.api.PingerCommunicationsModel;
import com.galvidex.common.logger.LogAggregator;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.store.preferences.ProgressPreferences;
import com.galvidex.common.store.preferences.SidelinePreferences;
import com.galvidex.common.store.preferences.UserPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentLoggingPreferences;
import com.galvidex.common.util.LinksManager;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.permissions.usecases.RequestPermissionShowingDeniedAndRationaleDialogs;
import com.galvidex.textfree.call.app.BuildManager;
import com.galvidex.textfree.call.app.TFService;
import com.galvidex.textfree.call.contacts.ContactBlockingHandler;
import com.galvidex.textfree.call.conversation.contentcreation.view.ContentCreationFragmentFactory;
import com.galvidex.textfree.call.conversation.view.ConversationItemMenuFactory;
import com.galvidex.textfree.call.conversation.view.ConversationItemRenderer;
import com.galvidex.textfree.call.db.bsm.BSMGateway;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.fragments.base.PingerFragment;
import com.galvidex.textfree.call.fragments.base.PingerFragment__MemberInjector;
import com.galvidex.textfree.call.logging.PingerAdjustLogger;
import com.galvidex.textfree.call.media.domain.usecases.DownloadMediaUseCase;
import com.galvidex.textfree.call.registration.view.AreaCodeIntentProvider;
import com.galvidex.textfree.call.util.NativeAudioPlayerController;
import com.galvidex.textfree.call.util.AttachmentActionListener;
import com.galvidex.textfree.call.util.calling.EmergencyCallHandler;
import com.galvidex.textfree.call.util.coredb.CursorController;
import com.galvidex.textfree.call.util.dialog.ContactBlockingDialogController;
import com.galvidex.textfree.call.util.group.GroupUtils;
import com.galvidex.textfree.call.util.helpers.AccountUtils;
import com.galvidex.textfree.call.util.helpers.LinkHelper;
import com.galvidex.textfree.call.util.helpers.MediaHelper;
import com.galvidex.textfree.call.util.helpers.MessageSendingHelper;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;
import com.galvidex.textfree.call.util.helpers.ThreadHandler;
import com.galvidex.textfree.call.util.helpers.UiHandler;
import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider;
import com.galvidex.textfree.call.util.navigation.NewMessageIntentProvider;
import com.galvidex.textfree.call.volley.VolleyManager;
import com.galvidex.utilities.ScreenUtils;
import com.galvidex.base.util.SdkChecker;
import com.galvidex.utilities.date.PingerDateUtils;
import com.galvidex.utilities.file.FileHandler;
import com.galvidex.utilities.file.FileValidator;
import com.galvidex.utilities.file.PingerFileProvider;
import com.galvidex.utilities.media.MediaUtils;
import com.galvidex.utilities.navigation.NativeEmailNavigator;
import com.galvidex.utilities.network.CarrierNetworkUtils;
import com.galvidex.utilities.network.NetworkUtils;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer;
import com.galvidex.utilities.phonenumber.PhoneNumberValidator;
import com.galvidex.utilities.providers.FileProvider;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ConversationFragment__MemberInjector implements MemberInjector<ConversationFragment> {
  private MemberInjector<PingerFragment> superMemberInjector = new PingerFragment__MemberInjector();

  @Override
  public void inject(ConversationFragment target, Scope scope) {
    // PingerFragment members are injected first, so superclass fields are set before this class's
    // own fields.
    superMemberInjector.inject(target, scope);
    // Every field is resolved by the class passed to getInstance, not by its name. Several fields
    // below have names that differ from their types, so renaming a field or changing its declared
    // type needs a matching change here.
    target.downloadMediaUseCase = scope.getInstance(DownloadMediaUseCase.class);
    target.nativeAudioPlayerController = scope.getInstance(NativeAudioPlayerController.class);
    target.pingerAdjustLogger = scope.getInstance(PingerAdjustLogger.class);
    target.sidelinePreferences = scope.getInstance(SidelinePreferences.class);
    target.phoneNumberNormalizer = scope.getInstance(PhoneNumberNormalizer.class);
    target.linkHelper = scope.getInstance(LinkHelper.class);
    target.phoneNumberHelper = scope.getInstance(PhoneNumberHelper.class);
    target.networkUtils = scope.getInstance(NetworkUtils.class);
    target.carrierNetworkUtils = scope.getInstance(CarrierNetworkUtils.class);
    target.accountUtils = scope.getInstance(AccountUtils.class);
    target.contactBlockingDialogController = scope.getInstance(ContactBlockingDialogController.class);
    target.phoneNumberValidator = scope.getInstance(PhoneNumberValidator.class);
    target.mediaHelper = scope.getInstance(MediaHelper.class);
    target.fileHandler = scope.getInstance(FileHandler.class);
    target.threadHandler = scope.getInstance(ThreadHandler.class);
    target.uiHandler = scope.getInstance(UiHandler.class);
    target.userPreferences = scope.getInstance(UserPreferences.class);
    target.persistentLoggingPreferences = scope.getInstance(PersistentLoggingPreferences.class);
    target.navigationHelper = scope.getInstance(NavigationHelper.class);
    target.areaCodeIntentProvider = scope.getInstance(AreaCodeIntentProvider.class);
    target.nativeEmailNavigator = scope.getInstance(NativeEmailNavigator.class);
    target.permissionChecker = scope.getInstance(PermissionChecker.class);
    target.messageSendingHelper = scope.getInstance(MessageSendingHelper.class);
    target.groupUtils = scope.getInstance(GroupUtils.class);
    target.sdkChecker = scope.getInstance(SdkChecker.class);
    target.cursorController = scope.getInstance(CursorController.class);
    target.textfreeGateway = scope.getInstance(TextfreeGateway.class);
    target.pingerCommunicationsModel = scope.getInstance(PingerCommunicationsModel.class);
    target.phoneNumberFormatter = scope.getInstance(PhoneNumberFormatter.class);
    target.volleyManager = scope.getInstance(VolleyManager.class);
    target.screenUtils = scope.getInstance(ScreenUtils.class);
    target.pingerLogger = scope.getInstance(PingerLogger.class);
    target.tfService = scope.getInstance(TFService.class);
    // flavorProfile and profile are both requested as FlavorProfile. Each gets what the scope
    // binds for that type, and they are the same object only if that binding returns one.
    target.flavorProfile = scope.getInstance(FlavorProfile.class);
    target.bsmGateway = scope.getInstance(BSMGateway.class);
    target.logAggregator = scope.getInstance(LogAggregator.class);
    target.mediaUtils = scope.getInstance(MediaUtils.class);
    target.contactBlockingHandler = scope.getInstance(ContactBlockingHandler.class);
    target.fileValidator = scope.getInstance(FileValidator.class);
    target.newMessageIntentProvider = scope.getInstance(NewMessageIntentProvider.class);
    target.stringProvider = scope.getInstance(StringProvider.class);
    target.viewModelFactory = scope.getInstance(ViewModelFactory.class);
    target.progressPreferences = scope.getInstance(ProgressPreferences.class);
    target.buildManager = scope.getInstance(BuildManager.class);
    target.conversationIntentProvider = scope.getInstance(ConversationIntentProvider.class);
    target.emergencyCallHandler = scope.getInstance(EmergencyCallHandler.class);
    target.toaster = scope.getInstance(Toaster.class);
    // contentCreationFragmentProvider receives a ContentCreationFragmentFactory.
    target.contentCreationFragmentProvider = scope.getInstance(ContentCreationFragmentFactory.class);
    target.requestPermissionGroupShowingDeniedAndRationaleDialogs = scope.getInstance(RequestPermissionShowingDeniedAndRationaleDialogs.class);
    target.pingerDateUtils = scope.getInstance(PingerDateUtils.class);
    target.linksManager = scope.getInstance(LinksManager.class);
    target.conversationItemMenuFactory = scope.getInstance(ConversationItemMenuFactory.class);
    // conversationItemProvider receives a ConversationItemRenderer.
    target.conversationItemProvider = scope.getInstance(ConversationItemRenderer.class);
    // frameMetricsTrace receives an AttachmentActionListener, so code reading this field gets that
    // type's behavior.
    target.frameMetricsTrace = scope.getInstance(AttachmentActionListener.class);
    // mainNavigation receives a HomeScreenNavigator.
    target.mainNavigation = scope.getInstance(HomeScreenNavigator.class);
    target.crashlyticsLogger = scope.getInstance(CrashlyticsLogger.class);
    target.profile = scope.getInstance(FlavorProfile.class);
    // pingerFileProvider and fileProvider are resolved from two different classes,
    // PingerFileProvider and FileProvider, so they are separate bindings.
    target.pingerFileProvider = scope.getInstance(PingerFileProvider.class);
    // Adding an @Inject field to the fragment requires a matching assignment here. Without one the
    // field stays null.
    target.fileProvider = scope.getInstance(FileProvider.class);
  }
}
