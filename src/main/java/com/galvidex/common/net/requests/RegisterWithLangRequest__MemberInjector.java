/*
 * Toothpick member injector that sets the @Inject fields of a RegisterWithLangRequest after it has
 * been constructed.
 */
package com.galvidex.common.net.requests;

import com.galvidex.textfree.call.util.SystemPropertiesUtils;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class RegisterWithLangRequest__MemberInjector implements MemberInjector<RegisterWithLangRequest> {
  private MemberInjector<SecureJSONRequest> superMemberInjector = new SecureJSONRequest__MemberInjector();

  @Override
  public void inject(RegisterWithLangRequest target, Scope scope) {
    // The superclass injector runs first, so inherited fields are filled before this class's own
    // field.
    this.superMemberInjector.inject(target, scope);
    // Resolved from the scope passed to inject; this must happen before the request builds its
    // body.
    target.systemPropertiesUtils = scope.getInstance(SystemPropertiesUtils.class);
  }
}
