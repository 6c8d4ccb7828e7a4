/*
 * Creates LocalContactRepository instances for Toothpick from four dependencies resolved in the
 * requesting scope: a ContactDataSource, a ContactMapper, a NabContactNameProvider and a k0_2
 * instance.
 */
package com.galvidex.textfree.call.contacts.data.repository;

import com.galvidex.textfree.call.contacts.domain.NabContactNameProvider;

import contacts.ContactMapper;

import kotlinx.coroutines.k0_2;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Factory for the class {@link com.galvidex.textfree.call.contacts.data.repository.LocalContactRepository}.
 */
public final class LocalContactRepository__Factory implements Factory<LocalContactRepository> {
  @Override
  public LocalContactRepository createInstance(Scope scope) {
    Scope scope_ = getTargetScope(scope);
    ContactDataSource contactDao = scope_.getInstance(com.galvidex.textfree.call.contacts.data.repository.ContactDataSource.class);
    ContactMapper contactMapper = scope_.getInstance(ContactMapper.class);
    NabContactNameProvider nabContactNameProvider = scope_.getInstance(com.galvidex.textfree.call.contacts.domain.NabContactNameProvider.class);
    // Only this lookup is qualified: it asks for the k0_2 binding registered under the name qi.b,
    // so an unnamed k0_2 binding does not satisfy it.
    k0_2 dispatcher = scope_.getInstance(k0_2.class, "qi.b");
    // Arguments follow the constructor's parameter order, with the data source first and the named
    // k0_2 last.
    return new LocalContactRepository(contactDao, contactMapper, nabContactNameProvider, dispatcher);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Returns the caller's scope, so all four lookups above happen there and not in the root
    // scope.
    return scope;
  }

  @Override
  public boolean hasScopeAnnotation() {
    // Every flag here is false, so a new repository is built for each request.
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
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
