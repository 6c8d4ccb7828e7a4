package com.galvidex.common.navigation;

import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.textfree.call.calling.domain.usecases.GetValidatedContactForCalling;
import com.galvidex.textfree.call.conversation.domain.usecases.GetValidatedContactForMessaging;
import com.galvidex.textfree.call.util.calling.EmergencyCallHandler;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.util.navigation.ConversationStarter;
import com.galvidex.textfree.call.util.navigation.ImplicitIntentStarter;

import kotlinx.coroutines.k0_2;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Unscoped factory. Each request creates a new ContactExternalNavigationImpl using the bindings
 * reachable from the requesting scope.
 */
public final class ContactExternalNavigationImpl__Factory implements Factory<ContactExternalNavigationImpl> {
  @Override
  public ContactExternalNavigationImpl createInstance(Scope scope) {
    Scope scope_ = getTargetScope(scope);
    ImplicitIntentStarter implicitIntentStarter;
    implicitIntentStarter = scope_.getInstance(ImplicitIntentStarter.class);
    NavigationHelper navigationHelper;
    navigationHelper = scope_.getInstance(NavigationHelper.class);
    GetValidatedContactForCalling validatedContactForCalling;
    validatedContactForCalling = scope_.getInstance(GetValidatedContactForCalling.class);
    GetValidatedContactForMessaging getValidatedContactForMessaging;
    getValidatedContactForMessaging = scope_.getInstance(GetValidatedContactForMessaging.class);
    DialogHelper dialogHelper;
    dialogHelper = scope_.getInstance(DialogHelper.class);
    EmergencyCallHandler emergencyCallHandler;
    emergencyCallHandler = scope_.getInstance(EmergencyCallHandler.class);
    ConversationStarter conversationStarter;
    conversationStarter = scope_.getInstance(ConversationStarter.class);
    k0_2 coroutineScope;
    // Resolved by the name "qi.c" rather than by type alone. A k0_2 binding under exactly that
    // name must be reachable from the requesting scope, and an unnamed k0_2 binding does not
    // satisfy this lookup.
    coroutineScope = scope_.getInstance(k0_2.class, "qi.c");
    return new ContactExternalNavigationImpl(implicitIntentStarter, navigationHelper, validatedContactForCalling, getValidatedContactForMessaging, dialogHelper, emergencyCallHandler, conversationStarter, coroutineScope);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // The scope is not moved to the root, so a child scope can supply its own bindings for these
    // dependencies, including the named one.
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

  /**
   * No instance is cached, so each caller receives its own object.
   */
  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
