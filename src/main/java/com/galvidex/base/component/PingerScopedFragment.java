package com.galvidex.base.component;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import toothpick.Scope;
import toothpick.Toothpick;

/**
 * Fragment with its own Toothpick scope under its activity's scope. It is injected in onAttach,
 * before the subclass's onAttach body runs, and its scope is closed in onDestroy.
 */
public abstract class PingerScopedFragment extends Fragment {

    private Scope scope;

    @Override
    public void onAttach(@NonNull Context context) {
        Toothpick.inject(this, getScope());
        super.onAttach(context);
    }

    /**
     * The fragment's scope, opened on first use; the activity must be attached.
     */
    public Scope getScope() {
        if (scope == null) {
            scope = Toothpick.openScopes(requireActivity().getApplication(), requireActivity(), this);
        }
        return scope;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scope != null) {
            Toothpick.closeScope(this);
            scope = null;
        }
    }
}
