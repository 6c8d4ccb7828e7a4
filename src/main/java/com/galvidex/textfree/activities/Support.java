/*
 * Builds a support menu whose entries depend on the userType extra: the log export entry is always
 * present, and userType 1 adds six diagnostic screens. Labels go into the inner adapter and clicks
 * are dispatched by list position, so the order in which onCreate adds strings must match the
 * OPTIONS_INDEX constants. Choosing logs shows the PD_LOADING progress dialog built in
 * onCreateDialog and starts a log export task, while the other entries open their own activities.
 * The screen also shows version name, build number, version code and push state, and writes the
 * version string to the app log.
 */
package com.galvidex.textfree.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvidex.misadex.activities.AdsSupportScreen;
import com.galvidex.common.app.PingerApplication;
import com.galvidex.common.net.Platform;
import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.base.TFActivity;
import com.galvidex.textfree.app.TFApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import core.ActiveCallTracker;
import core.AppLogger2;
import core.AppUtils;
import core.LogExportTask;

@Platform(name = "android")
public class Support extends TFActivity implements AdapterView.OnItemClickListener
{
    /**
     * Intent extra read in onCreate; SupportLogin sends 1 or 2, and any value other than 1,
     * including the default 0 when the extra is absent, yields the single-entry list.
     */
    public static final String KEY_USERTYPE = "userType";
    /**
     * Managed dialog id passed to showDialog when log export starts and matched again in
     * onCreateDialog.
     */
    public static final int PD_LOADING = 1;
    /**
     * These are list positions, not view ids: each equals the index at which onCreate adds the
     * matching label, and onItemClick switches on them, so inserting or reordering a label means
     * renumbering these constants.
     */
    private static final int OPTIONS_INDEX_LOGS = 0;
    private static final int OPTIONS_INDEX_SERVERS = 1;
    private static final int OPTIONS_INDEX_ADS_TEST_MODE = 2;
    private static final int OPTIONS_INDEX_GCM_INFORMATION = 3;
    private static final int OPTIONS_INDEX_PTAPI_PREFERENCES = 4;
    private static final int OPTIONS_CALL_SETTINGS = 5;
    private static final int OPTIONS_DB_HELPER = 6;

    private OptionsAdapter adapter;

    /**
     * Overridden with an empty body, so the inherited logged-state check does nothing on this
     * screen.
     */
    @Override
    public void checkLoggedState()
    {
    }

    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        setContentView(R.layout.support);

        // A missing extra gives 0, which is not 1, so only the logs entry is listed.
        int userType = getIntent().getIntExtra(KEY_USERTYPE, 0);

        List<String> options = new ArrayList<String>();
        // Always added first so that it lands at OPTIONS_INDEX_LOGS (0) for every user type.
        options.add(getString(R.string.logs_title));

        // user type 1 gets the full option list
        if (userType == 1)
        {
            // Added in the exact order of indexes 1 through 6; for userType 1 the list ends with 7
            // entries.
            options.add(getString(R.string.servers_title));
            options.add(getString(R.string.title_ads_test_mode));
            options.add(getString(R.string.gcm_information));
            options.add(getString(R.string.title_ptapi_preferences));
            options.add(getString(R.string.call_settings));
            options.add(getString(R.string.db_helper));
        }

        adapter = new OptionsAdapter(this, options);
        ListView lv = (ListView) findViewById(android.R.id.list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);

        // version number
        TextView tv = (TextView) findViewById(R.id.app_version_number);
        // The format string receives the version name and the build number as its two arguments.
        final String version = String.format(getString(R.string.app_version_number), TFApplication.getBuildInfo().getVersionName(), TFApplication.getBuildInfo().getBuildNumber());

        // version code and gcm state
        TextView versionCodeTv = (TextView) findViewById(R.id.app_version_code);
        TextView gcmTv = (TextView) findViewById(R.id.gcm_state);
        versionCodeTv.setText(getString(R.string.app_version_code, PingerApplication.getInstance().getVersionCode()));
        // The GCM state text is chosen from the enabled or disabled string resource at the moment
        // the screen is created, and is not refreshed later.
        gcmTv.setText(getString(R.string.gcm_state, (ActiveCallTracker.getInstance().isGcmEnabled() ? Support.this.getString(R.string.enabled) : getString(R.string.disabled))));

        // The version text is logged with its label before it is shown in the view.
        AppLogger2.getInstance().log(Level.INFO, getString(R.string.app_version) + version);
        tv.setText(version);
    }

    @Override
    protected void configureActionBar()
    {
        super.configureActionBar();
        getSupportActionBar().setTitle(R.string.servers_support);
    }

    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id)
    {
        // Deprecated managed-dialog callback: only PD_LOADING builds a progress dialog here, and
        // every other id is passed to the base class.
        switch (id)
        {
            case PD_LOADING:
                return AppUtils.createProgressDialog(this);
            default:
                return super.onCreateDialog(id);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Position equals the label's index in options; for users other than type 1 only position
        // 0 exists, so the other cases are reachable only with the full list, and unmatched
        // positions do nothing.
        switch (position)
        {
            case OPTIONS_INDEX_LOGS:
                // The progress dialog is shown before the export task starts, so it is visible
                // while the task runs.
                showDialog(PD_LOADING);
                new LogExportTask(Support.this).execute();
                break;
            case OPTIONS_INDEX_SERVERS:
                Intent intent = new Intent(this, Servers.class);
                startActivity(intent);
                break;
            case OPTIONS_INDEX_ADS_TEST_MODE:
                intent = new Intent(this, AdsSupportScreen.class);
                startActivity(intent);
                break;
            case OPTIONS_INDEX_GCM_INFORMATION:
                intent = new Intent(this, GCMSupportScreen.class);
                startActivity(intent);
                break;
            case OPTIONS_INDEX_PTAPI_PREFERENCES:
                intent = new Intent(this, PTAPIPreferenceActivity.class);
                startActivity(intent);
                break;
            case OPTIONS_CALL_SETTINGS:
                intent = new Intent(this, CallSettings.class);
                startActivity(intent);
                break;
            case OPTIONS_DB_HELPER:
                intent = new Intent(this, DbHelperActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Adapter over the option labels; getItem and getItemId both return the position itself, which
     * is what onItemClick switches on.
     */
    class OptionsAdapter extends BaseAdapter
    {
        private List<String> items;
        private LayoutInflater inflater;

        OptionsAdapter(Context context, List<String> itemStrings)
        {
            inflater = LayoutInflater.from(context);
            items = itemStrings;
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Returns the boxed position, not the label string.
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view = inflater.inflate(R.layout.servers_logs_list_item, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_sl_title);
            tv.setText(items.get(position));
            // the PTAPI preferences item is shown disabled
            if (position == 4)
            {
                // Only the text view is disabled; the row still delivers clicks, so tapping it
                // still opens the PTAPI screen. Position 4 exists only in the 7-entry list of
                // userType 1.
                tv.setEnabled(false);
            }
            return view;
        }
    }
}
