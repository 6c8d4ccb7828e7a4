/*
 * Tells the injection library how to build a GroupMemberDaoProvider and where to keep it. The
 * flags below mark it as a scoped singleton that is not releasable, so the root scope keeps one
 * instance, and createInstance takes its database from that same scope.
 */
package com.galvidex.common.db.main.daos.providers;

import com.galvidex.common.db.main.MainRoomDatabase;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Factory for a single GroupMemberDaoProvider kept in the root scope. It is built from the
 * MainRoomDatabase bound there.
 */
public final class GroupMemberDaoProvider__Factory implements Factory<GroupMemberDaoProvider> {
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }

  @Override
  public GroupMemberDaoProvider createInstance(Scope scope) {
    // Resolving from the root scope, not the caller's scope, keeps the database in the scope where
    // the provider itself lives.
    Scope scope_ = getTargetScope(scope);
    MainRoomDatabase mainRoomDatabase = scope_.getInstance(MainRoomDatabase.class);
    return new GroupMemberDaoProvider(mainRoomDatabase);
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
    // True lets the root scope reuse the first instance instead of building one on each request.
    return true;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }
}
