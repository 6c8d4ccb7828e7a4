/*
 * Provisions PingerCommunicationParseHelper as a single instance kept in the root scope, built
 * from GroupUtils, PhoneNumberHelper and PingerDateUtils resolved there.
 */
package com.galvidex.textfree.call.communications;

import com.galvidex.textfree.call.util.group.GroupUtils;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;
import com.galvidex.utilities.date.PingerDateUtils;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Provisions the communication parse helper.
 *
 */
public final class PingerCommunicationParseHelper__Factory implements Factory<PingerCommunicationParseHelper> {
  @Override
  public Scope getTargetScope(Scope scope) {
    // Targeting the root scope means the helper outlives any child scope that first requested it.
    // Converters from CommunicationObjectToConversationItemConverter__Factory reuse this instance.
    return scope.getRootScope();
  }

  @Override
  public PingerCommunicationParseHelper createInstance(Scope scope) {
    scope = getTargetScope(scope);
    GroupUtils groupUtils = scope.getInstance(GroupUtils.class);
    PhoneNumberHelper phoneNumberHelper = scope.getInstance(PhoneNumberHelper.class);
    PingerDateUtils pingerDateUtils = scope.getInstance(PingerDateUtils.class);
    return new PingerCommunicationParseHelper(groupUtils, phoneNumberHelper, pingerDateUtils);
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    // Because hasScopeAnnotation is also true, Toothpick caches the first instance it builds, so
    // createInstance runs once per root scope.
    return true;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }
}
