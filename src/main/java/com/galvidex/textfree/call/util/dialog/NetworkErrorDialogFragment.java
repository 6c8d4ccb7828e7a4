package com.galvidex.textfree.call.util.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Metadata(bv = {1, 0, 3}, d1 = {"\0\"\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\0 \n2\u00020\u0001:\u0001\nB\u0005\u00a2\u0006\u0002\u0010\u0002J\u0006\u0010\u0005\u001a\u00020\u0004J\u0012\u0010\u0006\u001a\u00020\u00072\b\u0010\b\u001a\u0004\u0018\u00010\tH\u0016R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u000b"}, d2 = {"Lcom/galvidex/textfree/call/util/dialog/NetworkErrorDialogFragment;", "Lcom/galvidex/textfree/call/util/dialog/DialogHelper$AlertDialogFragment;", "()V", "triggerMessageWhat", "", "getTriggerMessageWhat", "onCreateDialog", "Landroidx/appcompat/app/AlertDialog;", "savedInstanceState", "Landroid/os/Bundle;", "FACTORY", "app_textfreeUltraRelease"}, k = 1, mv = {1, 1, 16})
public final class NetworkErrorDialogFragment extends DialogHelper.AlertDialogFragment {
    public static final FACTORY factory = new FACTORY(null);
    private HashMap _$_findViewCache;
    private int triggerMessageWhat;

    @Metadata(bv = {1, 0, 3}, d1 = {"\0$\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0016\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\nR\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\u000b"}, d2 = {"Lcom/galvidex/textfree/call/util/dialog/NetworkErrorDialogFragment$FACTORY;", "", "()V", "TRIGGER_MESSAGE_WHAT", "", "newInstance", "Lcom/galvidex/textfree/call/util/dialog/NetworkErrorDialogFragment;", "networkErrorDialogInformation", "Lcom/galvidex/textfree/call/util/dialog/NetworkErrorAlertFactory$NetworkErrorDialogInformation;", "messageWhat", "", "app_textfreeUltraRelease"}, k = 1, mv = {1, 1, 16})
    public static final class FACTORY {
        private FACTORY() {
        }

        public FACTORY(DefaultConstructorMarker marker) {
            this();
        }

        public final NetworkErrorDialogFragment newInstance(NetworkErrorAlertFactory.NetworkErrorDialogInformation networkErrorDialogInformation, int messageWhat) {
            Intrinsics.checkParameterIsNotNull(networkErrorDialogInformation, "networkErrorDialogInformation");
            Bundle bundle = new Bundle();
            bundle.putCharSequence("title", networkErrorDialogInformation.getTitle());
            bundle.putCharSequence("message", networkErrorDialogInformation.getMessage());
            bundle.putInt("TRIGGER_MESSAGE_WHAT", messageWhat);
            NetworkErrorDialogFragment networkErrorDialogFragment = new NetworkErrorDialogFragment();
            networkErrorDialogFragment.setArguments(bundle);
            return networkErrorDialogFragment;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        return (Dialog) createDialog(bundle);
    }

    @Override
    public AlertDialog createDialog(Bundle bundle) {
        this.triggerMessageWhat = getDialogArguments(bundle).getInt("TRIGGER_MESSAGE_WHAT");
        AlertDialog onCreateDialog = super.createDialog(bundle);
        Intrinsics.checkExpressionValueIsNotNull(onCreateDialog, "super.onCreateDialog(savedInstanceState)");
        return onCreateDialog;
    }

    public final int getTriggerMessageWhat() {
        return this.triggerMessageWhat;
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
