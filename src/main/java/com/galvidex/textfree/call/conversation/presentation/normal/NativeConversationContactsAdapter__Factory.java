/*
 * Creates a NativeConversationContactsAdapter with its no-argument constructor and nothing else.
 * No dependencies are looked up and no member injector runs.
 */
package com.galvidex.textfree.call.conversation.presentation.normal;

import toothpick.Factory;
import toothpick.Scope;

public final class NativeConversationContactsAdapter__Factory implements Factory<com.galvidex.textfree.call.conversation.presentation.normal.NativeConversationContactsAdapter> {
  @Override
  public com.galvidex.textfree.call.conversation.presentation.normal.NativeConversationContactsAdapter createInstance(
      Scope scope) {
    // The scope is unused, so any field the adapter marks for injection stays unset when the
    // adapter is built through this path.
    return new com.galvidex.textfree.call.conversation.presentation.normal.NativeConversationContactsAdapter();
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
