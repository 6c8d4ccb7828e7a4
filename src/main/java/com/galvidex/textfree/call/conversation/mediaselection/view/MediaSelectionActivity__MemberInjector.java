/*
 * Sets the injected fields of a MediaSelectionActivity from a Toothpick scope: inherited
 * TFActivity fields first, then viewModelFactory.
 */
package com.galvidex.textfree.call.conversation.mediaselection.view;

import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.textfree.call.activities.base.TFActivity;
import com.galvidex.textfree.call.activities.base.TFActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class MediaSelectionActivity__MemberInjector implements MemberInjector<MediaSelectionActivity> {

  private MemberInjector<TFActivity> superMemberInjector = new TFActivity__MemberInjector();

  @Override
  public void inject(MediaSelectionActivity target, Scope scope) {
    // The superclass injector fills the inherited fields; without it, only viewModelFactory would
    // be set.
    this.superMemberInjector.inject(target, scope);
    target.viewModelFactory = scope.getInstance(ViewModelFactory.class);
  }

}
