/*
 * Supplies DebugUtilsImpl objects: create always returns the one factory kept in InstanceHolder,
 * and each get or newInstance call constructs a new DebugUtilsImpl with no dependencies.
 */
package com.raltetia.roktsdk.internal.util;

import app.di3.ScopedProvider;

public final class DebugUtilsImpl_Factory implements ScopedProvider<DebugUtilsImpl> {
  @Override
  public DebugUtilsImpl get() {
    return newInstance();
  }

  public static DebugUtilsImpl_Factory create() {
    return InstanceHolder.instance();
  }

  public static DebugUtilsImpl newInstance() {
    return new DebugUtilsImpl();
  }

  private static final class InstanceHolder {
    private static final DebugUtilsImpl_Factory INSTANCE = new DebugUtilsImpl_Factory();

    static DebugUtilsImpl_Factory instance() {
      return INSTANCE;
    }
  }
}
