/*
 * Sets the EmojiconRecentsManager field of an EmojiconRecentsGridView from the given scope when
 * inject runs.
 */
package com.galvidex.textfree.call.emojicons;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class EmojiconRecentsGridView__MemberInjector implements MemberInjector<EmojiconRecentsGridView> {
  @Override
  public void inject(EmojiconRecentsGridView target, Scope scope) {
    target.emojiconRecentsManager = scope.getInstance(EmojiconRecentsManager.class);
  }
}
