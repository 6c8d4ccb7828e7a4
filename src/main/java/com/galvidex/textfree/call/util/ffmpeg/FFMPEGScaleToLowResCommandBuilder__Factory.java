/*
 * Produces the root-scoped singleton FFMPEGScaleToLowResCommandBuilder from a Context, a
 * ProcessBuilderProvider and FFMPEGCommandUtils. It matches the HD builder's factory in both
 * dependencies and scope flags.
 */
package com.galvidex.textfree.call.util.ffmpeg;

import android.content.Context;

import com.galvidex.textfree.call.util.providers.ProcessBuilderProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class FFMPEGScaleToLowResCommandBuilder__Factory implements Factory<FFMPEGScaleToLowResCommandBuilder> {
  @Override
  public FFMPEGScaleToLowResCommandBuilder createInstance(Scope scope) {
    // The target scope is fetched once and reused, so all three lookups stay in the root scope,
    // the same scope the result is cached in.
    Scope targetScope = getTargetScope(scope);
    Context context = targetScope.getInstance(Context.class);
    ProcessBuilderProvider processBuilderProvider = targetScope.getInstance(ProcessBuilderProvider.class);
    FFMPEGCommandUtils ffmpegCommandUtils = targetScope.getInstance(FFMPEGCommandUtils.class);
    return new FFMPEGScaleToLowResCommandBuilder(context, processBuilderProvider, ffmpegCommandUtils);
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
    // Together with hasSingletonAnnotation, this tells Toothpick to keep one instance in the
    // target scope.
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
