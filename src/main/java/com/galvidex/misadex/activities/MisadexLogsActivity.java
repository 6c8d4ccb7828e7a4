/*
 * Debug screen for the ad SDK's log file, whose path and current level arrive as required intent
 * extras. A spinner maps its position into LOG_LEVELS and sets the MisadexLogger level, enabled
 * only in a debug config, while optional checkboxes toggle each LogArea in both MisaDexStore and
 * AdLog. Buttons open a log viewer, offer sending logs by web service or as a zipped mail
 * attachment, or clear the log after confirmation. The dialogs share the alertDialog field, and
 * mail sending keeps progressDialog up until the chooser returns.
 */
package com.galvidex.misadex.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.galvidex.misadex.managers.AdManager;
import com.galvidex.misadex.store.MisaDexStore;
import com.galvidex.misadex.logging.MisadexLogger;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import misadex.support.AdLogger;

import utilities.UtilStringRes;

import app.resources.ArrayRes;
import app.resources.StringIds;
import resources.LayoutRes;
import resources.StringRes;
import app.resources3.IdRes;

import debug.Preconditions;

import app.misadex.log.AdLog;
import app.misadex.log.AdLog.LogArea;

public class MisadexLogsActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Position i of the logging_options spinner selects LOG_LEVELS[i], so the array resource must
     * list levels in this order; e.g. position 2 sets INFO.
     */
    private static final Level[] LOG_LEVELS = {Level.ALL, Level.SEVERE, Level.INFO, Level.OFF};

    private String logFilePath;
    private String logLevel;
    private int logFlags;
    private Button viewLogsButton;
    private Button sendLogsButton;
    private Button clearLogsButton;
    private LinearLayout logAreaOptions;
    private AlertDialog alertDialog;
    private ProgressDialog progressDialog;

    /**
     * Linear search by level name; e.g. logLevel "SEVERE" gives 1, and a name not in the table
     * gives -1.
     */
    private int findLogLevelIndex() {
        int i = 0;

        for (i = 0; i < LOG_LEVELS.length; i++) {
            if (LOG_LEVELS[i].getName().equals(logLevel)) {
                break;
            }
        }

        if (i >= LOG_LEVELS.length) {
            i = -1;
        }

        return i;
    }

    private Uri getLogFileUri(final File file) {
        // Exposes the file through the FileProvider authority from the string resource, so the
        // receiving app can open it with the granted URI permission.
        return FileProvider.getUriForFile(getApplication(), getApplication().getString(UtilStringRes.utilities_file_provider_authority), file);
    }

    private void onClearLogsConfirmed(final DialogInterface dialog, final int whichButton) {
        // Clearing the logs
        AdLog.clearLogcat(logFilePath);
        // After clearing, one line is logged to note it, then the screen closes.
        AdLog.infoLog(LogArea.BASIC, "Logs cleared");

        Toast.makeText(this, getString(StringRes.logs_cleared), Toast.LENGTH_LONG).show();
        alertDialog.dismiss();
        finish();
    }

    private void sendLogsToWebService(final DialogInterface dialog, final int whichButton) {
        // Hands the log path to whichever activity handles the send-logs action.
        final Intent serviceIntent = new Intent("com.galvidex.textfree.SEND_LOGS_ACTION");
        serviceIntent.putExtra("log_file_path", logFilePath);
        startActivity(serviceIntent);
    }

    private void sendLogsByMail(final DialogInterface dialog, final int whichButton) {
        // Progress stays visible until onActivityResult sees request code 1010, or until the
        // archive step fails below.
        progressDialog.show();
        try {
            final Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("text/plain");
            email.putExtra(Intent.EXTRA_SUBJECT, getString(StringRes.logs_send_subject));
            email.putExtra(Intent.EXTRA_TEXT, getString(StringRes.logs_send_text));

            // The archive goes in the cache dir named after the product code string, e.g. a code
            // "abc" gives cacheDir/abc.zip.
            final String file = getApplicationContext().getCacheDir() + "/" + getLogsArchiveName() + ".zip";
            email.putExtra(Intent.EXTRA_STREAM, getLogFileUri(AdLogger.zipLogFile(logFilePath, file)));
            // The chooser's target gets read and write access to the archive URI.
            email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(Intent.createChooser(email, getString(UtilStringRes.title_send_email)), 1010);
        } catch (IOException e) {
            Toast.makeText(this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            progressDialog.dismiss();
        }
    }

    private void showClearLogsDialog() {
        // A new dialog is built each time and kept in alertDialog so the button handlers can
        // dismiss it.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(StringRes.logs_clear_logs);
        alertDialog.setMessage(getString(StringRes.logs_clear_message));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(StringRes.ok), this::onClearLogsConfirmed);
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(StringRes.cancel), this::onClearLogsCancelled);
        alertDialog.show();
    }

    private void showSendLogsDialog() {
        // Reuses alertDialog, so the caller must create it first, as onClick does.
        alertDialog.setTitle(StringRes.logs_send_logs);
        alertDialog.setMessage(getString(StringRes.logs_send_message));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(StringRes.logs_button_web_service), this::sendLogsToWebService);
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(StringRes.logs_button_mail), this::sendLogsByMail);
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == 1010) {
            progressDialog.dismiss();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(final View view) {
        // Buttons are matched by view id; view-logs starts the activity for the view-logs action
        // with the log path.
        if (view.getId() == viewLogsButton.getId()) {
            final Intent intent = new Intent("com.galvidex.textfree.VIEW_LOGS_ACTION");
            intent.putExtra("log_file_path", logFilePath);
            startActivity(intent);
        } else if (view.getId() == sendLogsButton.getId()) {
            alertDialog = new AlertDialog.Builder(this).create();
            showSendLogsDialog();
        } else if (view.getId() == clearLogsButton.getId()) {
            showClearLogsDialog();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.logs_activity);

        getSupportActionBar().setTitle(StringRes.logs_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        logFilePath = getIntent().getStringExtra("log_file_path");
        logLevel = getIntent().getStringExtra("log_level");
        // When no flags extra is given the default is the logger's hashCode, the value that makes
        // the log-area checkboxes appear below.
        logFlags = getIntent().getIntExtra("log_flags", MisadexLogger.getInstance().hashCode());
        Preconditions.check(!TextUtils.isEmpty(logFilePath), "This activity should receive the path to the log file");
        Preconditions.check(!TextUtils.isEmpty(logLevel), "This activity should receive the the current log level");

        viewLogsButton = (Button) findViewById(IdRes.button_view_logs);
        viewLogsButton.setOnClickListener(this);

        sendLogsButton = (Button) findViewById(IdRes.button_send_logs);
        sendLogsButton.setOnClickListener(this);

        clearLogsButton = (Button) findViewById(IdRes.button_clear_logs);
        clearLogsButton.setOnClickListener(this);

        logAreaOptions = (LinearLayout) findViewById(IdRes.log_area_options);

        final Spinner spinner = (Spinner) findViewById(IdRes.spinner_logs);
        final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, ArrayRes.logging_options, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);

        // Preselects the entry whose level name matches the intent's log level.
        spinner.setSelection(findLogLevelIndex());

        // Create the log tag options
        if (logFlags == MisadexLogger.getInstance().hashCode()) {
            // Reached only when logFlags equals the logger's hashCode, by default or passed in;
            // one checkbox per LogArea is added under a heading.
            final TextView logAreas = new TextView(this);
            logAreas.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            logAreas.setText(StringRes.log_areas);
            logAreas.setPadding(0, 0, 0, 10);
            logAreaOptions.addView(logAreas);

            for (final LogArea logTag : LogArea.values()) {
                final CheckBox btn = new CheckBox(this);
                btn.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
                btn.setText(logTag.toString());
                // Each checkbox starts from the area state stored in MisaDexStore.
                btn.setChecked(MisaDexStore.getInstance().isAreaEnabled(logTag));
                btn.setOnCheckedChangeListener((b, isChecked) -> setLogAreaChecked(logTag, b, isChecked));
                logAreaOptions.addView(btn);
            }
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(StringRes.please_wait));

        // Level changes are possible only in a debug config; otherwise the spinner only shows the
        // level.
        spinner.setEnabled(AdManager.getConfig().isDebug());
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The position indexes LOG_LEVELS directly, so the spinner must not hold more entries than
        // the table.
        final Level newLevel = LOG_LEVELS[position];
        MisadexLogger.getInstance().setLevel(newLevel);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Any menu item, including the home-up arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
    }

    private String getLogsArchiveName() {
        return getString(StringIds.product_code);
    }

    private static void setLogAreaChecked(final LogArea logTag, final CompoundButton btn, final boolean isChecked) {
        // The new state is stored in MisaDexStore and applied to AdLog at once.
        MisaDexStore.getInstance().setAreaEnabled(logTag, isChecked);
        AdLog.setEnabled(logTag, isChecked);
    }

    private void onClearLogsCancelled(final DialogInterface dialog, final int whichButton) {
        alertDialog.dismiss();
    }
}
