/*
 * Shows the configuration preference screen and listens for changes to the default shared
 * preferences while it exists. Any change sets a flag, and on destruction the listener is removed
 * and, if the flag is set, a single configuration-changed broadcast is sent.
 */
package com.galvidex.voice.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.galvidex.voice.R;
import com.galvidex.voice.client.Event;

public class PTAPIConfigPreferenceActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{

    /**
     * Read only in onDestroy, so many edits in one visit still yield one broadcast.
     */
    private boolean mSettingChanged;    
    
    public Preference.OnPreferenceClickListener preferenceClickListener = new Preference.OnPreferenceClickListener() {
        
        public boolean onPreferenceClick(Preference preference) {
            return false;
        }
        
    };

    private SharedPreferences mPreferences;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.config_preferences);
        
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate.
        mPreferences.unregisterOnSharedPreferenceChangeListener(this);
        
        if (mSettingChanged) {
            sendBroadcast(new Intent(Event.INTENT_ACTION_CONFIGURATION_SETTINGS_CHANGED));
        }
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The key is ignored: a change to any default preference, even one not on this screen,
        // marks settings as changed.
        mSettingChanged = true;
    }
}
