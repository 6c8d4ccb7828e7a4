/*
 * Lets Toothpick create a MyAccountFragment: createInstance calls its no-argument constructor,
 * then hands the object and scope to MyAccountFragment__MemberInjector to fill its injected
 * fields. Every annotation check returns false, and getTargetScope hands back the scope it was
 * given, so injection happens in the caller's scope.
 */
package com.galvidex.textfree.call.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class MyAccountFragment__Factory implements Factory<MyAccountFragment>
{
	private MemberInjector<MyAccountFragment> memberInjector = new MyAccountFragment__MemberInjector();

	@Override
	public MyAccountFragment createInstance(Scope scope)
	{
		// The object is returned only after the injector has run on it.
		MyAccountFragment fragment = null;
		Scope targetScope = getTargetScope(scope);
		fragment = new MyAccountFragment();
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
