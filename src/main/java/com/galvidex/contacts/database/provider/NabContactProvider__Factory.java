/*
 * Creates a NabContactProvider from a Context and a ContactsSource resolved in the requesting
 * scope. The target scope is the scope passed in, and all annotation flags are false, so a new
 * provider is built on every request and none is cached.
 */
package com.galvidex.contacts.database.provider;

import android.content.Context;

import contactsource.ContactsSource;

import toothpick.Factory;
import toothpick.Scope;

public final class NabContactProvider__Factory implements Factory<NabContactProvider> {
  @Override
  public NabContactProvider createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    Context context = targetScope.getInstance(Context.class);
    // Context comes first and ContactsSource second, the order the constructor takes them.
    ContactsSource contactsSource = targetScope.getInstance(ContactsSource.class);
    NabContactProvider nabContactProvider = new NabContactProvider(context, contactsSource);
    return nabContactProvider;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
