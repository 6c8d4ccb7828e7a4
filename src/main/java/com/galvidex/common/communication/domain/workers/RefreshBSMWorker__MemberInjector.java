/*
 * Fills the refreshBSMCommunications field of an existing RefreshBSMWorker from the given scope;
 * the field stays unset until inject runs.
 */
package com.galvidex.common.communication.domain.workers;

import com.galvidex.common.communication.domain.usecases.RefreshBSMCommunications;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class RefreshBSMWorker__MemberInjector implements MemberInjector<RefreshBSMWorker> {
  @Override
  public void inject(RefreshBSMWorker target, Scope scope) {
    target.refreshBSMCommunications = scope.getInstance(RefreshBSMCommunications.class);
  }
}
