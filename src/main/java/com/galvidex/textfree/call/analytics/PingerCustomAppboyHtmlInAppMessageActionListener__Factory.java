/*
 * Toothpick factory that builds the listener by taking a PingerAdjustLogger from the requesting
 * scope and passing it to the constructor. Every annotation flag is false, so each request creates
 * a new, uncached instance.
 */
package com.galvidex.textfree.call.analytics;

import com.galvidex.textfree.call.logging.PingerAdjustLogger;

import toothpick.Factory;
import toothpick.Scope;

public final class PingerCustomAppboyHtmlInAppMessageActionListener__Factory implements Factory<PingerCustomAppboyHtmlInAppMessageActionListener> {
  @Override
  public PingerCustomAppboyHtmlInAppMessageActionListener createInstance(Scope scope) {
    // getTargetScope returns the scope it is given, so the logger is resolved from the caller's
    // scope chain.
    PingerAdjustLogger adjustLogger = getTargetScope(scope).getInstance(PingerAdjustLogger.class);
    return new PingerCustomAppboyHtmlInAppMessageActionListener(adjustLogger);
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
  public boolean hasProvidesSingletonAnnotation() {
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

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
