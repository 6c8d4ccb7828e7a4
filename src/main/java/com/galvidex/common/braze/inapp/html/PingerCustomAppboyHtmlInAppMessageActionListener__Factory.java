/*
 * Tells the Toothpick framework how to build the HTML in-app message action listener. It resolves
 * a logger and a logging action handler from the root scope and passes both to the listener's
 * constructor. The flags mark the class as scoped and singleton, so with the root as target scope
 * one shared instance serves the whole app.
 */
package com.galvidex.common.braze.inapp.html;

import com.galvidex.common.braze.logging.AdjustLoggingHtmlInAppMessageActionHandler;
import com.galvidex.common.logger.PingerLogger;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class PingerCustomAppboyHtmlInAppMessageActionListener__Factory implements Factory<PingerCustomAppboyHtmlInAppMessageActionListener> {
  @Override
  public PingerCustomAppboyHtmlInAppMessageActionListener createInstance(Scope scope) {
    // Dependencies are looked up in the root scope rather than the caller's scope, matching
    // getTargetScope below.
    Scope targetScope = getTargetScope(scope);
    PingerLogger pingerLogger = (PingerLogger) targetScope.getInstance(com.galvidex.common.logger.PingerLogger.class);
    AdjustLoggingHtmlInAppMessageActionHandler adjustLoggingHtmlInAppMessageActionHandler = (AdjustLoggingHtmlInAppMessageActionHandler) targetScope.getInstance(com.galvidex.common.braze.logging.AdjustLoggingHtmlInAppMessageActionHandler.class);
    return new PingerCustomAppboyHtmlInAppMessageActionListener(pingerLogger, adjustLoggingHtmlInAppMessageActionHandler);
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
