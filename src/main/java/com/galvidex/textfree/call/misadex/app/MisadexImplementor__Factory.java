/*
 * Builds MisadexImplementor for Toothpick. createInstance resolves the nine constructor
 * dependencies from the scope, constructs the object and then hands it to the member injector for
 * its six injected fields. The target scope is the one passed in, and no annotation flags are set.
 */
package com.galvidex.textfree.call.misadex.app;

import com.galvidex.common.util.CrashlyticsLogger;
import com.galvidex.pingerrestrequest.request.connectors.ConnectorProvider;
import com.galvidex.textfree.call.app.BuildManager;
import com.galvidex.textfree.call.settings.TextFreeSettings;
import com.galvidex.textfree.call.util.helpers.StringToEnumConverter;
import com.galvidex.textfree.call.volley.VolleyManager;
import com.galvidex.utilities.date.PingerDateUtils;
import com.galvidex.utilities.file.PingerFileProvider;
import com.galvidex.utilities.phonenumber.PhoneNumberValidator;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class MisadexImplementor__Factory implements Factory<MisadexImplementor> {
  /**
   * One injector serves every createInstance call of this factory.
   */
  private MemberInjector<MisadexImplementor> memberInjector = new MisadexImplementor__MemberInjector();

  @Override
  public MisadexImplementor createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    TextFreeSettings textFreeSettings = targetScope.getInstance(TextFreeSettings.class);
    PingerDateUtils pingerDateUtils = targetScope.getInstance(PingerDateUtils.class);
    PhoneNumberValidator phoneNumberValidator = targetScope.getInstance(PhoneNumberValidator.class);
    StringToEnumConverter stringToEnumConverter = targetScope.getInstance(StringToEnumConverter.class);
    CrashlyticsLogger crashlyticsLogger = targetScope.getInstance(CrashlyticsLogger.class);
    VolleyManager volleyManager = targetScope.getInstance(VolleyManager.class);
    BuildManager buildManager = targetScope.getInstance(BuildManager.class);
    ConnectorProvider connectorProvider = targetScope.getInstance(ConnectorProvider.class);
    // This file provider comes from the scope, whereas MisadexApplicationInitializerImpl receives
    // one as an argument to initialize.
    PingerFileProvider pingerFileProvider = targetScope.getInstance(PingerFileProvider.class);
    MisadexImplementor misadexImplementor = new MisadexImplementor(textFreeSettings, pingerDateUtils, phoneNumberValidator, stringToEnumConverter, crashlyticsLogger, volleyManager, buildManager, connectorProvider, pingerFileProvider);
    // Fields are injected after the constructor, so they are unset inside it and set once this
    // call returns.
    memberInjector.inject(misadexImplementor, targetScope);
    return misadexImplementor;
  }

  /**
   * There are no scope or singleton annotations, so every createInstance call builds a new
   * MisadexImplementor in the requesting scope.
   */
  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Dependencies resolve in the caller's scope.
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
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
