/*
 * A Toothpick factory that builds a DownloadVideoService with its no-argument constructor and then
 * fills its injected fields through the member injector, using the given scope unchanged. Every
 * annotation check returns false, so it asks for no singleton, scoped or releasable handling.
 */
package com.galvidex.textfree.call.util;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class DownloadVideoService__Factory implements Factory<DownloadVideoService> {

	/**
	 * One injector is held per factory and reused for every service it creates.
	 */
	private MemberInjector<DownloadVideoService> memberInjector = new DownloadVideoService__MemberInjector();

	@Override
	public DownloadVideoService createInstance(Scope scope) {
		scope = getTargetScope(scope);
		DownloadVideoService downloadVideoService = new DownloadVideoService();
		memberInjector.inject(downloadVideoService, scope);
		return downloadVideoService;
	}

	@Override
	public Scope getTargetScope(Scope scope) {
		return scope;
	}

	@Override
	public boolean hasReleasableAnnotation() {
		return false;
	}

	@Override
	public boolean hasSingletonAnnotation() {
		return false;
	}

	@Override
	public boolean hasScopeAnnotation() {
		return false;
	}

	@Override
	public boolean hasProvidesSingletonAnnotation() {
		return false;
	}

	@Override
	public boolean hasProvidesReleasableAnnotation() {
		return false;
	}

}
