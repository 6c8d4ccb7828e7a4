/*
 * Creates the single PingerVideoCommunicationsModel kept in the root scope, resolving nineteen
 * collaborators there and passing them by position to its constructor. It shares several inputs
 * with PingerCommunicationsModel__Factory, including Context, GroupUtils, TextfreeGateway,
 * MessageGateway and MessageSender, so both models see the same root-scope bindings for them. The
 * singleton and scope flags are true, so Toothpick builds the model once and returns that instance
 * afterwards.
 */
package com.galvidex.textfree.call.communications;

import android.content.Context;

import com.galvidex.analytics.base.Analytics;
import com.galvidex.common.bean.FlavorProfile;
import com.galvidex.common.store.preferences.ProgressPreferences;
import com.galvidex.textfree.call.contacts.ContactBlockingHandler;
import com.galvidex.textfree.call.db.textfree.MessageGateway;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.logging.DataWarehouseLogUtil;
import com.galvidex.textfree.call.util.group.GroupUtils;
import com.galvidex.textfree.call.util.helpers.MessageSendingHelper;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;
import com.galvidex.textfree.call.util.helpers.ProgressHelper;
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
    // Resolving from the root scope keeps both the dependencies and the cached model independent
    // of whichever child scope asks for it first.
    return scope.getRootScope();
  }

  @Override
  public PingerVideoCommunicationsModel createInstance(Scope scope) {
    // This runs first so that each of the nineteen lookups below resolves against the root scope.
    scope = getTargetScope(scope);
    Context context = scope.getInstance(Context.class);
    // ExecutorService is requested by the plain java.util.concurrent interface. That is a separate
    // key from the SingleThreadExecutorService that PingerCommunicationsModel__Factory requests,
    // so the model gets whatever the root scope binds to this type.
    ExecutorService executorService = scope.getInstance(ExecutorService.class);
    ContactBlockingHandler contactBlockingHandler = scope.getInstance(ContactBlockingHandler.class);
    VideoUtils videoUtils = scope.getInstance(VideoUtils.class);
    FileHandler fileHandler = scope.getInstance(FileHandler.class);
    ThreadHandler threadHandler = scope.getInstance(ThreadHandler.class);
    GroupUtils groupUtils = scope.getInstance(GroupUtils.class);
    DataWarehouseLogUtil dataWarehouseLogUtil = scope.getInstance(DataWarehouseLogUtil.class);
    ProgressPreferences progressPreferences = scope.getInstance(ProgressPreferences.class);
    PhoneNumberHelper phoneNumberHelper = scope.getInstance(PhoneNumberHelper.class);
    PhoneNumberNormalizer phoneNumberNormalizer = scope.getInstance(PhoneNumberNormalizer.class);
    // MessageSendingHelper is held in a local named textSendingHelper, and FlavorProfile is held
    // in appProfile. Lookups are by class, so these names do not affect what is injected.
    MessageSendingHelper textSendingHelper = scope.getInstance(MessageSendingHelper.class);
    ProgressHelper progressHelper = scope.getInstance(ProgressHelper.class);
    TextfreeGateway textfreeGateway = scope.getInstance(TextfreeGateway.class);
    MediaUtils mediaUtils = scope.getInstance(MediaUtils.class);
    FlavorProfile appProfile = scope.getInstance(FlavorProfile.class);
    MessageGateway messageGateway = scope.getInstance(MessageGateway.class);
    Analytics analytics = scope.getInstance(Analytics.class);
    MessageSender messageSender = scope.getInstance(MessageSender.class);
    // Argument order must match the constructor. Every type here differs, so a reordering shows up
    // as a compile error rather than as swapped values.
    return new PingerVideoCommunicationsModel(context, executorService, contactBlockingHandler, videoUtils, fileHandler, threadHandler, groupUtils, dataWarehouseLogUtil, progressPreferences, phoneNumberHelper, phoneNumberNormalizer, textSendingHelper, progressHelper, textfreeGateway, mediaUtils, appProfile, messageGateway, analytics, messageSender);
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
    return true;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }
}
