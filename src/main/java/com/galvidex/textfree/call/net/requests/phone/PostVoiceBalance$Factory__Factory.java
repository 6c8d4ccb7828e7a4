/*
 * Toothpick factory that builds PostVoiceBalance.Factory through its no-argument constructor and
 * keeps it in whichever scope asks for it. It reports no singleton, scope or releasable
 * annotations, so Toothpick does not cache the instance it creates.
 */
package com.galvidex.textfree.call.net.requests.phone;

import toothpick.Factory;
import toothpick.Scope;

public final class PostVoiceBalance$Factory__Factory implements Factory<PostVoiceBalance.Factory> {
  @Override
  public PostVoiceBalance.Factory createInstance(Scope scope) {
    return new PostVoiceBalance.Factory();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Returning the given scope ties the factory to the scope that requested it rather than to a
    // fixed one.
    return scope;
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

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }
}
