/*
 * Fills six fields of an existing AttachMediaBottomSheetFragment from a Toothpick scope: the
 * permission requester and checker, file provider, permission helper, intent generator and
 * view-model factory. It never constructs the fragment, so it works on any instance passed to it.
 */
package com.galvidex.textfree.call.fragments;

import com.galvidex.textfree.call.util.helpers.PermissionHelper;
import com.galvidex.base.util.NativeIntentGenerator;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.permissions.PermissionRequester;
import com.galvidex.utilities.file.PingerFileProvider;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AttachMediaBottomSheetFragment__MemberInjector implements MemberInjector<AttachMediaBottomSheetFragment> {
    @Override
    public void inject(AttachMediaBottomSheetFragment target, Scope scope) {
        // Fields are assigned directly, so they must stay visible to this package; they are only
        // set after the fragment has been constructed.
        target.permissionRequester = scope.getInstance(PermissionRequester.class);
        target.permissionChecker = scope.getInstance(PermissionChecker.class);
        target.pingerFileProvider = scope.getInstance(PingerFileProvider.class);
        target.permissionHelper = scope.getInstance(PermissionHelper.class);
        target.nativeIntentGenerator = scope.getInstance(NativeIntentGenerator.class);
        target.viewModelFactory = scope.getInstance(ViewModelFactory.class);
    }
}
