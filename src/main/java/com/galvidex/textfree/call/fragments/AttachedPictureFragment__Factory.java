/*
 * Builds AttachedPictureFragment instances for a Toothpick scope by creating the fragment with its
 * no-argument constructor and then filling its injected fields through the member injector. The
 * scope passed in is used unchanged, and every flag method returns false, so no singleton, scoped
 * or releasable handling applies and each call yields a new fragment.
 */
package com.galvidex.textfree.call.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class AttachedPictureFragment__Factory implements Factory<AttachedPictureFragment> {
  private MemberInjector<AttachedPictureFragment> memberInjector = new AttachedPictureFragment__MemberInjector();

  @Override
  public AttachedPictureFragment createInstance(Scope scope) {
    scope = getTargetScope(scope);
    AttachedPictureFragment target = new AttachedPictureFragment();
    memberInjector.inject(target, scope);
    return target;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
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
}
