/*
 * Creates CallEventConversationItemViewHolderConverter objects for Toothpick. It pulls a
 * PingerDateUtils and a ConversationItemModelConverter from the scope it is given. Every
 * annotation check returns false, so Toothpick treats the converter as unscoped and this factory
 * does not mark it for caching as a singleton.
 */
package com.galvidex.textfree.call.holder.conversation.converters;

import com.galvidex.utilities.date.PingerDateUtils;

import toothpick.Factory;
import toothpick.Scope;

public final class CallEventConversationItemViewHolderConverter__Factory implements Factory<CallEventConversationItemViewHolderConverter> {
  @Override
  public CallEventConversationItemViewHolderConverter createInstance(Scope scope) {
    // The lookup scope is the caller's own scope, because getTargetScope below returns it
    // unchanged.
    Scope targetScope = getTargetScope(scope);
    // The arguments follow the constructor's order: the date utility first, then the model
    // converter.
    return new CallEventConversationItemViewHolderConverter(
        targetScope.getInstance(PingerDateUtils.class),
        targetScope.getInstance(ConversationItemModelConverter.class)
    );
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
  public boolean hasReleasableAnnotation() {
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
