/*
 * Toothpick member injector that fills the two @Inject fields of PostEnablePortOut from the given
 * scope, after first delegating to the SecureJSONRequest injector.
 */
package com.galvidex.textfree.call.net.requests.account;

import com.galvidex.common.net.requests.SecureJSONRequest;
import com.galvidex.common.net.requests.SecureJSONRequest__MemberInjector;
import com.galvidex.textfree.call.app.BuildManager;
import com.galvidex.textfree.call.util.purchase.InAppPurchaseHandler;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class PostEnablePortOut__MemberInjector
  implements MemberInjector<PostEnablePortOut>
{
  private MemberInjector<SecureJSONRequest> superMemberInjector = new SecureJSONRequest__MemberInjector();
  
  @Override
  public void inject(PostEnablePortOut paramPostEnablePortOut, Scope paramScope)
  {
    // Superclass injection runs first, so fields declared higher in the hierarchy are set before
    // this subclass's own fields.
    superMemberInjector.inject(paramPostEnablePortOut, paramScope);
    // Both lookups use the scope passed in, with no separate target scope.
    paramPostEnablePortOut.inAppPurchaseHandler = paramScope.getInstance(InAppPurchaseHandler.class);
    paramPostEnablePortOut.buildManager = paramScope.getInstance(BuildManager.class);
  }
}
