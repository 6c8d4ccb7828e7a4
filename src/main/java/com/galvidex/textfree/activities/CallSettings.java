/*
 * Shows a call settings screen with a single option, whether call quality is always shown, and
 * keeps it in step with the ActiveCallTracker singleton. The value is loaded into the checkbox on
 * every resume. Tapping either the checkbox or its surrounding row changes the box. Each change is
 * written straight back to the tracker through onCheckedChanged, so there is no separate save
 * step.
 */
package com.galvidex.textfree.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.base.TFActivity;

import common.ActiveCallTracker;

/**
 * Activity that allows the user to configure values in relation to the calls.
 */
public class CallSettings extends TFActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private CheckBox alwaysShowQualityCheckBox;
    private LinearLayout alwaysShowQualityLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.call_settings_screen);

        bindViews();
        // Listeners are attached here, before onResume runs, so the first setChecked call in
        // onResume already goes through onCheckedChanged.
        setupListeners();
    }

    @Override
    protected void configureActionBar() {
        super.configureActionBar();
        getSupportActionBar().setTitle(getString(R.string.call_settings));
    }

    @Override
    public void checkLoggedState() {
        // don't check the logged state here
    }

    private void bindViews() {
        this.alwaysShowQualityCheckBox = (CheckBox) findViewById(R.id.checkbox_always_show_call_quality);
        this.alwaysShowQualityLayout = (LinearLayout) findViewById(R.id.layout_always_show_call_quality);
    }

    private void setupListeners() {
        alwaysShowQualityCheckBox.setOnCheckedChangeListener(this);
        alwaysShowQualityLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is re-read on every resume, so a value changed elsewhere appears here. If
        // setChecked changes the box, it fires onCheckedChanged, which writes the same value back.
        this.alwaysShowQualityCheckBox.setChecked(ActiveCallTracker.getInstance().isAlwaysShowQuality());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_always_show_call_quality:
                // toggle fires onCheckedChanged, so a tap on the row is saved by the same path as
                // a tap on the box.
                this.alwaysShowQualityCheckBox.toggle();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // This reads the box itself rather than the checked argument. For this single listener
        // both hold the same value.
        ActiveCallTracker.getInstance().setAlwaysShowQuality(alwaysShowQualityCheckBox.isChecked());
    }
}
