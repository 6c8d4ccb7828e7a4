/*
 * Shows a screen for the ad test settings with a checkbox for test mode and a text field for the
 * AdMob test device id. Both are filled from Settings when the screen opens. Save writes both
 * values back and closes the screen, while leaving by any other route writes nothing.
 */
package com.galvidex.textfree.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.galvidex.common.store.Settings;
import com.galvidex.textfree.R;

public class AdsTestMode extends Activity implements View.OnClickListener {

	private CheckBox cbTestMode;
	private EditText etAdMobDeviceId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.ads_test_mode);
        Button bSave = (Button) findViewById(R.id.button_save);
        bSave.setOnClickListener(this);
        cbTestMode = (CheckBox) findViewById(R.id.cb_test_mode);
        cbTestMode.setChecked(Settings.getInstance().getAdTestMode());
        etAdMobDeviceId = (EditText) findViewById(R.id.et_ad_mob_device_id);
        etAdMobDeviceId.setText(Settings.getInstance().getAdMobTestDeviceId());
        // Clicks on the text field are handled in onClick, which shows a hint toast.
        etAdMobDeviceId.setOnClickListener(this);
	}

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
        case R.id.button_save:
        	// Both settings are written before finish, so the values are stored before the screen
        	// closes.
        	Settings.getInstance().setAdTestMode(cbTestMode.isChecked());
        	Settings.getInstance().setAdMobTestDeviceId(etAdMobDeviceId.getText().toString());
            finish();
            break;
        case R.id.et_ad_mob_device_id:
        	Toast toast = Toast.makeText(this, R.string.toast_ad_mob_device_id, Toast.LENGTH_LONG);
        	toast.show();
            break;
        }
    }

}
