/*
 * Toothpick factory for the nested PostEnablePortOut.Factory class, which takes no constructor
 * arguments. Every annotation query answers false, so a new Factory object is returned on each
 * request, and the caller's scope serves as the target scope.
 */
package com.galvidex.textfree.call.net.requests.account;

import toothpick.Factory;
import toothpick.Scope;

public final class PostEnablePortOut$Factory__Factory
  implements Factory<PostEnablePortOut.Factory>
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
  public PostEnablePortOut.Factory createInstance(Scope paramScope)
  {
    return new PostEnablePortOut.Factory();
  }
  
  @Override
  public Scope getTargetScope(Scope paramScope)
  {
    return paramScope;
  }
}
