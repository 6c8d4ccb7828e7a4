package com.galvidex.base.component;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import toothpick.Scope;
import toothpick.Toothpick;

/**
 * Base of the app's activities. Each activity gets a Toothpick scope under the application scope
 * and is injected from it before super.onCreate, so injected fields are set for the whole
 * lifecycle. The scope is closed in onDestroy.
 */
public abstract class PingerBaseActivity extends AppCompatActivity {

    private Scope scope;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Toothpick.inject(this, getScope());
        super.onCreate(savedInstanceState);
    }

    /**
     * The activity's scope, opened on first use.
     */
    public Scope getScope() {
        if (scope == null) {
            scope = Toothpick.openScopes(getApplication(), this);
        }
        return scope;
    }

    /**
     * Whether this screen counts towards the app being in the foreground. Screens shown over other
     * apps (for example transparent ones) return false.
     */
    public boolean isConsideredAsForegroundScreen() {
        return true;
    }

    /**
     * Shows (VISIBLE) or hides (GONE or INVISIBLE) the action bar, if the activity has one.
     */
    public void setToolbarVisibility(int visibility) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        if (visibility == View.VISIBLE) {
            actionBar.show();
        } else {
            actionBar.hide();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scope != null) {
            Toothpick.closeScope(this);
            scope = null;
        }
    }
}
