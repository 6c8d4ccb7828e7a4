/*
 * Lets the user pick a server from two parallel string-array resources, with names for display and
 * addresses for storage. selectedAddress starts as the tracker's current address. Item taps change
 * it and redraw the list, and Save is enabled only while it differs from the current address. Save
 * opens a confirmation dialog whose listeners receive this activity, and the static accessors
 * expose the dialog and the commit step. commitServerChange writes the address to the tracker and
 * to ServerStore, then either starts a ReloginTask or goes to Login, depending on FeatureFlags.
 */
package com.galvidex.textfree.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.base.TFActivity;

import core.ActiveCallTracker;
import core.ActivityUtils;
import core.CancelServerChangeListener;
import core.ConfirmServerChangeListener;
import core.FeatureFlags;
import core.ServerStore;

public class Servers extends TFActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ServerListAdapter serverAdapter;
    private String selectedAddress;
    private Button saveButton;
    private AlertDialog confirmDialog;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.servers_list);

        selectedAddress = ActiveCallTracker.getInstance().getServerAddress();

        String[] serversList = getResources().getStringArray(R.array.servers_names);
        String[] addressesList = getResources().getStringArray(R.array.servers_addresses);
        // The two arrays must match in length and order: getCount uses names, while getItem
        // returns addresses by the same index.
        serverAdapter = new ServerListAdapter(this, serversList, addressesList);

        ListView serverListView = (ListView) findViewById(android.R.id.list);
        serverListView.setAdapter(serverAdapter);
        serverListView.setOnItemClickListener(this);

        saveButton = (Button) findViewById(R.id.button_save);
        saveButton.setOnClickListener(this);
        // selectedAddress was just read from the same getter, so Save starts disabled.
        saveButton.setEnabled(!selectedAddress.equalsIgnoreCase(ActiveCallTracker.getInstance().getServerAddress()));
    }

    @Override
    protected void configureActionBar() {
        super.configureActionBar();
        getSupportActionBar().setTitle(R.string.servers_title);
    }

    @Override
    protected void homeButtonPressed() {
        super.homeButtonPressed();

        //go back to the last used main screen
        ActivityUtils.navigate(this, this.getLastUsedMainActivity());
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
        String newSelectedAddress = (String) serverAdapter.getItem(position);
        if (!newSelectedAddress.equalsIgnoreCase(selectedAddress)) {
            selectedAddress = newSelectedAddress;
            // Invalidating the data makes the list redraw its rows, which moves the checkmark to
            // the new selection.
            serverAdapter.notifyDataSetInvalidated();
        }

        // The comparison ignores case, so an address that differs from the current one only in
        // case keeps Save disabled.
        saveButton.setEnabled(!selectedAddress.equalsIgnoreCase(ActiveCallTracker.getInstance().getServerAddress()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_save:
                // A new dialog is built on each tap before it is configured and shown.
                confirmDialog = new AlertDialog.Builder(this).create();
                showSaveConfirmation();
                break;
        }
    }


    private void showSaveConfirmation() {
        confirmDialog.setTitle(R.string.servers_change_title);
        confirmDialog.setMessage(getString(R.string.servers_change_message));
        confirmDialog.setButton(getString(R.string.button_ok), new ConfirmServerChangeListener(this));
        confirmDialog.setButton2(getString(R.string.button_cancel), new CancelServerChangeListener(this));
        confirmDialog.show();
    }

    /**
     * Static accessor that gives outside code the private confirmation dialog.
     */
    public static AlertDialog getConfirmDialog(Servers servers) {
        return servers.confirmDialog;
    }

    /**
     * Static entry point that lets outside code run the private commit step.
     */
    public static void applyServerChange(Servers servers) {
        servers.commitServerChange();
    }

    /**
     * The tracker is updated before the address is saved, and both happen before the login step
     * that follows.
     */
    private void commitServerChange() {
        ActiveCallTracker.getInstance().setServerAddress(selectedAddress);
        ServerStore.getInstance().saveServer(selectedAddress);

        //log in again
        if (FeatureFlags.getInstance().isLoginRequired())
            new ReloginTask(false).execute();
        else
            ActivityUtils.navigate(this, Login.class);
    }

    class ServerListAdapter extends BaseAdapter {
        private String[] names;
        private String[] addresses;
        private LayoutInflater inflater;

        ServerListAdapter(Context context, String[] names, String[] addresses) {
            this.inflater = LayoutInflater.from(context);
            this.names = names;
            this.addresses = addresses;
        }

        public int getCount() {
            return names.length;
        }

        public Object getItem(int position) {
            return addresses[position];
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated fresh and convertView is ignored, so no recycled row carries an
            // old check state. That is why only setChecked(true) is ever needed.
            View v = inflater.inflate(R.layout.servers_list_item, null);
            CheckedTextView nameTV = (CheckedTextView) v.findViewById(R.id.tv_server_title);
            nameTV.setText(names[position]);

            // A row is checked when its address matches the selection, ignoring case.
            if (addresses[position].equalsIgnoreCase(selectedAddress))
                nameTV.setChecked(true);

            return v;
        }
    }

    @Override
    public void checkLoggedState() {
        // skips the logged-in check
    }
}
