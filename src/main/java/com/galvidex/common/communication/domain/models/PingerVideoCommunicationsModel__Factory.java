/*
 * Builds the PingerVideoCommunicationsModel for the Toothpick injection library by resolving
 * twenty collaborators one by one from the root scope and handing them to its constructor.
 * getTargetScope fixes that root scope, createInstance reads every dependency from it, and the
 * annotation flags tell Toothpick to keep the result as one shared instance there.
 */
package com.galvidex.common.communication.domain.models;

import android.content.Context;

import com.galvidex.analytics.base.Analytics;
import com.galvidex.common.bean.FlavorProfile;
import com.galvidex.common.store.preferences.ProgressPreferences;
import com.galvidex.textfree.call.communications.MessageSender;
import com.galvidex.textfree.call.contacts.ContactBlockingHandler;
import com.galvidex.textfree.call.db.textfree.SendMessageGateway;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.logging.DataWarehouseLogUtil;
import com.galvidex.textfree.call.util.group.GroupUtils;
import com.galvidex.textfree.call.util.helpers.MessageSendingHelper;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;
import com.galvidex.textfree.call.util.helpers.ProgressHelper;
import com.galvidex.textfree.call.util.helpers.SendMessageHelper;
import com.galvidex.textfree.call.util.helpers.ThreadHandler;
import com.galvidex.textfree.call.util.video.VideoUtils;
import com.galvidex.utilities.file.FileHandler;
import com.galvidex.utilities.media.MediaUtils;
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer;

import java.util.concurrent.ExecutorService;

import toothpick.Factory;
import toothpick.Scope;

public final class PingerVideoCommunicationsModel__Factory implements Factory<PingerVideoCommunicationsModel> {
  @Override
  public Scope getTargetScope(Scope scope) {
    // Always returns the root, whatever scope made the request, so the single model instance lives
    // alongside app-wide bindings and outlives any child scope.
    return scope.getRootScope();
  }

  @Override
  public PingerVideoCommunicationsModel createInstance(Scope scope) {
    // Dependencies are read from the target (root) scope rather than the requesting one, so the
    // shared model can only be wired to root-level bindings, not to objects from a shorter-lived
    // child scope.
    Scope scope_ = getTargetScope(scope);
    android.content.Context context;
    context = scope_.getInstance(android.content.Context.class);
    ExecutorService videoThreadPoolExecutor;
    // The lookup uses the plain ExecutorService type with no name qualifier, so whichever
    // ExecutorService the root scope binds becomes the model's video thread pool.
    videoThreadPoolExecutor = scope_.getInstance(ExecutorService.class);
    ContactBlockingHandler contactBlockingHandler;
    contactBlockingHandler = scope_.getInstance(ContactBlockingHandler.class);
    VideoUtils videoUtils;
    videoUtils = scope_.getInstance(VideoUtils.class);
    FileHandler fileHandler;
    fileHandler = scope_.getInstance(FileHandler.class);
    ThreadHandler threadHandler;
    threadHandler = scope_.getInstance(ThreadHandler.class);
    GroupUtils groupUtils;
    groupUtils = scope_.getInstance(GroupUtils.class);
    DataWarehouseLogUtil dataWarehouseLogUtil;
    dataWarehouseLogUtil = scope_.getInstance(DataWarehouseLogUtil.class);
    ProgressPreferences progressPreferences;
    progressPreferences = scope_.getInstance(ProgressPreferences.class);
    PhoneNumberHelper phoneNumberHelper;
    phoneNumberHelper = scope_.getInstance(PhoneNumberHelper.class);
    PhoneNumberNormalizer phoneNumberNormalizer;
    phoneNumberNormalizer = scope_.getInstance(PhoneNumberNormalizer.class);
    MessageSendingHelper messageSendingHelper;
    messageSendingHelper = scope_.getInstance(MessageSendingHelper.class);
    ProgressHelper progressHelper;
    progressHelper = scope_.getInstance(ProgressHelper.class);
    TextfreeGateway textfreeGateway;
    textfreeGateway = scope_.getInstance(TextfreeGateway.class);
    MediaUtils mediaUtils;
    mediaUtils = scope_.getInstance(MediaUtils.class);
    FlavorProfile flavorProfile;
    flavorProfile = scope_.getInstance(FlavorProfile.class);
    SendMessageGateway sendMessageGateway;
    sendMessageGateway = scope_.getInstance(SendMessageGateway.class);
    Analytics analytics;
    analytics = scope_.getInstance(Analytics.class);
    MessageSender messageSender;
    messageSender = scope_.getInstance(MessageSender.class);
    SendMessageHelper sendMessageHelper;
    sendMessageHelper = scope_.getInstance(SendMessageHelper.class);
    // Arguments follow the constructor's parameter order; since all twenty types differ, a
    // misordered argument fails to compile instead of wiring the wrong object.
    return new PingerVideoCommunicationsModel(context, videoThreadPoolExecutor, contactBlockingHandler, videoUtils, fileHandler, threadHandler, groupUtils, dataWarehouseLogUtil, progressPreferences, phoneNumberHelper, phoneNumberNormalizer, messageSendingHelper, progressHelper, textfreeGateway, mediaUtils, flavorProfile, sendMessageGateway, analytics, messageSender, sendMessageHelper);
  }
  @Override
  public boolean hasReleasableAnnotation() {
    // False means Toothpick keeps this instance when a scope release is requested, rather than
    // dropping it to be rebuilt later.
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    // True makes Toothpick create the model once and reuse that instance in the root scope for
    // every later request.
    return true;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    // True signals the class carries a scope annotation, which is why getTargetScope returns a
    // fixed scope instead of the caller's.
    return true;
  }
}
