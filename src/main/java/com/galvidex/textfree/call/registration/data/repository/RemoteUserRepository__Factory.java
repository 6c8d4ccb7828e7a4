/*
 * Constructs a RemoteUserRepository from thirteen dependencies, each resolved by class from the
 * caller's scope and passed to the constructor in the order they are fetched. The set covers
 * string, device, date and phone-number helpers, persistent and FCM preferences, two request
 * providers, a coroutine dispatcher provider, a locale provider, and system-property and utility
 * helpers. createInstance performs all thirteen lookups on every call and returns a new
 * repository.
 */
package com.galvidex.textfree.call.registration.data.repository;

import com.galvidex.base.coroutines.CoroutineDispatcherProvider;
import com.galvidex.base.providers.LocaleProvider;
import com.galvidex.base.util.UtilityHelper;
import com.galvidex.common.store.preferences.FcmPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentDevicePreferences;
import com.galvidex.pingerrestrequest.PRRRequestProvider;
import com.galvidex.textfree.call.net.PingerRequestProvider;
import com.galvidex.textfree.call.util.SystemPropertiesUtils;
import com.galvidex.textfree.call.util.device.DeviceUtils;
import com.galvidex.textfree.call.util.helpers.PingerStringUtils;
import com.galvidex.utilities.date.PingerDateUtils;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer;

import toothpick.Factory;
import toothpick.Scope;

public final class RemoteUserRepository__Factory implements Factory<com.galvidex.textfree.call.registration.data.repository.RemoteUserRepository> {
  @SuppressWarnings("unchecked")
  @Override
  public com.galvidex.textfree.call.registration.data.repository.RemoteUserRepository createInstance(
      Scope scope) {
    // The lookups run one after another. If one throws, the earlier lookups have already run, but
    // no repository is built.
    Scope targetScope = getTargetScope(scope);
    PingerStringUtils pingerStringUtils = targetScope.getInstance(PingerStringUtils.class);
    DeviceUtils deviceUtils = targetScope.getInstance(DeviceUtils.class);
    PersistentDevicePreferences persistentDevicePreferences = targetScope.getInstance(PersistentDevicePreferences.class);
    // The normalizer and the formatter are separate types and both are required. The constructor
    // takes the normalizer first.
    PhoneNumberNormalizer phoneNumberNormalizer = targetScope.getInstance(PhoneNumberNormalizer.class);
    PhoneNumberFormatter phoneNumberFormatter = targetScope.getInstance(PhoneNumberFormatter.class);
    // PingerRequestProvider and PRRRequestProvider sit next to each other in the argument list, so
    // keep their order aligned with the constructor.
    PingerRequestProvider pingerRequestProvider = targetScope.getInstance(PingerRequestProvider.class);
    PRRRequestProvider prrRequestProvider = targetScope.getInstance(PRRRequestProvider.class);
    CoroutineDispatcherProvider coroutineDispatcherProvider = targetScope.getInstance(CoroutineDispatcherProvider.class);
    LocaleProvider localeProvider = targetScope.getInstance(LocaleProvider.class);
    SystemPropertiesUtils systemPropertiesUtils = targetScope.getInstance(SystemPropertiesUtils.class);
    UtilityHelper utilityHelper = targetScope.getInstance(UtilityHelper.class);
    FcmPreferences fcmPreferences = targetScope.getInstance(FcmPreferences.class);
    // The local is named dateUtil although its type is PingerDateUtils. It is the last constructor
    // argument.
    PingerDateUtils dateUtil = targetScope.getInstance(PingerDateUtils.class);
    return new com.galvidex.textfree.call.registration.data.repository.RemoteUserRepository(pingerStringUtils, deviceUtils, persistentDevicePreferences, phoneNumberNormalizer, phoneNumberFormatter, pingerRequestProvider, prrRequestProvider, coroutineDispatcherProvider, localeProvider, systemPropertiesUtils, utilityHelper, fcmPreferences, dateUtil);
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
  public boolean hasProvidesReleasableAnnotation() {
    return false;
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
}
