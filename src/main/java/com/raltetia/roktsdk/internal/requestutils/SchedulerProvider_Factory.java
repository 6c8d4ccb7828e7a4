/*
 * Supplies SchedulerProvider objects. create hands out one factory, built lazily in
 * InstanceHolder, while get and newInstance construct a fresh SchedulerProvider each time.
 */
package com.raltetia.roktsdk.internal.requestutils;

import app.di3.ScopedProvider;

public final class SchedulerProvider_Factory implements ScopedProvider<SchedulerProvider> {
  @Override
  public SchedulerProvider get() {
    return newInstance();
  }

  public static SchedulerProvider_Factory create() {
    return InstanceHolder.instance();
  }

  public static SchedulerProvider newInstance() {
    return new SchedulerProvider();
  }

  private static final class InstanceHolder {
    private static final SchedulerProvider_Factory INSTANCE = new SchedulerProvider_Factory();

    static SchedulerProvider_Factory instance() {
      return INSTANCE;
    }
  }
}
