/*
 * Toothpick factory for the argument-free PostSubscription.Factory nested class. All five
 * annotation checks return false, so createInstance builds a new Factory object each time, and
 * getTargetScope hands back the scope it was given.
 */
package com.galvidex.textfree.call.net.requests.account;

import toothpick.Factory;
import toothpick.Scope;

public final class PostSubscription$Factory__Factory
  implements Factory<PostSubscription.Factory>
{
  @Override
  public boolean hasReleasableAnnotation()
  {
    return false;
  }
  
  @Override
  public boolean hasProvidesReleasableAnnotation()
  {
    return false;
  }
  
  @Override
  public boolean hasProvidesSingletonAnnotation()
  {
    return false;
  }
  
  @Override
  public boolean hasScopeAnnotation()
  {
    return false;
  }
  
  @Override
  public boolean hasSingletonAnnotation()
  {
    return false;
  }
  
  @Override
  public PostSubscription.Factory createInstance(Scope paramScope)
  {
    return new PostSubscription.Factory();
  }
  
  @Override
  public Scope getTargetScope(Scope paramScope)
  {
    return paramScope;
  }
}
