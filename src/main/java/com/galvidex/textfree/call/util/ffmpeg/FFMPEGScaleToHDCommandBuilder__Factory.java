/*
 * Produces the root-scoped singleton FFMPEGScaleToHDCommandBuilder, giving it an Android Context,
 * a ProcessBuilderProvider and the shared FFMPEGCommandUtils.
 */
package com.galvidex.textfree.call.util.ffmpeg;

import android.content.Context;

import com.galvidex.textfree.call.util.providers.ProcessBuilderProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class FFMPEGScaleToHDCommandBuilder__Factory implements Factory<FFMPEGScaleToHDCommandBuilder> {
  @Override
  public FFMPEGScaleToHDCommandBuilder createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    Context context = targetScope.getInstance(Context.class);
    ProcessBuilderProvider processBuilderProvider = targetScope.getInstance(ProcessBuilderProvider.class);
    // FFMPEGCommandUtils is itself a root singleton, so this builder and the low-resolution
    // builder receive the same instance.
    FFMPEGCommandUtils ffmpegCommandUtils = targetScope.getInstance(FFMPEGCommandUtils.class);
    return new FFMPEGScaleToHDCommandBuilder(context, processBuilderProvider, ffmpegCommandUtils);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // All three dependencies, Context included, are looked up in the root scope, not in the scope
    // that made the request.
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
