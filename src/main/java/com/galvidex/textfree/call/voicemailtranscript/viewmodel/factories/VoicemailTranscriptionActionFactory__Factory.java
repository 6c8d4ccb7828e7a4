/*
 * Tells Toothpick how to build VoicemailTranscriptionActionFactory: it gathers a phone number
 * helper and the use cases for calling-contact validation, messaging-contact validation and
 * contact get-or-insert, then passes them to the constructor. The factory stays in the requesting
 * scope, and with no scope or singleton annotation a new one is built on each request.
 */
package com.galvidex.textfree.call.voicemailtranscript.viewmodel.factories;

import com.galvidex.textfree.call.calling.domain.usecases.GetValidatedContactForCalling;
import com.galvidex.textfree.call.contacts.domain.usecase.GetOrInsertContact;
import com.galvidex.textfree.call.conversation.domain.usecases.GetValidatedContactForMessaging;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;

import toothpick.Factory;
import toothpick.Scope;

public final class VoicemailTranscriptionActionFactory__Factory implements Factory<VoicemailTranscriptionActionFactory> {
  @Override
  public VoicemailTranscriptionActionFactory createInstance(Scope scope) {
    // Resolving the target scope once keeps all four lookups in the same scope; because it is the
    // caller's own scope, child-scope bindings win over parent ones.
    Scope targetScope = getTargetScope(scope);
    PhoneNumberHelper phoneNumberHelper = targetScope.getInstance(PhoneNumberHelper.class);
    GetValidatedContactForCalling getValidatedContactForCalling = targetScope.getInstance(GetValidatedContactForCalling.class);
    GetValidatedContactForMessaging getValidatedContactForMessaging = targetScope.getInstance(GetValidatedContactForMessaging.class);
    GetOrInsertContact getOrInsertContact = targetScope.getInstance(GetOrInsertContact.class);
    return new VoicemailTranscriptionActionFactory(phoneNumberHelper, getValidatedContactForCalling, getValidatedContactForMessaging, getOrInsertContact);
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
