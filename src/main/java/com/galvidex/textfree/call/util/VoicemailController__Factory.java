/*
 * A Toothpick factory that builds VoicemailController from four dependencies resolved in the root
 * scope. The factory declares the controller as a scoped singleton.
 */
package com.galvidex.textfree.call.util;

import toothpick.Factory;
import toothpick.Scope;

public final class VoicemailController__Factory implements Factory<com.galvidex.textfree.call.util.VoicemailController> {
  @Override
  public com.galvidex.textfree.call.util.VoicemailController createInstance(Scope scope) {
    // Resolution always moves to the root scope, so bindings that exist only in child scopes are
    // not used.
    scope = getTargetScope(scope);
    com.galvidex.common.messaging.RequestService param0 = scope.getInstance(com.galvidex.common.messaging.RequestService.class);
    com.galvidex.analytics.base.Analytics param1 = scope.getInstance(com.galvidex.analytics.base.Analytics.class);
    com.galvidex.common.messaging.MessageProvider param2 = scope.getInstance(com.galvidex.common.messaging.MessageProvider.class);
    com.galvidex.textfree.call.util.NativeAudioPlayerController param3 = scope.getInstance(com.galvidex.textfree.call.util.NativeAudioPlayerController.class);
    // Arguments are positional and must follow the constructor's parameter order.
    return new com.galvidex.textfree.call.util.VoicemailController(param0, param1, param2, param3);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  /**
   * Together with the singleton flag and the root target scope, this flag makes Toothpick keep one
   * controller in the root scope.
   */
  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return true;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
