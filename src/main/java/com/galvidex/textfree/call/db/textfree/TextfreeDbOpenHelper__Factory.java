/*
 * Builds TextfreeDbOpenHelper for Toothpick: createInstance pulls nineteen dependencies from the
 * requesting scope, casts each to its type and passes them by position to the helper's
 * constructor. No scope, singleton or releasable annotation is reported, so each request builds a
 * fresh helper unless a binding in the scope says otherwise.
 */
package com.galvidex.textfree.call.db.textfree;

import toothpick.Factory;
import toothpick.Scope;

public final class TextfreeDbOpenHelper__Factory implements Factory<TextfreeDbOpenHelper> {
  @Override
  public TextfreeDbOpenHelper createInstance(Scope scope) {
    // getTargetScope returns its argument, so lookups run against the caller's scope and, through
    // Toothpick's usual lookup, its parent scopes.
    Scope targetScope = getTargetScope(scope);
    // The lookups run in constructor parameter order, and the numbered locals keep that order for
    // the call below.
    Object param1 = targetScope.getInstance(android.content.Context.class);
    Object param2 = targetScope.getInstance(providers.ScopeProvider.class);
    Object param3 = targetScope.getInstance(com.galvidex.textfree.call.contacts.ContactSyncHandler.class);
    Object param4 = targetScope.getInstance(com.galvidex.common.store.preferences.ApplicationPreferences.class);
    Object param5 = targetScope.getInstance(com.galvidex.textfree.call.app.BuildManager.class);
    Object param6 = targetScope.getInstance(com.galvidex.textfree.call.util.coredb.CoreDbHandler.class);
    Object param7 = targetScope.getInstance(com.galvidex.textfree.call.util.helpers.PhoneNumberHelper.class);
    Object param8 = targetScope.getInstance(com.galvidex.utilities.phonenumber.PhoneNumberNormalizer.class);
    Object param9 = targetScope.getInstance(com.galvidex.utilities.phonenumber.PhoneNumberValidator.class);
    Object param10 = targetScope.getInstance(com.galvidex.textfree.call.util.helpers.PingerStringUtils.class);
    Object param11 = targetScope.getInstance(com.galvidex.utilities.validation.ValidationUtils.class);
    Object param12 = targetScope.getInstance(com.galvidex.textfree.call.util.coredb.CursorController.class);
    Object param13 = targetScope.getInstance(com.galvidex.textfree.call.util.coredb.SqlStatementGenerator.class);
    Object param14 = targetScope.getInstance(com.galvidex.textfree.call.util.group.GroupUtils.class);
    Object param15 = targetScope.getInstance(com.galvidex.permissions.PermissionChecker.class);
    Object param16 = targetScope.getInstance(com.galvidex.base.util.CrashlyticsLogger.class);
    Object param17 = targetScope.getInstance(com.galvidex.common.logger.LogAggregator.class);
    Object param18 = targetScope.getInstance(com.galvidex.textfree.call.analytics.AnalyticsWrapper.class);
    Object param19 = targetScope.getInstance(com.galvidex.textfree.call.db.textfree.TextfreeDatabaseErrorHandler.class);
    // Argument order and casts must match the constructor exactly: param1 through param19 line up
    // with its parameters one for one, so adding, removing or reordering a constructor parameter
    // needs the same change in the lookups above.
    return new TextfreeDbOpenHelper((android.content.Context) param1, (providers.ScopeProvider) param2, (com.galvidex.textfree.call.contacts.ContactSyncHandler) param3, (com.galvidex.common.store.preferences.ApplicationPreferences) param4, (com.galvidex.textfree.call.app.BuildManager) param5, (com.galvidex.textfree.call.util.coredb.CoreDbHandler) param6, (com.galvidex.textfree.call.util.helpers.PhoneNumberHelper) param7, (com.galvidex.utilities.phonenumber.PhoneNumberNormalizer) param8, (com.galvidex.utilities.phonenumber.PhoneNumberValidator) param9, (com.galvidex.textfree.call.util.helpers.PingerStringUtils) param10, (com.galvidex.utilities.validation.ValidationUtils) param11, (com.galvidex.textfree.call.util.coredb.CursorController) param12, (com.galvidex.textfree.call.util.coredb.SqlStatementGenerator) param13, (com.galvidex.textfree.call.util.group.GroupUtils) param14, (com.galvidex.permissions.PermissionChecker) param15, (com.galvidex.base.util.CrashlyticsLogger) param16, (com.galvidex.common.logger.LogAggregator) param17, (com.galvidex.textfree.call.analytics.AnalyticsWrapper) param18, (com.galvidex.textfree.call.db.textfree.TextfreeDatabaseErrorHandler) param19);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // No scope annotation, so the factory does not move construction to a named scope.
    return scope;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    // False here and in the next method: the helper is declared with neither @ProvidesReleasable
    // nor @ProvidesSingleton.
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    // No @Releasable annotation is reported for the helper.
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    // No @Singleton either, so Toothpick creates a new TextfreeDbOpenHelper for each request
    // unless the scope binds one.
    return false;
  }
}
