/*
 * Builds a SettingsViewModel for Toothpick by resolving nine collaborators from the requesting
 * scope and passing them straight to its constructor. Nothing is field-injected afterwards, so the
 * constructor receives every dependency this factory supplies. getTargetScope returns the caller's
 * scope, and every annotation flag returns false, so no caching or scoping is requested here.
 */
package com.galvidex.textfree.call.settings.presentation;

import com.galvidex.base.coroutines.CoroutineDispatcherProvider;
import com.galvidex.common.communication.domain.usecases.MarkAllMessagesAsRead;
import com.galvidex.common.beans.UserProfile;
import com.galvidex.textfree.call.billing.BillingClient;
import com.galvidex.textfree.call.configuration.CommunicationsConfigurationProvider;
import com.galvidex.textfree.call.settings.usecases.GetSettingsItems;

import minutes.MinutesVisibilityChecker;

import settings.SettingsRepository;

import app.ui.StringProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class SettingsViewModel__Factory
    implements Factory<SettingsViewModel> {
  @Override
  public SettingsViewModel createInstance(Scope scope) {
    // All nine lookups finish before the constructor runs, so if any type cannot be resolved from
    // this scope, the failure surfaces before a SettingsViewModel exists and no partly built
    // instance is returned.
    Scope targetScope = getTargetScope(scope);
    GetSettingsItems getSettingsItems = targetScope.getInstance(GetSettingsItems.class);
    SettingsRepository settingsRepository = targetScope.getInstance(SettingsRepository.class);
    MinutesVisibilityChecker minutesVisibilityChecker = targetScope.getInstance(MinutesVisibilityChecker.class);
    UserProfile userProfile = targetScope.getInstance(UserProfile.class);
    StringProvider stringProvider = targetScope.getInstance(StringProvider.class);
    BillingClient billingClient = targetScope.getInstance(BillingClient.class);
    CommunicationsConfigurationProvider communicationsConfigurationProvider = targetScope.getInstance(CommunicationsConfigurationProvider.class);
    CoroutineDispatcherProvider coroutineDispatcherProvider = targetScope.getInstance(CoroutineDispatcherProvider.class);
    MarkAllMessagesAsRead markAllMessagesAsRead = targetScope.getInstance(MarkAllMessagesAsRead.class);
    // Arguments are positional and must follow the SettingsViewModel constructor order.
    // UserProfile, StringProvider and BillingClient are also requested by other factories or
    // injectors in this package; whether those callers share one instance depends on how the scope
    // binds each type.
    return new SettingsViewModel(getSettingsItems, settingsRepository, minutesVisibilityChecker, userProfile, stringProvider, billingClient, communicationsConfigurationProvider, coroutineDispatcherProvider, markAllMessagesAsRead);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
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
}
