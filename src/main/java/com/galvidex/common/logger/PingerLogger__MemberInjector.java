/*
 * Sets PingerLogger's zipUploader field to a Toothpick Lazy, so ZipUploader is resolved from the
 * scope only when the Lazy is first asked for it.
 */
package com.galvidex.common.logger;

import com.galvidex.unifiedlogger.util.ZipUploader;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class PingerLogger__MemberInjector implements MemberInjector<PingerLogger> {
  @Override
  public void inject(PingerLogger target, Scope scope) {
    target.zipUploader = scope.getLazy(ZipUploader.class);
  }
}
