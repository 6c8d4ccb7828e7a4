/*
 * Builds SendLogs activities for the Toothpick injector: createInstance takes the scope,
 * constructs the activity and lets SendLogs__MemberInjector set its fields. Every annotation query
 * answers false, so no scope or singleton caching applies.
 */
package com.galvidex.textfree.call.activities;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("CAST_CAN_BE_OMITTED")
public final class SendLogs__Factory implements Factory<SendLogs> {
  private MemberInjector<SendLogs> memberInjector = new SendLogs__MemberInjector();

  @Override
  public SendLogs createInstance(Scope scope) {
    // The caller's scope is used unchanged for the lookups.
    scope = (Scope) getTargetScope(scope);
    SendLogs sendLogs = new SendLogs();
    memberInjector.inject(sendLogs, scope);
    return sendLogs;
  }

  @Override
  public boolean hasScopeAnnotation() {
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
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
