/*
 * Supplies InitStatus objects through one shared factory: create returns the holder's instance,
 * yet get builds a new InitStatus on every call.
 */
package com.raltetia.roktsdk.internal.requestutils;

import app.di3.ScopedProvider;

public final class InitStatus_Factory implements ScopedProvider<InitStatus> {
  @Override
  public InitStatus get() {
    return newInstance();
  }

  public static InitStatus_Factory create() {
    return InstanceHolder.instance();
  }

  public static InitStatus newInstance() {
    return new InitStatus();
  }

  private static final class InstanceHolder {
    private static final InitStatus_Factory INSTANCE = new InitStatus_Factory();

    static InitStatus_Factory instance() {
      return INSTANCE;
    }
  }
}
