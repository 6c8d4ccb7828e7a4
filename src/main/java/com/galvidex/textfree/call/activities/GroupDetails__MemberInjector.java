/*
 * Fills the injected fields of GroupDetails. TFActivity__MemberInjector first fills the base
 * activity's fields on the same target, and then the four fields declared in GroupDetails are
 * taken from the scope by their declared types. The fields are package-private, so this class in
 * the same package can assign them directly.
 */
package com.galvidex.textfree.call.activities;

import com.galvidex.common.bean.FlavorProfile;
import com.galvidex.textfree.call.activities.base.TFActivity;
import com.galvidex.textfree.call.activities.base.TFActivity__MemberInjector;
import com.galvidex.textfree.call.util.group.GroupUtils;
import com.galvidex.textfree.call.util.helpers.NameHelper;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class GroupDetails__MemberInjector implements MemberInjector<GroupDetails> {
    private MemberInjector<TFActivity> superMemberInjector = new TFActivity__MemberInjector();

    @Override
    public void inject(GroupDetails target, Scope scope) {
        this.superMemberInjector.inject(target, scope);
        target.nameHelper = scope.getInstance(NameHelper.class);
        target.groupUtils = scope.getInstance(GroupUtils.class);
        target.phoneNumberFormatter = scope.getInstance(PhoneNumberFormatter.class);
        target.profile = scope.getInstance(FlavorProfile.class);
    }
}
