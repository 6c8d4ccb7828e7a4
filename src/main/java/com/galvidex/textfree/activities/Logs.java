/*
 * Debug screen for the app's logging. It reads a log file path, a level and flags from its intent,
 * then lets the user view, clear or send that log, pick a log level and, for the default flags
 * only, toggle SIP logging. Clearing and level changes are posted to the EventBus as messages 2141
 * and 2142, with the flags in arg1, so whatever listens there does the work. The send dialog hands
 * off to WebServiceLogListener and EmailLogListener, and the progress dialog is dismissed when
 * request 1010 returns.
 */
package com.galvidex.textfree.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.base.TFActivity;

import common.ActiveCallTracker;
import common.ActivityUtils;
import common.AppConfig;
import common.AppLogger2;
import common.Assert;
import common.BuildFlags;
import common.EmailLogListener;
import common.EventBus;
import common.WebServiceLogListener;

public class Logs extends TFActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener,
        CompoundButton.OnCheckedChangeListener {

    private Button clearLogsButton;

    private Button viewLogsButton;

    private Button sendLogsButton;

    private AlertDialog sendLogsDialog;

    private String logFilePath;

    private String logLevel;

    private int logFlags;

    private ProgressDialog progressDialog;

    public static ProgressDialog getProgressDialog(Logs logs) {
        return logs.progressDialog;
    }

    public static String getLogFilePath(Logs logs) {
        return logs.logFilePath;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galvidex.textfree.activities.base.TFActivity#onCreate(android.os.Bundle)
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logs);

        logFilePath = getIntent().getStringExtra("log_file_path");
        logLevel = getIntent().getStringExtra("log_level");
        // The default flags' hashCode is used when the extra is missing; the same value is
        // compared below to decide whether the voice options show.
        logFlags = getIntent().getIntExtra("log_flags", AppLogger2.getDefaultLogFlags().hashCode());

        // Each check passes only when the build is a debug build and the extra is non-empty.
        Assert.check(BuildFlags.isDebug && !TextUtils.isEmpty(logFilePath),
                "This activity should receive the path to the log file");
        Assert.check(BuildFlags.isDebug && !TextUtils.isEmpty(logLevel),
                "This activity should receive the the current log level");

        viewLogsButton = (Button) findViewById(R.id.button_view_logs);
        viewLogsButton.setOnClickListener(this);

        clearLogsButton = (Button) findViewById(R.id.button_clear_logs);
        clearLogsButton.setOnClickListener(this);

        sendLogsButton = (Button) findViewById(R.id.button_send_logs);
        sendLogsButton.setOnClickListener(this);

        // spinner
        Spinner spinner = (Spinner) findViewById(R.id.spinner_logs);
        // The entries come from a resource array, while onItemSelected indexes
        // AppConfig.LOG_LEVELS by position, so the two lists must stay in the same order.
        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(this, R.array.logging_options,
                android.R.layout.simple_spinner_item);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(this);

        // select the current log level
        spinner.setSelection(findLogLevelIndex());

        // The voice options, including the SIP toggle, appear only for the default flags; for any
        // other flags the whole section is removed with GONE.
        if (logFlags == AppLogger2.getDefaultLogFlags().hashCode()) {
            ToggleButton toggle = (ToggleButton) findViewById(R.id.tb_enable_sip_logging);
            toggle.setChecked(ActiveCallTracker.getInstance().isSipLoggingEnabled());
            toggle.setOnCheckedChangeListener(this);
        } else {
            findViewById(R.id.rl_voice_options).setVisibility(View.GONE);
        }

        // progress dialog
        progressDialog = new ProgressDialog(this);
        // Built here but not shown here; the static getter exposes it, and onActivityResult
        // dismisses it for request 1010.
        progressDialog.setMessage(getString(R.string.please_wait));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galvidex.textfree.activities.base.TFActivity#configureActionBar()
     */
    protected void configureActionBar() {
        super.configureActionBar();

        getSupportActionBar().setTitle(R.string.logs_title);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galvidex.textfree.activities.base.TFActivity#homeButtonPressed()
     */
    protected void homeButtonPressed() {
        super.homeButtonPressed();
        // Navigates up to the last used main screen and finishes this one.
        ActivityUtils.navigateUp(this, getLastUsedMainActivity());
        finish();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    public void onClick(View v) {
        if (v.getId() == viewLogsButton.getId()) {
            try {
                // ViewLogs is loaded by name at runtime; if the class is missing, the exception is
                // rethrown unchecked through sneakyThrow.
                Intent intent = new Intent(this, Class.forName("com.galvidex.textfree.activities.ViewLogs"));
                intent.putExtra("log_file_path", logFilePath);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                // rethrow the checked exception unchanged
                throw sneakyThrow(e);
            }
        } else if (v.getId() == clearLogsButton.getId()) {
            // Clearing is requested with message 2141 carrying the log flags; the toast appears
            // right after posting, without waiting for the clear to finish.
            Message msg = Message.obtain();
            msg.what = 2141;
            msg.arg1 = logFlags;
            EventBus.getInstance().post(msg);
            ActivityUtils.showToast(this, R.string.logs_cleared);
        } else if (v.getId() == sendLogsButton.getId()) {

            // A fresh dialog is built on every tap.
            sendLogsDialog = new AlertDialog.Builder(this).create();
            showSendLogsDialog();
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton,
     * boolean)
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
        case R.id.tb_enable_sip_logging:
            ActiveCallTracker.getInstance().setSipLoggingEnabled(isChecked);
            break;
        }

    }

    private void showSendLogsDialog() {
        sendLogsDialog.setTitle(R.string.logs_send_logs);
        sendLogsDialog.setMessage(getString(R.string.logs_send_message));
        // setButton and setButton2 are the older calls for the positive and negative buttons.
        sendLogsDialog.setButton(getString(R.string.logs_button_web_service), new WebServiceLogListener(this));
        sendLogsDialog.setButton2(getString(R.string.logs_button_mail), new EmailLogListener(this));
        sendLogsDialog.show();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 1010:
            progressDialog.dismiss();
            break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galvidex.textfree.activities.base.TFActivity#checkLoggedState()
     */
    public void checkLoggedState() {
        // do nothing
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget.AdapterView, android.view.View,
     * int, long)
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // we send a message
        Message msg = Message.obtain();
        msg.what = 2142;
        msg.arg1 = logFlags;
        // Posts 2142 with the chosen level's name and the flags; position must be a valid index
        // into LOG_LEVELS.
        msg.obj = AppConfig.LOG_LEVELS[position].getName();
        EventBus.getInstance().post(msg);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android.widget.AdapterView)
     */
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private int findLogLevelIndex() {
        // Returns the first index whose name equals logLevel, or -1 when none does; a null
        // logLevel simply matches nothing.
        int index = -1;
        for (int i = 0; i < AppConfig.LOG_LEVELS.length; i++) {
            if (AppConfig.LOG_LEVELS[i].getName().equals(logLevel)) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * The cast to T is unchecked and erased, so any Throwable, checked or not, is thrown unchanged
     * without a throws clause. The declared RuntimeException return type lets callers write throw
     * sneakyThrow(e), even though the method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
