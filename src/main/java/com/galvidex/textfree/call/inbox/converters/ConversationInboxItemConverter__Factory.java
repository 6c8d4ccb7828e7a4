/*
 * Builds a ConversationInboxItemConverter for Toothpick by looking up its nine collaborators in
 * the requesting scope and passing them to its constructor.
 */
package com.galvidex.textfree.call.inbox.converters;

import toothpick.Factory;
import toothpick.Scope;

public final class ConversationInboxItemConverter__Factory implements Factory<ConversationInboxItemConverter> {

  @Override public ConversationInboxItemConverter createInstance(Scope scope) {
    ConversationInboxItemConverter conversationInboxItemConverter;
    Scope targetScope = getTargetScope(scope);
    // Each dependency is resolved by its class from the target scope, which getTargetScope makes
    // the same scope the caller passed; the arguments must follow the constructor's parameter
    // order, param1 through param9.
    com.galvidex.textfree.call.util.coredb.CursorController param1 = targetScope.getInstance(com.galvidex.textfree.call.util.coredb.CursorController.class);
    com.galvidex.utilities.date.PingerDateUtils param2 = targetScope.getInstance(com.galvidex.utilities.date.PingerDateUtils.class);
    com.galvidex.utilities.date.DateFormatProvider param3 = targetScope.getInstance(com.galvidex.utilities.date.DateFormatProvider.class);
    com.galvidex.utilities.phonenumber.PhoneNumberFormatter param4 = targetScope.getInstance(com.galvidex.utilities.phonenumber.PhoneNumberFormatter.class);
    com.galvidex.textfree.call.util.group.GroupUtils param5 = targetScope.getInstance(com.galvidex.textfree.call.util.group.GroupUtils.class);
    com.galvidex.textfree.call.util.group.GroupAttributionUpdater param6 = targetScope.getInstance(com.galvidex.textfree.call.util.group.GroupAttributionUpdater.class);
    com.galvidex.permissions.PermissionChecker param7 = targetScope.getInstance(com.galvidex.permissions.PermissionChecker.class);
    com.galvidex.textfree.call.configuration.SpamConfigurationProvider param8 = targetScope.getInstance(com.galvidex.textfree.call.configuration.SpamConfigurationProvider.class);
    com.galvidex.textfree.call.spam.NativeItemSpamLabelCheck param9 = targetScope.getInstance(com.galvidex.textfree.call.spam.NativeItemSpamLabelCheck.class);
    // A new converter is built on every call and nothing is cached here, so any sharing of one
    // instance has to come from how the scope binds this type.
    conversationInboxItemConverter = new ConversationInboxItemConverter(param1, param2, param3, param4, param5, param6, param7, param8, param9);
    return conversationInboxItemConverter;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * With every flag false, the converter is not treated as a singleton, releasable or scoped
   * class, so Toothpick applies none of its own caching rules to it.
   */
  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }
}
