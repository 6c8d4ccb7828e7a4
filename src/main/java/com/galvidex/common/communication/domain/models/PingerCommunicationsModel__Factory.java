package com.galvidex.common.communication.domain.models;

import android.content.Context;

import androidx.work.y_2;

import com.galvidex.analytics.base.Analytics;
import com.galvidex.base.coroutines.CoroutineDispatcherProvider;
import com.galvidex.base.media.helpers.ImageHelper;
import com.galvidex.common.bean.FlavorProfile;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.pingerrestrequest.PRRRequestProvider;
import com.galvidex.textfree.call.communications.MessageSender;
import com.galvidex.textfree.call.communications.executor.SingleThreadExecutorService;
import com.galvidex.textfree.call.contacts.ContactBlockingHandler;
import com.galvidex.textfree.call.conversation.domain.usecases.InsertConversationItems;
import com.galvidex.textfree.call.db.textfree.SendMessageGateway;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.logging.DataWarehouseLogUtil;
import com.galvidex.textfree.call.util.group.GroupUtils;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;
import com.galvidex.utilities.media.MediaUtils;
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer;
import com.galvidex.utilities.phonenumber.PhoneNumberValidator;
import com.galvidex.utilities.phonenumber.ShortCodeUtils;

import navigation.ConversationNavigator;

import toothpick.Factory;
import toothpick.Lazy;
import toothpick.Scope;

/**
 * Toothpick factory for PingerCommunicationsModel. A single instance is kept in the root scope and
 * shared by every scope that asks for it.
 */
public final class PingerCommunicationsModel__Factory implements Factory<PingerCommunicationsModel> {
  @Override
  public Scope getTargetScope(Scope scope) {
    // Binding to the root scope means every dependency below is resolved there. Bindings that
    // exist only in child scopes are not visible to this model.
    return scope.getRootScope();
  }

  @Override
  public PingerCommunicationsModel createInstance(Scope scope) {
    // All lookups go through the root scope, never through the scope that was passed in.
    Scope scope_ = getTargetScope(scope);
    y_2 workManager = scope_.getInstance(y_2.class);
    android.content.Context context;
    context = scope_.getInstance(android.content.Context.class);
    SingleThreadExecutorService executor;
    executor = scope_.getInstance(SingleThreadExecutorService.class);
    FlavorProfile flavorProfile;
    flavorProfile = scope_.getInstance(FlavorProfile.class);
    ContactBlockingHandler contactBlockingHandler;
    contactBlockingHandler = scope_.getInstance(ContactBlockingHandler.class);
    ImageHelper imageHelper;
    imageHelper = scope_.getInstance(ImageHelper.class);
    GroupUtils groupUtils;
    groupUtils = scope_.getInstance(GroupUtils.class);
    DataWarehouseLogUtil dataWarehouseLogUtil;
    dataWarehouseLogUtil = scope_.getInstance(DataWarehouseLogUtil.class);
    PhoneNumberNormalizer phoneNumberNormalizer;
    phoneNumberNormalizer = scope_.getInstance(PhoneNumberNormalizer.class);
    PhoneNumberHelper phoneNumberHelper;
    phoneNumberHelper = scope_.getInstance(PhoneNumberHelper.class);
    TextfreeGateway textfreeGateway;
    textfreeGateway = scope_.getInstance(TextfreeGateway.class);
    PRRRequestProvider prrRequestProvider;
    prrRequestProvider = scope_.getInstance(PRRRequestProvider.class);
    PingerLogger pingerLogger;
    pingerLogger = scope_.getInstance(PingerLogger.class);
    SendMessageGateway sendMessageGateway;
    sendMessageGateway = scope_.getInstance(SendMessageGateway.class);
    MessageSender messageSender;
    messageSender = scope_.getInstance(MessageSender.class);
    InsertConversationItems insertConversationItems;
    insertConversationItems = scope_.getInstance(InsertConversationItems.class);
    Analytics analytics;
    analytics = scope_.getInstance(Analytics.class);
    MediaUtils mediaUtils;
    mediaUtils = scope_.getInstance(MediaUtils.class);
    ShortCodeUtils shortCodeUtils;
    shortCodeUtils = scope_.getInstance(ShortCodeUtils.class);
    PhoneNumberValidator phoneNumberValidator;
    phoneNumberValidator = scope_.getInstance(PhoneNumberValidator.class);
    ConversationNavigator conversationNavigator;
    conversationNavigator = scope_.getInstance(ConversationNavigator.class);
    // Taken as a Lazy so the video model is built only on its first get(), not when this model is
    // created. That model is also a root-scoped singleton, so the Lazy hands back the shared
    // instance.
    Lazy<PingerVideoCommunicationsModel> pingerVideoCommunicationsModel;
    pingerVideoCommunicationsModel = scope_.getLazy(PingerVideoCommunicationsModel.class);
    CoroutineDispatcherProvider coroutineDispatcherProvider;
    coroutineDispatcherProvider = scope_.getInstance(CoroutineDispatcherProvider.class);
    // Argument order has to match the constructor's parameter list. The compiler catches a swap
    // only between parameters of different types.
    return new PingerCommunicationsModel(workManager, context, executor, flavorProfile, contactBlockingHandler, imageHelper, groupUtils, dataWarehouseLogUtil, phoneNumberNormalizer, phoneNumberHelper, textfreeGateway, prrRequestProvider, pingerLogger, sendMessageGateway, messageSender, insertConversationItems, analytics, mediaUtils, shortCodeUtils, phoneNumberValidator, conversationNavigator, pingerVideoCommunicationsModel, coroutineDispatcherProvider);
  }
  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  /**
   * Together with the root target scope, this makes the model a single cached instance for the
   * root scope.
   */
  @Override
  public boolean hasSingletonAnnotation() {
    return true;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }
}
