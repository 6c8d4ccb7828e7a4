/*
 * Assembles the root-scoped singleton VideoHelper from eight collaborators covering logging,
 * requests, files, network checks, dialogs, threading and video compression. Each dependency is
 * pulled from the root scope and passed straight to the constructor. VideoCompressorHelper is
 * itself a root singleton whose factory needs both FFmpeg scaling builders. The first request for
 * a VideoHelper can therefore set off that whole chain of creation.
 */
package com.galvidex.textfree.call.util.helpers;

import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.textfree.call.util.videocompression.VideoCompressorHelper;
import com.galvidex.utilities.file.FileHandler;
import com.galvidex.utilities.file.PingerFileProvider;
import com.galvidex.utilities.network.NetworkUtils;

import toothpick.Factory;
import toothpick.Scope;

public final class VideoHelper__Factory implements Factory<VideoHelper> {
  @Override
  public VideoHelper createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    PingerLogger pingerLogger = targetScope.getInstance(PingerLogger.class);
    RequestService requestService = targetScope.getInstance(RequestService.class);
    PingerFileProvider pingerFileProvider = targetScope.getInstance(PingerFileProvider.class);
    NetworkUtils networkUtils = targetScope.getInstance(NetworkUtils.class);
    FileHandler fileHandler = targetScope.getInstance(FileHandler.class);
    DialogHelper dialogHelper = targetScope.getInstance(DialogHelper.class);
    ThreadHandler threadHandler = targetScope.getInstance(ThreadHandler.class);
    VideoCompressorHelper videoCompressorHelper = targetScope.getInstance(VideoCompressorHelper.class);
    // The eight arguments are passed in the order they were fetched, and that order must match
    // VideoHelper's constructor parameters.
    return new VideoHelper(pingerLogger, requestService, pingerFileProvider, networkUtils, fileHandler, dialogHelper, threadHandler, videoCompressorHelper);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return true;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }
}
