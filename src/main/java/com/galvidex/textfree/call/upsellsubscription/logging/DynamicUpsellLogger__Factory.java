/*
 * Builds a DynamicUpsellLogger by fetching an analytics wrapper and a log aggregator from the
 * requesting Toothpick scope and passing them to its constructor. All five annotation flags return
 * false and getTargetScope returns its argument. So each call produces a new logger, resolved
 * against the caller's scope, not one shared instance.
 */
package com.galvidex.textfree.call.upsellsubscription.logging;

import com.galvidex.common.logger.LogAggregator;
import com.galvidex.textfree.call.analytics.AnalyticsWrapper;

import toothpick.Factory;
import toothpick.Scope;

/** Factory for {@link DynamicUpsellLogger}. */
@SuppressWarnings("unchecked")
public final class DynamicUpsellLogger__Factory implements Factory<DynamicUpsellLogger> {
  @Override public DynamicUpsellLogger createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    AnalyticsWrapper analyticsWrapper = (AnalyticsWrapper) targetScope.getInstance(AnalyticsWrapper.class);
    LogAggregator logAggregator = (LogAggregator) targetScope.getInstance(LogAggregator.class);
    DynamicUpsellLogger dynamicUpsellLogger = (DynamicUpsellLogger) new DynamicUpsellLogger(analyticsWrapper, logAggregator);
    return dynamicUpsellLogger;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  /**
   * The given scope is returned as is, so lookups start in whatever scope made the request.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
