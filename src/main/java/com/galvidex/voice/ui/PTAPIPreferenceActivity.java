package com.galvidex.voice.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.galvidex.voice.R;

/**
 * Lets a developer change the voice engine preferences (protocol, codec, servers, registration
 * options). They are read when the voice client next starts.
 */
public class PTAPIPreferenceActivity extends PreferenceActivity {

    @Override
    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.ptapi_preferences);
    }
}
