/*
 * Injects the two phone number fields of a SearchablePingerFragment after the PingerFragment
 * injector has filled the inherited fields. Both values come from the same scope.
 */
package com.galvidex.textfree.call.contacts.view;

import com.galvidex.textfree.call.fragments.base.PingerFragment;
import com.galvidex.textfree.call.fragments.base.PingerFragment__MemberInjector;
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer;
import com.galvidex.utilities.phonenumber.PhoneNumberValidator;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class SearchablePingerFragment__MemberInjector implements MemberInjector<SearchablePingerFragment> {
  private MemberInjector<PingerFragment> superMemberInjector = new PingerFragment__MemberInjector();

  @Override
  public void inject(SearchablePingerFragment target, Scope scope) {
    // Runs first so that inherited fields are set before this class's own.
    this.superMemberInjector.inject(target, scope);
    target.phoneNumberValidator = (PhoneNumberValidator) scope.getInstance(PhoneNumberValidator.class);
    target.phoneNumberNormalizer = (PhoneNumberNormalizer) scope.getInstance(PhoneNumberNormalizer.class);
  }
}
