/*
 * Fills the fragment's injected fields from a Toothpick scope: first the fields declared in
 * PingerFragment, then mRecentsManager.
 */
package com.galvidex.textfree.call.fragments;

import com.galvidex.textfree.call.emojicons.EmojiconRecentsManager;
import com.galvidex.textfree.call.fragments.base.PingerFragment;
import com.galvidex.textfree.call.fragments.base.PingerFragment__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class EmojiconKeyboardFragment__MemberInjector
    implements MemberInjector<EmojiconKeyboardFragment> {

  private MemberInjector<PingerFragment> superMemberInjector =
      new PingerFragment__MemberInjector();

  @Override public void inject(EmojiconKeyboardFragment target, Scope scope) {
    // Inherited fields are injected first from the same scope, before this class's own field.
    superMemberInjector.inject(target, scope);
    target.mRecentsManager = scope.getInstance(EmojiconRecentsManager.class);
  }
}
