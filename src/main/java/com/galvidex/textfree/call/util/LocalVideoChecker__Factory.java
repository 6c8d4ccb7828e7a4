package com.galvidex.textfree.call.util;

import com.galvidex.textfree.call.db.bsm.BSMGateway;
import com.galvidex.utilities.file.FileHandler;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Constructor injection in the order BSMGateway, CommunicationRepository, FileHandler. These must
 * match the LocalVideoChecker constructor.
 */
public final class LocalVideoChecker__Factory implements Factory<LocalVideoChecker> {

	@Override
	public LocalVideoChecker createInstance(Scope scope) {
		scope = getTargetScope(scope);
		return new LocalVideoChecker(scope.getInstance(BSMGateway.class), scope
				.getInstance(repository.CommunicationRepository.class), scope.getInstance(FileHandler.class));
	}

	/**
	 * The given scope is used unchanged; each request builds a new instance.
	 */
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
