/*
 * A Toothpick factory that creates a SystemPropertiesUtils on each createInstance call. It passes
 * the context, persistent device preferences, account utilities, carrier network utilities,
 * installer package name provider, SDK checker and logger from the scope to the constructor, in
 * that order. getTargetScope returns the given scope, and all five annotation checks return false,
 * so the factory asks for no singleton, scoped or releasable handling.
 */
package com.galvidex.textfree.call.util;

import android.content.Context;

import com.galvidex.base.util.SdkChecker;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.store.preferences.persistent.PersistentDevicePreferences;
import com.galvidex.common.util.InstallerPackageNameProvider;
import com.galvidex.textfree.call.util.helpers.AccountUtils;
import com.galvidex.utilities.network.CarrierNetworkUtils;

import toothpick.Factory;
import toothpick.Scope;

public final class SystemPropertiesUtils__Factory implements Factory<SystemPropertiesUtils> {

	@Override
	public SystemPropertiesUtils createInstance(Scope scope) {
		scope = getTargetScope(scope);
		// Each dependency is resolved from the scope at creation time, so the scope must be able
		// to supply all seven types, or creation cannot complete.
		return new SystemPropertiesUtils(scope.getInstance(Context.class), scope
				.getInstance(PersistentDevicePreferences.class), scope.getInstance(AccountUtils.class),
				scope.getInstance(CarrierNetworkUtils.class),
				scope.getInstance(InstallerPackageNameProvider.class), scope
						.getInstance(SdkChecker.class), scope.getInstance(PingerLogger.class));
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
