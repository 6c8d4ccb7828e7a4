/*
 * Builds a GenericRetryDialogErrorProvider for the Toothpick injector. It pulls three
 * collaborators from the scope it is given, a SpannableProvider, a StringProvider and a
 * LinkHelper, and passes them to the constructor in that order.
 */
package com.galvidex.textfree.call.conversation.domain.errors;

import com.galvidex.textfree.call.util.helpers.LinkHelper;
import com.galvidex.textfree.call.util.providers.SpannableProvider;

import app.ui.StringProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class GenericRetryDialogErrorProvider__Factory implements Factory<GenericRetryDialogErrorProvider> {
  @Override
  public GenericRetryDialogErrorProvider createInstance(Scope scope) {
    // All three lookups use the scope from getTargetScope, which here is the requesting scope
    // itself.
    Scope targetScope = getTargetScope(scope);
    SpannableProvider param1 = targetScope.getInstance(SpannableProvider.class);
    StringProvider param2 = targetScope.getInstance(StringProvider.class);
    LinkHelper param3 = targetScope.getInstance(LinkHelper.class);
    return new GenericRetryDialogErrorProvider(param1, param2, param3);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * Every flag is false, telling Toothpick that the class carries no scope, singleton or
   * releasable annotation.
   */
  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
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
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
