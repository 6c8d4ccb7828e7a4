package com.galvidex.textfree.call.spam;

import com.galvidex.permissions.PermissionChecker;
import com.galvidex.textfree.call.contacts.domain.usecase.GetContact;
import com.galvidex.textfree.call.logging.JSONEventLogger;
import com.galvidex.textfree.call.spam.dal.SpamCache;
import com.galvidex.textfree.call.util.PstnRedirectManager;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;
import com.galvidex.textfree.call.util.providers.SpamCallDecorationStatusProvider;

import kotlinx.coroutines.j0_2;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Toothpick factory. All has* methods return false, so each createInstance call builds a new use
 * case from the scope it is given.
 */
public final class HandleVOIPIncomingSpamCallUseCase__Factory implements Factory<HandleVOIPIncomingSpamCallUseCase> {
  @Override
  public HandleVOIPIncomingSpamCallUseCase createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    PermissionChecker permissionChecker = targetScope.getInstance(PermissionChecker.class);
    GetContact getContact = targetScope.getInstance(GetContact.class);
    SpamCache spamCache = targetScope.getInstance(SpamCache.class);
    PhoneNumberHelper phoneNumberHelper = targetScope.getInstance(PhoneNumberHelper.class);
    PstnRedirectManager pstnRedirectManager = targetScope.getInstance(PstnRedirectManager.class);
    JSONEventLogger jSONEventLogger = targetScope.getInstance(JSONEventLogger.class);
    // This lookup uses the name "kh.b", so j0_2 must be bound under exactly that name. An unnamed
    // j0_2 binding is not used here.
    j0_2 coroutineScope = targetScope.getInstance(j0_2.class, "kh.b");
    SpamCallDecorationStatusProvider spamCallDecorationStatusProvider = targetScope.getInstance(SpamCallDecorationStatusProvider.class);
    return new HandleVOIPIncomingSpamCallUseCase(permissionChecker, getContact, spamCache, phoneNumberHelper, pstnRedirectManager, jSONEventLogger, coroutineScope, spamCallDecorationStatusProvider);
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
  public boolean hasProvidesSingletonAnnotation() {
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
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
