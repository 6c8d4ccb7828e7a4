package com.galvidex.textfree.call.login.domain.usecases;

import android.app.Application;

import com.galvidex.base.coroutines.CoroutineDispatcherProvider;
import com.galvidex.common.store.preferences.AnalyticsPreferences;
import com.galvidex.common.store.preferences.ClassOfServicesPreferences;
import com.galvidex.textfree.call.app.TFService;
import com.galvidex.textfree.call.contacts.ContactSyncHandler;
import com.galvidex.textfree.call.registration.domain.usecases.ClearPreviousUserData;
import com.galvidex.textfree.call.registration.domain.usecases.SaveAccountCredentials;
import com.galvidex.textfree.call.user.domain.usecases.SetFirstSessionUserInfo;
import com.galvidex.textfree.call.util.ProfileUpdater;
import com.galvidex.textfree.call.util.helpers.UnifiedLoggerHelper;

import mediactl.MediactlManager;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class TextfreeLoginRequestCompletedSuccessfully__Factory implements Factory<TextfreeLoginRequestCompletedSuccessfully> {
  @Override
  @SuppressWarnings("unchecked")
  public TextfreeLoginRequestCompletedSuccessfully createInstance(Scope scope) {
    // All thirteen dependencies come from the caller's scope. One missing binding fails the whole
    // construction, and nothing is partly built.
    Scope targetScope = getTargetScope(scope);
    Application application = targetScope.getInstance(Application.class);
    ClearPreviousUserData clearPreviousUserData = targetScope.getInstance(ClearPreviousUserData.class);
    AnalyticsPreferences analyticsPreferences = targetScope.getInstance(AnalyticsPreferences.class);
    SetFirstSessionUserInfo setFirstSessionUserInfo = targetScope.getInstance(SetFirstSessionUserInfo.class);
    ContactSyncHandler contactSyncHandler = targetScope.getInstance(ContactSyncHandler.class);
    UnifiedLoggerHelper unifiedLoggerHelper = targetScope.getInstance(UnifiedLoggerHelper.class);
    TFService tfService = targetScope.getInstance(TFService.class);
    // SubmitMandatoryLoginRequests needs no import because it shares this package.
    SubmitMandatoryLoginRequests submitMandatoryLoginRequests = targetScope.getInstance(SubmitMandatoryLoginRequests.class);
    MediactlManager mediactlManager = targetScope.getInstance(MediactlManager.class);
    ClassOfServicesPreferences classOfServicesPreferences = targetScope.getInstance(ClassOfServicesPreferences.class);
    ProfileUpdater profileUpdater = targetScope.getInstance(ProfileUpdater.class);
    CoroutineDispatcherProvider coroutineDispatcherProvider = targetScope.getInstance(CoroutineDispatcherProvider.class);
    SaveAccountCredentials saveAccountCredentials = targetScope.getInstance(SaveAccountCredentials.class);
    // This positional call must match the constructor's parameter order exactly. Adding, removing
    // or reordering a constructor parameter means editing the lookups above and this call
    // together.
    return new TextfreeLoginRequestCompletedSuccessfully(application, clearPreviousUserData, analyticsPreferences, setFirstSessionUserInfo, contactSyncHandler, unifiedLoggerHelper, tfService, submitMandatoryLoginRequests, mediactlManager, classOfServicesPreferences, profileUpdater, coroutineDispatcherProvider, saveAccountCredentials);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  /**
   * It is neither scoped nor singleton, so every request repeats all thirteen lookups and returns
   * a new instance.
   */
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
