/*
 * Provides DownloadVideoUseCase as one shared instance in the root scope. getTargetScope redirects
 * every lookup to the root, and the scope and singleton flags tell Toothpick to keep the first
 * object it builds there. Its four collaborators are read from that root scope, not from the scope
 * that asked.
 */
package com.galvidex.textfree.call.media.domain.usecases;

import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.textfree.call.util.helpers.ThreadHandler;
import com.galvidex.utilities.network.NetworkUtils;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class DownloadVideoUseCase__Factory implements Factory<DownloadVideoUseCase> {
  @Override
  @SuppressWarnings("unchecked")
  public DownloadVideoUseCase createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    RequestService requestService = targetScope.getInstance(RequestService.class);
    NetworkUtils networkUtils = targetScope.getInstance(NetworkUtils.class);
    DialogHelper dialogHelper = targetScope.getInstance(DialogHelper.class);
    ThreadHandler threadHandler = targetScope.getInstance(ThreadHandler.class);
    return new DownloadVideoUseCase(requestService, networkUtils, dialogHelper, threadHandler);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Because of this redirect, bindings installed only in child scopes are invisible to the use
    // case, and all child scopes share the same instance.
    return scope.getRootScope();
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
  public boolean hasScopeAnnotation() {
    return true;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return true;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
