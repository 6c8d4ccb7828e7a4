/*
 * Builds a TextfreeInboxItemClickAction from an OpenVerificationCodeAction and a BSMMessageLogger,
 * both resolved in the requesting scope. Every annotation flag returns false, so this factory
 * produces a new action on each request.
 */
package com.galvidex.textfree.call.inbox.viewmodel.actions;

import com.galvidex.textfree.call.inbox.BSMMessageLogger;

import toothpick.Factory;
import toothpick.Scope;

public final class TextfreeInboxItemClickAction__Factory implements Factory<TextfreeInboxItemClickAction> {
  @Override
  public TextfreeInboxItemClickAction createInstance(Scope scope) {
    scope = getTargetScope(scope);
    // Resolving this type goes through OpenVerificationCodeAction__Factory. Because that binding
    // is unscoped, each click action gets its own OpenVerificationCodeAction built from the
    // preferences and unmask use case.
    OpenVerificationCodeAction p0 = scope.getInstance(com.galvidex.textfree.call.inbox.viewmodel.actions.OpenVerificationCodeAction.class);
    BSMMessageLogger p1 = scope.getInstance(com.galvidex.textfree.call.inbox.BSMMessageLogger.class);
    return new TextfreeInboxItemClickAction(p0, p1);
  }
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
  @Override
  public boolean hasSingletonAnnotation() {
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
  public boolean hasScopeAnnotation() {
    return false;
  }
}
