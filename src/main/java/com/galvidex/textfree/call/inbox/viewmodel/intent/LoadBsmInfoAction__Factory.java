/*
 * Toothpick factory that builds a LoadBsmInfoAction from the GetBSMInfoUseCase found in the
 * caller's scope. getTargetScope returns that scope unchanged and every annotation flag reports
 * false, so each createInstance call constructs a new action.
 */
package com.galvidex.textfree.call.inbox.viewmodel.intent;

import com.galvidex.textfree.call.inbox.usecases.GetBSMInfoUseCase;

import toothpick.Factory;
import toothpick.Scope;

public final class LoadBsmInfoAction__Factory implements Factory<LoadBsmInfoAction> {
  @Override
  public LoadBsmInfoAction createInstance(Scope scope) {
    // The use case is resolved before construction, so the action is only built once the scope can
    // supply a GetBSMInfoUseCase.
    GetBSMInfoUseCase getBSMInfoUseCase = getTargetScope(scope).getInstance(com.galvidex.textfree.call.inbox.usecases.GetBSMInfoUseCase.class);
    return new LoadBsmInfoAction(getBSMInfoUseCase);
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
