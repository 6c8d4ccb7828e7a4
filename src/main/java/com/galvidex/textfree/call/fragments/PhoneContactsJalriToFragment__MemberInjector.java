package com.galvidex.textfree.call.fragments;

import com.galvidex.common.store.preferences.PermissionPreferences;
import com.galvidex.textfree.call.util.helpers.BSMInfoHelper;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class PhoneContactsJalriToFragment__MemberInjector
		implements MemberInjector<PhoneContactsJalriToFragment>
{
	private MemberInjector<JalriToFragment> superMemberInjector = new JalriToFragment__MemberInjector();

	@Override
	public void inject(PhoneContactsJalriToFragment target, Scope scope)
	{
		// JalriToFragment's fields are injected first, then this subclass's two fields,
		// which are assigned directly and must stay visible to this package.
		superMemberInjector.inject(target, scope);
		target.permissionPreferences =
				(com.galvidex.common.store.preferences.PermissionPreferences) scope.getInstance(com.galvidex.common.store.preferences.PermissionPreferences.class);
		target.bsmInfoHelper =
				(com.galvidex.textfree.call.util.helpers.BSMInfoHelper) scope.getInstance(com.galvidex.textfree.call.util.helpers.BSMInfoHelper.class);
	}
}
