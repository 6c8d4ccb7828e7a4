/*
 * Builds a GetUserAccountsUseCase for Toothpick by resolving its six constructor dependencies from
 * the requesting scope and passing them to the constructor by position. All five annotation flags
 * return false, so Toothpick treats the use case as unscoped and calls createInstance again for
 * every request instead of caching one object.
 */
package com.galvidex.common.account.usecase;

import com.galvidex.common.bean.FlavorProfile;
import com.galvidex.pingerrestrequest.PRRRequestProvider;
import com.galvidex.textfree.call.inbox.usecases.DeleteBSMInfoUseCase;
import com.galvidex.textfree.call.util.ProfileUpdater;

import com.galvidex.common.app.usersession.usecase.LogoutAction;

import toothpick.Factory;
import toothpick.Scope;

import account.api.AccountRepository;

public final class GetUserAccountsUseCase__Factory implements Factory<GetUserAccountsUseCase> {
  @Override
  public GetUserAccountsUseCase createInstance(Scope scope) {
    // getTargetScope returns the caller's scope unchanged, so each lookup below sees that scope's
    // bindings and, through Toothpick's parent chain, those of its ancestors.
    Scope toothpick_injectablescope = getTargetScope(scope);
    PRRRequestProvider pprRequestProvider = toothpick_injectablescope.getInstance(PRRRequestProvider.class);
    AccountRepository accountRepository = toothpick_injectablescope.getInstance(AccountRepository.class);
    LogoutAction logoutUseCase = toothpick_injectablescope.getInstance(LogoutAction.class);
    FlavorProfile profile = toothpick_injectablescope.getInstance(FlavorProfile.class);
    ProfileUpdater profileUpdater = toothpick_injectablescope.getInstance(ProfileUpdater.class);
    DeleteBSMInfoUseCase deleteBSMInfoUseCase = toothpick_injectablescope.getInstance(DeleteBSMInfoUseCase.class);
    // The six arguments have six different types, so if the constructor's parameter order changes,
    // this call fails to compile rather than silently swapping values.
    return new GetUserAccountsUseCase(pprRequestProvider, accountRepository, logoutUseCase, profile, profileUpdater, deleteBSMInfoUseCase);
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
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

  @Override
  public Scope getTargetScope(Scope parentScope) {
    return parentScope;
  }
}
