/*
 * Creates the converter for outgoing call events. It resolves four dependencies: a CallEventModel,
 * an AttributionConverter, PingerDateUtils and a ConversationItemModelConverter. Unlike its
 * sibling factories, it resolves them from the root scope and reports both the singleton and the
 * scope annotation. Toothpick can therefore share one instance for the root scope instead of
 * building a new one per request.
 */
package com.galvidex.textfree.call.holder.conversation.converters;

import com.galvidex.utilities.date.PingerDateUtils;

import callevents.CallEventModel;

import toothpick.Factory;
import toothpick.Scope;

public final class CallEventOutConversationItemViewHolderConverter__Factory implements Factory<CallEventOutConversationItemViewHolderConverter> {
  @Override
  public CallEventOutConversationItemViewHolderConverter createInstance(Scope scope) {
    // The target scope here is the root scope, not the one passed in. A binding that exists only
    // in a child scope is therefore never seen by these lookups.
    Scope targetScope = getTargetScope(scope);
    return new CallEventOutConversationItemViewHolderConverter(
        targetScope.getInstance(CallEventModel.class),
        targetScope.getInstance(AttributionConverter.class),
        targetScope.getInstance(PingerDateUtils.class),
        targetScope.getInstance(ConversationItemModelConverter.class)
    );
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Tying creation to the root scope lets the singleton outlive any child scope that first asked
    // for it.
    return scope.getRootScope();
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
    // This returns true together with hasScopeAnnotation, so Toothpick caches the instance in the
    // target scope.
    return true;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }
}
