package com.galvidex.textfree.call.registration.data.repository;

import com.galvidex.common.store.preferences.persistent.PersistentDevicePreferences;
import com.galvidex.common.util.InstallerPackageNameProvider;
import com.galvidex.textfree.call.net.PingerRequestProvider;
import com.galvidex.textfree.call.util.device.DeviceUtils;
import com.galvidex.textfree.call.util.helpers.PingerStringUtils;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Toothpick factory for RemoteAccountRepository. All annotation flags are false, so each injection
 * point that asks for it gets its own repository rather than a shared one.
 */
public final class RemoteAccountRepository__Factory implements Factory<RemoteAccountRepository> {
  @Override
  public RemoteAccountRepository createInstance(Scope scope) {
    // The seven dependencies resolve against the requesting scope, so a narrower scope can
    // substitute any of them for this repository alone.
    Scope parentScope = getTargetScope(scope);
    PingerStringUtils pingerStringUtils = parentScope.getInstance(PingerStringUtils.class);
    DeviceUtils deviceUtils = parentScope.getInstance(DeviceUtils.class);
    PersistentDevicePreferences devicePreferences = parentScope.getInstance(PersistentDevicePreferences.class);
    PhoneNumberNormalizer phoneNumberNormalizer = parentScope.getInstance(PhoneNumberNormalizer.class);
    PhoneNumberFormatter phoneNumberFormatter = parentScope.getInstance(PhoneNumberFormatter.class);
    PingerRequestProvider pingerRequestProvider = parentScope.getInstance(PingerRequestProvider.class);
    InstallerPackageNameProvider installerPackageNameProvider = parentScope.getInstance(InstallerPackageNameProvider.class);
    // Argument order mirrors the constructor. PhoneNumberNormalizer and PhoneNumberFormatter are
    // distinct types, so swapping them fails to compile.
    return new RemoteAccountRepository(pingerStringUtils, deviceUtils, devicePreferences, phoneNumberNormalizer, phoneNumberFormatter, pingerRequestProvider, installerPackageNameProvider);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasScopeAnnotation() {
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
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
