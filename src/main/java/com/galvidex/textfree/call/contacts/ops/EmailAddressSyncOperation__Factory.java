/*
 * Toothpick factory for EmailAddressSyncOperation. createInstance resolves each of the seven
 * constructor dependencies from the scope it is given and calls the constructor directly, so every
 * call returns a new operation. getTargetScope returns the incoming scope unchanged, so
 * dependencies are looked up in the scope that made the request rather than in a parent.
 */
package com.galvidex.textfree.call.contacts.ops;

import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.common.store.preferences.ApplicationPreferences;
import com.galvidex.textfree.call.contacts.ContactSyncHandler;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.util.coredb.CursorController;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;

import app.conversation4.ConversationIdSource;
import toothpick.Factory;
import toothpick.Scope;

public final class EmailAddressSyncOperation__Factory implements Factory<EmailAddressSyncOperation> {
  @Override
  public EmailAddressSyncOperation createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ApplicationPreferences prefs = targetScope.getInstance(ApplicationPreferences.class);
    PhoneNumberHelper phoneNumberUtility = targetScope.getInstance(PhoneNumberHelper.class);
    ContactSyncHandler contactSyncHandler = targetScope.getInstance(ContactSyncHandler.class);
    CursorController cursorController = targetScope.getInstance(CursorController.class);
    TextfreeGateway gateway = targetScope.getInstance(TextfreeGateway.class);
    CrashlyticsLogger crashlytics = targetScope.getInstance(CrashlyticsLogger.class);
    ConversationIdSource conversationIdSource = targetScope.getInstance(ConversationIdSource.class);
    // Arguments go in the constructor's parameter order.
    return new EmailAddressSyncOperation(prefs, phoneNumberUtility, contactSyncHandler, cursorController, gateway, crashlytics, conversationIdSource);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    // This and the four checks below all return false, so no scope, singleton or releasable
    // behaviour is declared for this type and Toothpick keeps no shared instance of it.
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
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }
}
