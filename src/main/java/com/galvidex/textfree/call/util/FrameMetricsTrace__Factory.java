/*
 * A Toothpick factory that creates a FrameMetricsTrace through its constructor. It fetches the
 * logger, log aggregator, analytics preferences, UI handler provider and system time provider from
 * the scope and passes them in that order. The scope is used as given, every annotation check
 * returns false, and createInstance builds a new object on each call.
 */
package com.galvidex.textfree.call.util;

import com.galvidex.common.logger.LogAggregator;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.store.preferences.AnalyticsPreferences;
import com.galvidex.textfree.call.util.providers.UiHandlerProvider;
import com.galvidex.utilities.time.SystemTimeProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class FrameMetricsTrace__Factory implements Factory<FrameMetricsTrace> {

	@Override
	public FrameMetricsTrace createInstance(Scope scope) {
		scope = getTargetScope(scope);
		// The argument order follows the constructor's parameter list, and the scope must be able
		// to supply all five types.
		return new FrameMetricsTrace(scope.getInstance(PingerLogger.class), scope
				.getInstance(LogAggregator.class), scope.getInstance(AnalyticsPreferences.class),
				scope.getInstance(UiHandlerProvider.class), scope
				.getInstance(SystemTimeProvider.class));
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

}
