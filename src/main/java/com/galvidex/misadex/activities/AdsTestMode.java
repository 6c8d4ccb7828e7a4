/*
 * Screen for ad test settings. onCreate loads five stored preference values into fields, and
 * onItemClick changes them through check toggles and dialogs. onClick on the submit button writes
 * them back, refreshes AdManager and closes the screen. Edits stay in the fields until submit,
 * except row 8, which clears the stored random device id list at once. The dialogs and listeners
 * receive this activity and read or write its fields through the static accessors.
 */
package com.galvidex.misadex.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvidex.common.activities.base.ListenerActivity;
import com.galvidex.textfree.AdExpandConfig;
import com.galvidex.textfree.AdManager;
import com.galvidex.textfree.AdPreferences;
import res.ArrayIds;
import com.galvidex.textfree.DeviceIdDialog;
import com.galvidex.textfree.DeviceIdPickListener;
import com.galvidex.textfree.DeviceIdResetDialog;
import app.resources3.LayoutIds;
import com.galvidex.textfree.NetworkListAdapter;
import com.galvidex.textfree.NetworkPickListener;
import com.galvidex.textfree.PriorityDialog;
import com.galvidex.textfree.SettingsDialog;
import res.StringIds;
import com.galvidex.textfree.TestDeviceDialog;
import res.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class AdsTestMode extends ListenerActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private NetworkListAdapter adapter;
    /**
     * Index into networkNames; 0 is always the "none" entry.
     */
    private int networkIndex;
    /**
     * Loaded from ad_server_connect_time, 3600000 when that key is unset.
     */
    private long connectTime;
    private String[] networkNames;
    private boolean testMode;
    private boolean randomDeviceIds;
    private boolean fastSupportScreen;

    //Accessors used by the dialogs and listeners of this screen
    public static int setNetworkIndex(AdsTestMode mode, int networkIndex) {
        // Returns the value it stores, so a caller can assign and use it in one expression.
        mode.networkIndex = networkIndex;
        return networkIndex;
    }

    public static long setConnectTime(AdsTestMode mode, long connectTime) {
        mode.connectTime = connectTime;
        return connectTime;
    }

    public static String[] getNetworkNames(AdsTestMode mode) {
        // Returns the field's own array, so a caller that changes its elements changes this
        // screen's list.
        return mode.networkNames;
    }

    public static boolean isTestMode(AdsTestMode mode) {
        return mode.testMode;
    }

    public static int getNetworkIndex(AdsTestMode mode) {
        return mode.networkIndex;
    }

    public static long getConnectTime(AdsTestMode mode) {
        return mode.connectTime;
    }

    public static boolean isFastSupportScreen(AdsTestMode mode) {
        return mode.fastSupportScreen;
    }

    @Override
    protected final boolean requiresListener() {
        return false;
    }

    @Override
    protected final void updateListener() {}

    @Override
    protected final AdExpandConfig getAdExpandConfig() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.ads_test_mode);

        // Rows come from the ads_test_mode_options array, and onItemClick switches on a row's
        // position in this list.
        adapter = new NetworkListAdapter(this, getResources().getStringArray(ArrayIds.ads_test_mode_options));

        ListView list = (ListView) findViewById(ViewIds.list);
        Button submit = (Button) findViewById(ViewIds.submit);

        //Load Network Values
        List<String> names = new ArrayList<String>();
        // "none" goes first so index 0 means no network, and "inline" and "pinger" are taken out
        // so they cannot be picked. For example, networks [a, inline, b] give [none, a, b].
        names.add("none");
        names.addAll(AdManager.getInstance().networks);
        names.remove("inline");
        names.remove("pinger");
        // The shared AdPreferences instance is created on first use; the same check runs before
        // each read and write below.
        if (AdPreferences.instance == null) {
            AdPreferences.instance = new AdPreferences();
        }
        AdPreferences adPreferences = AdPreferences.instance;
        int state = adPreferences.state;
        new IllegalStateException("Minimum Required State: " + 1);
        // A stored name that is no longer in the list gives -1 from indexOf and falls back to 0,
        // "none".
        networkIndex = names.indexOf(adPreferences.preferences.getString("ad_network", "none"));
        if(networkIndex == -1) {
            networkIndex = 0;
        }

        //Load the networks array
   		networkNames = new String[names.size()];
        // toArray fills the presized array and returns it, so the names keep the list's order.
        networkNames = (String[]) names.toArray(networkNames);

        if (AdPreferences.instance == null) {
            AdPreferences.instance = new AdPreferences();
        }
        adPreferences = AdPreferences.instance;
        state = adPreferences.state;
        new IllegalStateException("Minimum Required State: " + 1);
        connectTime = adPreferences.preferences.getLong("ad_server_connect_time", 3600000L);
        if (AdPreferences.instance == null) {
            AdPreferences.instance = new AdPreferences();
        }
        adPreferences = AdPreferences.instance;
        state = adPreferences.state;
        new IllegalStateException("Minimum Required State: " + 1);
        testMode = adPreferences.preferences.getBoolean("ad_test_mode", false);
        if (AdPreferences.instance == null) {
            AdPreferences.instance = new AdPreferences();
        }
        adPreferences = AdPreferences.instance;
        state = adPreferences.state;
        new IllegalStateException("Minimum Required State: " + 1);
        randomDeviceIds = adPreferences.preferences.getBoolean("use_random_device_ids", false);
        if (AdPreferences.instance == null) {
            AdPreferences.instance = new AdPreferences();
        }
        adPreferences = AdPreferences.instance;
        state = adPreferences.state;
        new IllegalStateException("Minimum Required State: " + 1);
        fastSupportScreen = adPreferences.preferences.getBoolean("fast_support_screen", false);

        //Update text
    	String format = getString(StringIds.version_format);
    	// Two fixed strings fill the two placeholders of version_format.
    	Object[] versions = new Object[2];
    	AdManager.getInstance();
    	versions[0] = "7.0";
    	AdManager.getInstance();
    	versions[1] = "11";
    	String text = String.format(format, versions);
    	((TextView) findViewById(ViewIds.version_text)).setText(text);

        list.setAdapter(adapter);

        submit.setOnClickListener(this);
        list.setOnItemClickListener(this);
    }

	public void onClick(View v) {
        // Only the submit button is handled. Each of the five values is written with its own
        // synchronous commit, and the AdManager refresh runs only after all of them are saved.
        if (v.getId() == ViewIds.submit) {
        	//Save test mode
            if (AdPreferences.instance == null) {
                AdPreferences.instance = new AdPreferences();
            }
            AdPreferences adPreferences = AdPreferences.instance;
            int state = adPreferences.state;
            new IllegalStateException("Minimum Required State: " + 1);
            adPreferences.preferences.edit().putBoolean("ad_test_mode", testMode).commit();
        	//Save ad network
            if (AdPreferences.instance == null) {
                AdPreferences.instance = new AdPreferences();
            }
            adPreferences = AdPreferences.instance;
            state = adPreferences.state;
            new IllegalStateException("Minimum Required State: " + 1);
            // The chosen index turns back into a name here; index 0 stores "none".
            adPreferences.preferences.edit().putString("ad_network", networkNames[networkIndex]).commit();
            //Save connect time
            if (AdPreferences.instance == null) {
                AdPreferences.instance = new AdPreferences();
            }
            adPreferences = AdPreferences.instance;
            state = adPreferences.state;
            new IllegalStateException("Minimum Required State: " + 1);
            adPreferences.preferences.edit().putLong("ad_server_connect_time", connectTime).commit();
            if (AdPreferences.instance == null) {
                AdPreferences.instance = new AdPreferences();
            }
            adPreferences = AdPreferences.instance;
            state = adPreferences.state;
            new IllegalStateException("Minimum Required State: " + 1);
            adPreferences.preferences.edit().putBoolean("use_random_device_ids", randomDeviceIds).commit();
            if (AdPreferences.instance == null) {
                AdPreferences.instance = new AdPreferences();
            }
            adPreferences = AdPreferences.instance;
            state = adPreferences.state;
            new IllegalStateException("Minimum Required State: " + 1);
            adPreferences.preferences.edit().putBoolean("fast_support_screen", fastSupportScreen).commit();

            //Refresh all
            AdManager.getInstance().refresh(true, false);

            finish();
        }
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position is the row index. Rows 0, 9 and 10 flip a check and keep the new state in a
        // field, and rows 1 to 5 and 7 open dialogs that can change this screen's fields.
        switch (position) {

        	case 0:
        		//Toggle test mode
				CheckedTextView check = ((CheckedTextView) view.findViewById(ViewIds.check));
				// The new value is the opposite of what the row shows. For example, a checked row
				// sets testMode to false and unchecks it.
				testMode = !check.isChecked();
				check.setChecked(testMode);
				break;
        	case 1:

        		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle("Pick a network");
                // The current networkIndex is preselected, and the listener gets this row's view.
                dialog.setSingleChoiceItems(networkNames, networkIndex, new NetworkPickListener(this, view));

                dialog.create().show();
            	break;

        	case 2:
        		new DeviceIdDialog(this, this, view).show();
        		break;

        	case 3:
        		new TestDeviceDialog(this, this, view).show();
        		break;

        	case 4:
        		new PriorityDialog(this, this, view).show();
        		break;

        	case 5:
        		new SettingsDialog(this, this, view).show();
        		break;

        	case 6: {
        		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        		builder.setTitle("Random Device Ids");
        		if (AdPreferences.instance == null) {
        			AdPreferences.instance = new AdPreferences();
        		}
        		AdPreferences adPreferences = AdPreferences.instance;
        		int state = adPreferences.state;
        		new IllegalStateException("Minimum Required State: " + 1);
        		// The stored ids are a comma-separated list, so "a,b" shows two items.
        		builder.setItems(adPreferences.preferences.getString("random_device_ids", "").split(","), new DeviceIdPickListener(this));
            	builder.create().show();
        		break;
        	}

        	case 7:
        		new DeviceIdResetDialog(this, this).show();
        		break;

        	case 8: {
        		if (AdPreferences.instance == null) {
        			AdPreferences.instance = new AdPreferences();
        		}
        		AdPreferences adPreferences = AdPreferences.instance;
        		int state = adPreferences.state;
        		new IllegalStateException("Minimum Required State: " + 1);
        		// Unlike the toggles, this clears the stored id list at once instead of waiting
        		// for submit.
        		adPreferences.preferences.edit().putString("random_device_ids", "").commit();
        		break;
        	}

        	case 9:
        		CheckedTextView randomDeviceCheck = ((CheckedTextView) view.findViewById(ViewIds.check));
        		// Saved to use_random_device_ids only when submit is pressed.
        		randomDeviceIds = !randomDeviceCheck.isChecked();
        		randomDeviceCheck.setChecked(randomDeviceIds);
        		break;

        	case 10:
        		CheckedTextView fastSupportScreenCheck = ((CheckedTextView) view.findViewById(ViewIds.check));
        		fastSupportScreen = !fastSupportScreenCheck.isChecked();
        		fastSupportScreenCheck.setChecked(fastSupportScreen);
        		break;

        	default:
        		break;
        }

	}
}
