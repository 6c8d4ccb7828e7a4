/*
 * Fills AttachedPictureFragment's injected fields from a Toothpick scope, running the
 * PingerFragment injector for inherited fields first.
 */
package com.galvidex.textfree.call.fragments;

import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.textfree.call.fragments.base.PingerFragment;
import com.galvidex.textfree.call.fragments.base.PingerFragment__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AttachedPictureFragment__MemberInjector implements MemberInjector<AttachedPictureFragment> {
  private MemberInjector<PingerFragment> superMemberInjector = new PingerFragment__MemberInjector();

  @Override
  public void inject(AttachedPictureFragment target, Scope scope) {
    superMemberInjector.inject(target, scope);

    // This has to happen before onViewCreated, which uses the factory to build the view model.
    target.viewModelFactory = scope.getInstance(ViewModelFactory.class);
  }
}
