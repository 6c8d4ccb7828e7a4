/*
 * Activity whose content view comes from getLayoutResId, which defaults to the extra-options
 * layout.
 */
package com.galvidex.textfree.call.activities;

import android.os.Bundle;

import app.resources.Layouts;

import com.galvidex.textfree.call.activities.base.TFActivity;

public class ExtraOptionsActivity extends TFActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
    }

    /**
     * onCreate calls this after super.onCreate, so a subclass can change the layout by overriding
     * it.
     */
    protected int getLayoutResId() {
        return Layouts.activity_extra_options;
    }
}
