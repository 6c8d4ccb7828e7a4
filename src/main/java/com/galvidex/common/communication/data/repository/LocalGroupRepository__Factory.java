package com.galvidex.common.communication.data.repository;

import com.galvidex.common.db.main.daos.providers.GroupDaoProvider;
import com.galvidex.common.db.main.daos.providers.GroupMemberDaoProvider;
import com.galvidex.textfree.call.util.group.GroupUtils;

import kotlinx.coroutines.CoroutineDispatcher;

import toothpick.Factory;
import toothpick.Scope;

/**
 * A new instance is made per request from the caller's scope. The group and member DAOs arrive
 * through provider objects, not directly.
 */
public final class LocalGroupRepository__Factory implements Factory<LocalGroupRepository> {
  @Override
  public LocalGroupRepository createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    GroupDaoProvider groupDaoProvider = targetScope.getInstance(GroupDaoProvider.class);
    GroupMemberDaoProvider groupMemberDaoProvider = targetScope.getInstance(GroupMemberDaoProvider.class);
    GroupUtils groupUtils = targetScope.getInstance(GroupUtils.class);
    // Same dispatcher name as the other local repositories in this package. Changing it here alone
    // would give this repository a different binding.
    CoroutineDispatcher coroutineDispatcher = targetScope.getInstance(CoroutineDispatcher.class, "jf.b");
    return new LocalGroupRepository(groupDaoProvider, groupMemberDaoProvider, groupUtils, coroutineDispatcher);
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

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
