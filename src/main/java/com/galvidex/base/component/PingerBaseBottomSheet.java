/*
 * Injection runs before super.onAttach, so the injected fields are set before the framework's
 * attach work. getScope opens the chain application, activity, sheet on first use, and
 * requireActivity throws if the sheet has no activity.
 */
package com.galvidex.base.component;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import toothpick.Scope;
import toothpick.Toothpick;

/**
 * Bottom sheet with its own Toothpick scope under its activity's scope, injected in onAttach and
 * closed in onDestroy.
 */
public abstract class PingerBaseBottomSheet extends BottomSheetDialogFragment {

    private Scope scope;

    @Override
    public void onAttach(@NonNull Context context) {
        Toothpick.inject(this, getScope());
        super.onAttach(context);
    }

    public Scope getScope() {
        if (scope == null) {
            scope = Toothpick.openScopes(requireActivity().getApplication(), requireActivity(), this);
        }
        return scope;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check skips closing when no scope was opened; clearing the field lets a later
        // getScope open a new scope.
        if (scope != null) {
            Toothpick.closeScope(this);
            scope = null;
        }
    }
}
