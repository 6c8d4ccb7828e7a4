/*
 * Assigns three dependencies of an AttachMediaBottomSheetFragment, each looked up by type in the
 * given scope. No superclass injector runs here, so only these three fields are set.
 */
package com.galvidex.textfree.call.conversation.contentcreation.view;

import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.permissions.usecases.RequestPermissionShowingDeniedAndRationaleDialogs;
import com.galvidex.base.util.SdkChecker;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AttachMediaBottomSheetFragment__MemberInjector implements MemberInjector<AttachMediaBottomSheetFragment> {
    @Override // toothpick.MemberInjector
    public void inject(AttachMediaBottomSheetFragment attachMediaBottomSheetFragment, Scope scope) {
        attachMediaBottomSheetFragment.requestPermissionGroupShowingDeniedAndRationaleDialogs = scope.getInstance(RequestPermissionShowingDeniedAndRationaleDialogs.class);
        attachMediaBottomSheetFragment.sdkChecker = scope.getInstance(SdkChecker.class);
        // All three assignments use the one scope argument, so each value comes from that scope's
        // bindings.
        attachMediaBottomSheetFragment.viewModelFactory = scope.getInstance(ViewModelFactory.class);
    }
}
