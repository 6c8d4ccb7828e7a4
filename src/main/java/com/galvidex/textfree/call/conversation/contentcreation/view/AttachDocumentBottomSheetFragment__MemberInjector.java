/*
 * Fills three fields of an AttachDocumentBottomSheetFragment by asking the given scope for an
 * instance of each declared type. The fields are assigned directly, so they must stay visible to
 * this package.
 */
package com.galvidex.textfree.call.conversation.contentcreation.view;

import com.galvidex.base.util.NativeIntentGenerator;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.permissions.usecases.RequestPermissionShowingDeniedAndRationaleDialogs;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AttachDocumentBottomSheetFragment__MemberInjector implements MemberInjector<AttachDocumentBottomSheetFragment> {
    @Override // toothpick.MemberInjector
    public void inject(AttachDocumentBottomSheetFragment attachDocumentBottomSheetFragment, Scope scope) {
        // Each lookup uses the same scope that the factory passed in, which is the requesting
        // scope.
        attachDocumentBottomSheetFragment.requestPermissionGroupShowingDeniedAndRationaleDialogs = scope.getInstance(RequestPermissionShowingDeniedAndRationaleDialogs.class);
        attachDocumentBottomSheetFragment.viewModelFactory = scope.getInstance(ViewModelFactory.class);
        attachDocumentBottomSheetFragment.nativeIntentGenerator = scope.getInstance(NativeIntentGenerator.class);
    }
}
