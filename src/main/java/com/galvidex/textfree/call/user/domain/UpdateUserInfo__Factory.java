/*
 * Builds UpdateUserInfo instances for the Toothpick injector. Each call to createInstance pulls a
 * FlavorProfile and a UserInfoRepository from the scope it is given. Every annotation flag is
 * false, so the factory marks no singleton, scoped or releasable instance.
 */
package com.galvidex.textfree.call.user.domain;

import com.galvidex.common.bean.FlavorProfile;

import toothpick.Factory;
import toothpick.Scope;

public final class UpdateUserInfo__Factory implements Factory<UpdateUserInfo> {
  @Override
  @SuppressWarnings("unchecked")
  public UpdateUserInfo createInstance(Scope scope) {
    // getTargetScope returns its argument, so both dependencies are looked up in the caller's
    // scope.
    Scope targetScope = getTargetScope(scope);
    FlavorProfile flavorProfile = targetScope.getInstance(FlavorProfile.class);
    UserInfoRepository userInfoRepository = targetScope.getInstance(UserInfoRepository.class);
    return new UpdateUserInfo(flavorProfile, userInfoRepository);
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
