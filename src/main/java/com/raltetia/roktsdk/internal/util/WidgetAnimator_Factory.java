/*
 * Supplies WidgetAnimator objects: create returns the single factory that InstanceHolder builds
 * when first accessed, and each get constructs a new WidgetAnimator with no inputs.
 */
package com.raltetia.roktsdk.internal.util;

import app.di3.ScopedProvider;

public final class WidgetAnimator_Factory implements ScopedProvider<WidgetAnimator> {
  @Override
  public WidgetAnimator get() {
    return newInstance();
  }

  public static WidgetAnimator_Factory create() {
    return InstanceHolder.instance();
  }

  public static WidgetAnimator newInstance() {
    return new WidgetAnimator();
  }

  private static final class InstanceHolder {
    private static final WidgetAnimator_Factory INSTANCE = new WidgetAnimator_Factory();

    static WidgetAnimator_Factory instance() {
      return INSTANCE;
    }
  }
}
