/*
 * Builds the root-scoped singleton VideoCompressorHelper from logging, SDK checks, the HD and
 * low-resolution FFmpeg command builders, a VideoCompressor, a compression argument factory and a
 * file input stream provider. All eight lookups go to the root scope, so the two builders, and the
 * FFMPEGCommandUtils they share, are created there first if they do not yet exist. VideoHelper
 * depends on this helper, which places this factory in the chain behind the first VideoHelper
 * request.
 */
package com.galvidex.textfree.call.util.videocompression;

import com.galvidex.base.providers.FileInputStreamProvider;
import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.base.util.SdkChecker;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.textfree.call.util.ffmpeg.FFMPEGScaleToHDCommandBuilder;
import com.galvidex.textfree.call.util.ffmpeg.FFMPEGScaleToLowResCommandBuilder;
import com.galvidex.videoprocessing.compressor.VideoCompressor;

import toothpick.Factory;
import toothpick.Scope;

public final class VideoCompressorHelper__Factory implements Factory<VideoCompressorHelper> {
  @Override
  public VideoCompressorHelper createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    PingerLogger pingerLogger = targetScope.getInstance(PingerLogger.class);
    CrashlyticsLogger crashlyticsLogger = targetScope.getInstance(CrashlyticsLogger.class);
    SdkChecker sdkChecker = targetScope.getInstance(SdkChecker.class);
    // The HD and low-resolution builders are separate types, so each lookup returns its own root
    // singleton.
    FFMPEGScaleToHDCommandBuilder scaleToHDCommandBuilder = targetScope.getInstance(FFMPEGScaleToHDCommandBuilder.class);
    FFMPEGScaleToLowResCommandBuilder scaleToLowResCommandBuilder = targetScope.getInstance(FFMPEGScaleToLowResCommandBuilder.class);
    VideoCompressor videoCompressor = targetScope.getInstance(VideoCompressor.class);
    // VideoCompressionArgsFactory is unscoped, so this lookup creates a new one each time this
    // method runs. Because this helper is a singleton, that happens once per root scope.
    VideoCompressionArgsFactory videoCompressionArgsFactory = targetScope.getInstance(VideoCompressionArgsFactory.class);
    FileInputStreamProvider fileInputStreamProvider = targetScope.getInstance(FileInputStreamProvider.class);
    return new VideoCompressorHelper(pingerLogger, crashlyticsLogger, sdkChecker, scaleToHDCommandBuilder, scaleToLowResCommandBuilder, videoCompressor, videoCompressionArgsFactory, fileInputStreamProvider);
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
