/*
 * Lets Toothpick build a GalleryPreviewFragment: createInstance calls the no-argument constructor,
 * then passes the new object to GalleryPreviewFragment__MemberInjector, which fills its injected
 * fields from the scope.
 */
package com.galvidex.textfree.call.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class GalleryPreviewFragment__Factory implements Factory<GalleryPreviewFragment>
{
	private MemberInjector<GalleryPreviewFragment> memberInjector = new GalleryPreviewFragment__MemberInjector();

	@Override
	public GalleryPreviewFragment createInstance(Scope scope)
	{
		// Injection runs only after the constructor returns, so the fragment's injected fields are
		// still null inside its constructor and field initializers.
		GalleryPreviewFragment fragment = null;
		Scope targetScope = getTargetScope(scope);
		fragment = new GalleryPreviewFragment();
		memberInjector.inject(fragment, targetScope);
		return fragment;
	}

	// The scope is returned unchanged, matching hasScopeAnnotation returning false.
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
