/*
 * Settings screen with one option, always showing call quality, kept in sync with
 * CallQualityPrefs. onCreate binds the views and attaches the listeners after setContentView.
 * onResume loads the stored value into the checkbox. Any change to the box, from a tap on the box
 * or on its surrounding row, is written straight back.
 */
package com.galvidex.textfree.call.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.galvidex.common.storage.preferences.CallQualityPrefs;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.activities.base.TextFreeBaseActivity;

public class CallSettings
  extends TextFreeBaseActivity
  implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
  CallQualityPrefs prefs;
  private CheckBox qualityCheckBox;
  private LinearLayout qualityLayout;
  
  /**
   * Needs the call_settings_screen layout to be set first, or findViewById finds nothing.
   */
  private void bindViews()
  {
    this.qualityCheckBox = ((CheckBox)findViewById(R.id.checkbox_always_show_call_quality));
    this.qualityLayout = ((LinearLayout)findViewById(R.id.layout_always_show_call_quality));
  }
  
  private void setupListeners()
  {
    this.qualityCheckBox.setOnCheckedChangeListener(this);
    this.qualityLayout.setOnClickListener(this);
  }
  
  @Override
  public void checkLoggedState() {}
  
  @Override
  protected void configureActionBar()
  {
    super.configureActionBar();
    getSupportActionBar().setTitle(getString(R.string.call_settings));
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.call_settings_screen);
    bindViews();
    setupListeners();
  }
  
  @Override
  public void onCheckedChanged(CompoundButton button, boolean checked)
  {
    // Reads the box itself instead of the checked argument; both hold the new state.
    this.prefs.setAlwaysShowCallQuality(this.qualityCheckBox.isChecked());
  }
  
  @Override
  public void onClick(View view)
  {
    if (view.getId() == R.id.layout_always_show_call_quality) {
      // Toggling fires onCheckedChanged, which saves the value, so taps on the row are stored too.
      this.qualityCheckBox.toggle();
    }
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    // If the stored value differs from the box, setChecked also fires onCheckedChanged, which
    // writes that same value back.
    this.qualityCheckBox.setChecked(this.prefs.isAlwaysShowCallQuality());
  }
}
