/*
 * Provides VideoCompressor through Toothpick by fetching the logger and the two FFMPEG command
 * builder types from the root scope and passing them to the constructor in that order. The flags
 * declare a scoped singleton, so the root scope keeps one compressor and never releases it.
 */
package com.galvidex.textfree.call.util.helpers;

import com.galvidex.common.logger.PingerLogger;
import com.galvidex.textfree.call.util.ffmpeg.FFMPEGScaleToHDCommandBuilder;
import com.galvidex.textfree.call.util.ffmpeg.FFMPEGScaleToLowResCommandBuilder;

import toothpick.Factory;
import toothpick.Scope;

public final class VideoCompressor__Factory implements Factory<VideoCompressor> {
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }

  @Override
  public VideoCompressor createInstance(Scope scope) {
    // The logger and both builders are looked up in the root scope rather than the scope that made
    // the request.
    scope = getTargetScope(scope);
    PingerLogger argPingerLogger2 = scope.getInstance(PingerLogger.class);
    FFMPEGScaleToHDCommandBuilder argFFMPEGScaleToHDCommandBuilder3 = scope.getInstance(FFMPEGScaleToHDCommandBuilder.class);
    FFMPEGScaleToLowResCommandBuilder argFFMPEGScaleToLowResCommandBuilder4 = scope.getInstance(FFMPEGScaleToLowResCommandBuilder.class);
    VideoCompressor videoCompressor = new VideoCompressor(argPingerLogger2, argFFMPEGScaleToHDCommandBuilder3, argFFMPEGScaleToLowResCommandBuilder4);
    return videoCompressor;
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
    // Singleton plus scope means repeated injections share the compressor and the builders it was
    // created with.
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
