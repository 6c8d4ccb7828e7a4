/*
 * Toothpick factory for WebViewActivity: each createInstance call makes a new instance with the
 * no-argument constructor and injects it through WebViewActivity__MemberInjector in the scope from
 * getTargetScope, which is the one passed in. All annotation checks answer false, so the factory
 * asks for no scope, singleton or releasable handling.
 */
package com.galvidex.textfree.call.activities;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class WebViewActivity__Factory implements Factory<WebViewActivity> {
  private MemberInjector<WebViewActivity> memberInjector = new WebViewActivity__MemberInjector();

  @Override
  public WebViewActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    WebViewActivity webViewActivity = new WebViewActivity();
    memberInjector.inject(webViewActivity, targetScope);
    return webViewActivity;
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
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
