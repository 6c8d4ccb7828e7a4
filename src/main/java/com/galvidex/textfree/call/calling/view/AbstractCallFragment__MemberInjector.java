/*
 * Fills the injectable fields of an AbstractCallFragment from a Toothpick scope. It first runs the
 * PingerFragment injector so inherited fields are set, then assigns the permission checker, view
 * model factory and voice manager.
 */
package com.galvidex.textfree.call.calling.view;

import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.textfree.call.fragments.base.PingerFragment;
import com.galvidex.textfree.call.fragments.base.PingerFragment__MemberInjector;
import com.galvidex.textfree.call.voice.managers.VoiceManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AbstractCallFragment__MemberInjector implements MemberInjector<AbstractCallFragment> {
  private MemberInjector<PingerFragment> superMemberInjector = new PingerFragment__MemberInjector();

  @Override
  public void inject(AbstractCallFragment target, Scope scope) {
    // Superclass fields are injected before this class's own fields.
    superMemberInjector.inject(target, scope);
    target.permissionChecker = scope.getInstance(PermissionChecker.class);
    target.viewModelFactory = scope.getInstance(ViewModelFactory.class);
    target.voiceManager = scope.getInstance(VoiceManager.class);

  }
}
