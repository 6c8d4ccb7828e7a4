package com.galvidex.base.component;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.galvidex.base.ui.dialog.DialogBuilder;
import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.base.ui.dialog.DialogType;
import com.galvidex.base.ui.dialog.type.DialogTypeFactory;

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

    /**
     * Shows the dialog of dialogType in the child fragment manager, or dismisses the one shown
     * under its tag.
     */
    protected void showDialog(boolean show, DialogType dialogType) {
        Fragment shown = getChildFragmentManager().findFragmentByTag(dialogType.getTag());
        if (!show) {
            if (shown instanceof DialogFragment) {
                ((DialogFragment) shown).dismissAllowingStateLoss();
            }
        } else if (shown == null) {
            DialogBuilder builder = new DialogTypeFactory(getScope().getInstance(DialogHelper.class)).createDialog(dialogType);
            if (builder != null) {
                builder.showIn(getChildFragmentManager());
            }
        }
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
