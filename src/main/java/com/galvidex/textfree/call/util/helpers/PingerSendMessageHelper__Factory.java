/*
 * Supplies PingerSendMessageHelper to Toothpick by wrapping the MessageSendingHelper bound in the
 * root scope; the helper lives in the root scope as one instance shared by all scopes below it.
 */
package com.galvidex.textfree.call.util.helpers;

import toothpick.Factory;
import toothpick.Scope;

public final class PingerSendMessageHelper__Factory implements Factory<PingerSendMessageHelper> {
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }

  @Override
  public PingerSendMessageHelper createInstance(Scope scope) {
    // The lookup goes to the root scope, not the caller's scope, so a child-scope binding of
    // MessageSendingHelper is ignored.
    MessageSendingHelper messageSendingHelper = getTargetScope(scope).getInstance(MessageSendingHelper.class);
    return new PingerSendMessageHelper(messageSendingHelper);
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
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
}
