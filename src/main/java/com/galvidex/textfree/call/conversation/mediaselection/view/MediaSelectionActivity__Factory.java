/*
 * Builds MediaSelectionActivity objects for Toothpick: createInstance runs the no-argument
 * constructor, then has MediaSelectionActivity__MemberInjector set the injected fields from the
 * caller's own scope. Each annotation query returns false, so the binding is neither scoped nor
 * singleton and each request builds a new object.
 */
package com.galvidex.textfree.call.conversation.mediaselection.view;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class MediaSelectionActivity__Factory implements Factory<MediaSelectionActivity> {

  /**
   * One injector per factory, reused for every activity this factory builds.
   */
  private MemberInjector<MediaSelectionActivity> memberInjector = new MediaSelectionActivity__MemberInjector();

  @Override
  public MediaSelectionActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    MediaSelectionActivity mediaSelectionActivity = new MediaSelectionActivity();
    // Fields are set after construction, so they are still null while the constructor runs.
    memberInjector.inject(mediaSelectionActivity, targetScope);
    return mediaSelectionActivity;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
