/*
 * Gives Toothpick a way to build LocalContactRepository by resolving the ContactAddressDao it
 * wraps from the injection scope.
 */
package com.galvidex.textfree.call.spam.dal;

import com.galvidex.textfree.call.db.textfree.daos.ContactAddressDao;

import toothpick.Factory;
import toothpick.Scope;

public final class LocalContactRepository__Factory
  implements Factory<LocalContactRepository>
{
  public LocalContactRepository createInstance(Scope scope)
  {
    return new LocalContactRepository(getTargetScope(scope).getInstance(ContactAddressDao.class));
  }

  public Scope getTargetScope(Scope scope)
  {
    return scope;
  }

  public boolean hasProvidesReleasableAnnotation()
  {
    return false;
  }

  public boolean hasProvidesSingletonAnnotation()
  {
    return false;
  }

  public boolean hasReleasableAnnotation()
  {
    return false;
  }

  public boolean hasScopeAnnotation()
  {
    return false;
  }

  /**
   * Answering false here and in the other flags keeps the repository from being held as a
   * singleton, so each createInstance builds a new one.
   */
  public boolean hasSingletonAnnotation()
  {
    return false;
  }
}
