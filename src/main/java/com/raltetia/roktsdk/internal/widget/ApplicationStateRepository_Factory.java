/*
 * Creates ApplicationStateRepository objects through its no-argument constructor, while create
 * always hands back the one shared factory held in a nested holder class.
 */
package com.raltetia.roktsdk.internal.widget;

import app.di3.b_2;

public final class ApplicationStateRepository_Factory implements b_2<ApplicationStateRepository> {
  @Override
  public ApplicationStateRepository get() {
    // Each call builds a new repository, so any sharing of one repository across callers has to
    // come from outside this factory.
    return newInstance();
  }

  public static ApplicationStateRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ApplicationStateRepository newInstance() {
    return new ApplicationStateRepository();
  }

  /**
   * The JVM initialises this holder class only when create first reads INSTANCE, and class
   * initialisation runs once under the JVM's own locking, so concurrent first calls still see a
   * single factory.
   */
  private static final class InstanceHolder {
    private static final ApplicationStateRepository_Factory INSTANCE = new ApplicationStateRepository_Factory();
  }
}
