/*
 * Assembles the single PingerCommunicationsModel held in the root scope from twenty-eight
 * collaborators. createInstance first swaps the caller's scope for the root scope, then resolves
 * each dependency by class and passes them by position to the constructor. MessageSender and
 * CommunicationsResponseHandler come from this same package, and PRRRequestProvider, GroupUtils
 * and PhoneNumberHelper are also requested by the sibling factories here from the same root scope.
 * Both the singleton and scope flags are true, so Toothpick calls createInstance once and reuses
 * the result.
 */
package com.galvidex.textfree.call.communications;

import android.content.Context;

import com.galvidex.analytics.base.Analytics;
import com.galvidex.base.media.helpers.ImageHelper;
import com.galvidex.common.bean.FlavorProfile;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.store.preferences.persistent.PersistentCommunicationPreferences;
import com.galvidex.pingerrestrequest.PRRRequestProvider;
import com.galvidex.textfree.call.analytics.AnalyticsWrapper;
import com.galvidex.textfree.call.communications.executor.SingleThreadExecutorService;
import com.galvidex.textfree.call.communications.startup.StartupSyncManager;
import com.galvidex.textfree.call.configuration.StartupModeConfigurationProvider;
import com.galvidex.textfree.call.configuration.SyncUpModeConfigurationProvider;
import com.galvidex.textfree.call.contacts.ContactBlockingHandler;
import com.galvidex.textfree.call.conversation.domain.usecases.InsertConversationItems;
import com.galvidex.textfree.call.db.textfree.MessageGateway;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.logging.DataWarehouseLogUtil;
import com.galvidex.textfree.call.logging.FmsLiteJSONEventLogger;
import com.galvidex.textfree.call.util.communication.CommunicationsTimingAgregator;
import com.galvidex.textfree.call.util.group.GroupUtils;
import com.galvidex.textfree.call.util.helpers.InfobarController;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;
import com.galvidex.utilities.network.NetworkUtils;
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer;

import timing.TimingLoggerProvider;
import toothpick.Factory;
import toothpick.Scope;

/**
 * Provisions Pinger Communications Model.
 *
 */
public final class PingerCommunicationsModel__Factory implements Factory<PingerCommunicationsModel> {
  @Override
  public Scope getTargetScope(Scope scope) {
    // Targeting the root scope ties the model's lifetime to the application-wide scope, so it
    // survives any child scope that requests it.
    return scope.getRootScope();
  }

  @Override
  public PingerCommunicationsModel createInstance(Scope scope) {
    // This has to come before the lookups. Otherwise the lookups would resolve from the
    // requester's scope, whose bindings may differ from the root scope's bindings.
    scope = getTargetScope(scope);
    TimingLoggerProvider timingLoggerProvider = scope.getInstance(TimingLoggerProvider.class);
    // Context is taken from the root scope, so the model receives whatever Context is bound there
    // rather than one from a narrower scope.
    Context context = scope.getInstance(Context.class);
    RequestService requestService = scope.getInstance(RequestService.class);
    SingleThreadExecutorService singleThreadExecutorService = scope.getInstance(SingleThreadExecutorService.class);
    FlavorProfile flavorProfile = scope.getInstance(FlavorProfile.class);
    ContactBlockingHandler contactBlockingHandler = scope.getInstance(ContactBlockingHandler.class);
    ImageHelper imageHelper = scope.getInstance(ImageHelper.class);
    GroupUtils groupUtils = scope.getInstance(GroupUtils.class);
    DataWarehouseLogUtil dataWarehouseLogUtil = scope.getInstance(DataWarehouseLogUtil.class);
    PersistentCommunicationPreferences persistentCommunicationPreferences = scope.getInstance(PersistentCommunicationPreferences.class);
    PhoneNumberNormalizer phoneNumberNormalizer = scope.getInstance(PhoneNumberNormalizer.class);
    PhoneNumberHelper phoneNumberHelper = scope.getInstance(PhoneNumberHelper.class);
    TextfreeGateway textfreeGateway = scope.getInstance(TextfreeGateway.class);
    PRRRequestProvider prrRequestProvider = scope.getInstance(PRRRequestProvider.class);
    InfobarController infobarController = scope.getInstance(InfobarController.class);
    PingerLogger pingerLogger = scope.getInstance(PingerLogger.class);
    AnalyticsWrapper analyticsWrapper = scope.getInstance(AnalyticsWrapper.class);
    CommunicationsTimingAgregator communicationsTimingAgregator = scope.getInstance(CommunicationsTimingAgregator.class);
    MessageGateway messageGateway = scope.getInstance(MessageGateway.class);
    // MessageSender is also injected into PingerVideoCommunicationsModel, so both models receive
    // the same root-scope binding for it.
    MessageSender messageSender = scope.getInstance(MessageSender.class);
    StartupSyncManager startupSyncManager = scope.getInstance(StartupSyncManager.class);
    StartupModeConfigurationProvider startupModeConfigurationProvider = scope.getInstance(StartupModeConfigurationProvider.class);
    SyncUpModeConfigurationProvider syncUpModeConfigurationProvider = scope.getInstance(SyncUpModeConfigurationProvider.class);
    CommunicationsResponseHandler communicationsResponseHandler = scope.getInstance(CommunicationsResponseHandler.class);
    FmsLiteJSONEventLogger fmsLiteJSONEventLogger = scope.getInstance(FmsLiteJSONEventLogger.class);
    InsertConversationItems insertConversationItems = scope.getInstance(InsertConversationItems.class);
    NetworkUtils networkUtils = scope.getInstance(NetworkUtils.class);
    Analytics analytics = scope.getInstance(Analytics.class);
    // Twenty-eight arguments are passed by position, so adding or reordering a constructor
    // parameter needs the same change here. Every argument type is distinct, so a mismatch fails
    // compilation instead of silently swapping values.
    return new PingerCommunicationsModel(timingLoggerProvider, context, requestService, singleThreadExecutorService, flavorProfile, contactBlockingHandler, imageHelper, groupUtils, dataWarehouseLogUtil, persistentCommunicationPreferences, phoneNumberNormalizer, phoneNumberHelper, textfreeGateway, prrRequestProvider, infobarController, pingerLogger, analyticsWrapper, communicationsTimingAgregator, messageGateway, messageSender, startupSyncManager, startupModeConfigurationProvider, syncUpModeConfigurationProvider, communicationsResponseHandler, fmsLiteJSONEventLogger, insertConversationItems, networkUtils, analytics);
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    // Together with hasScopeAnnotation, returning true here tells Toothpick to keep the first
    // model it builds in the target scope and return it on later lookups.
    return true;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }
}
