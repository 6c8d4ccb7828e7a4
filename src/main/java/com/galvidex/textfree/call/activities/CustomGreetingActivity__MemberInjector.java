/*
 * Injects a CustomGreetingActivity: TFActivity's inherited fields first, then three file- and
 * audio-related helpers fetched from the scope by class and assigned directly.
 */
package com.galvidex.textfree.call.activities;

import com.galvidex.textfree.call.activities.base.TFActivity;
import com.galvidex.textfree.call.activities.base.TFActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class CustomGreetingActivity__MemberInjector implements MemberInjector<com.galvidex.textfree.call.activities.CustomGreetingActivity> {
  private MemberInjector<TFActivity> superMemberInjector = new TFActivity__MemberInjector();

  @Override
  public void inject(com.galvidex.textfree.call.activities.CustomGreetingActivity target, Scope scope) {
    // Superclass fields are filled before the three subclass helpers below.
    superMemberInjector.inject(target, scope);
    target.audioFileHandler = scope.getInstance(com.galvidex.textfree.call.util.file.AudioFileHandler.class);
    target.fileHandler = scope.getInstance(com.galvidex.utilities.file.FileHandler.class);
    target.nativePlayerHelper = scope.getInstance(com.galvidex.textfree.call.util.helpers.NativePlayerHelper.class);
  }
}
