/*
 * Lets Toothpick create a PhoneContactsJalriToFragment by calling its no-argument constructor and
 * then running PhoneContactsJalriToFragment__MemberInjector on it. That injector fills the
 * JalriToFragment fields first, then the two fields this subclass adds. Every annotation check
 * returns false, and the caller's scope is used unchanged for injection.
 */
package com.galvidex.textfree.call.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class PhoneContactsJalriToFragment__Factory
		implements Factory<PhoneContactsJalriToFragment>
{
	private MemberInjector<PhoneContactsJalriToFragment> memberInjector =
			new PhoneContactsJalriToFragment__MemberInjector();

	@Override
	public PhoneContactsJalriToFragment createInstance(Scope scope)
	{
		// Injected fields are still unset while the constructor runs and are filled only
		// afterwards.
		PhoneContactsJalriToFragment fragment = null;
		Scope targetScope = getTargetScope(scope);
		fragment = new PhoneContactsJalriToFragment();
		memberInjector.inject(fragment, targetScope);
		return fragment;
	}

	@Override
	public Scope getTargetScope(Scope scope)
	{
		return scope;
	}

	@Override
	public boolean hasReleasableAnnotation()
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
	public boolean hasProvidesSingletonAnnotation()
	{
		return false;
	}

	@Override
	public boolean hasProvidesReleasableAnnotation()
	{
		return false;
	}
}
