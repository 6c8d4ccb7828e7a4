/*
 * Provides a CommunicationObjectToConversationItemConverter by fetching its one
 * PingerCommunicationParseHelper dependency from the requesting scope. Every flag is false, so
 * each request produces a fresh converter.
 */
package com.galvidex.textfree.call.communications;

import toothpick.Factory;
import toothpick.Scope;

public final class CommunicationObjectToConversationItemConverter__Factory implements Factory<CommunicationObjectToConversationItemConverter> {
  @Override
  public CommunicationObjectToConversationItemConverter createInstance(Scope scope) {
    scope = getTargetScope(scope);
    // PingerCommunicationParseHelper's factory targets the root scope and is marked singleton and
    // scoped, so the converters built here all share the one helper held there.
    PingerCommunicationParseHelper pingerCommunicationParseHelper = scope.getInstance(PingerCommunicationParseHelper.class);
    return new CommunicationObjectToConversationItemConverter(pingerCommunicationParseHelper);
  }
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
