/*
 * Lets the user view, send or clear the log file and pick log levels for the file logger and
 * logcat from two spinners. onCreate reads the file path, the two current level names and a flags
 * value from intent extras. When logFlags equals the injected logger's hashCode, level changes go
 * straight to the two level setters and the SIP trace toggle is shown. Otherwise the SIP section
 * is hidden, and only file level changes are sent, as a message through RequestService. The dialog
 * field holds the send or clear dialog built most recently, and the button handlers dismiss it
 * through that field.
 */
package com.galvidex.textfree.call.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import app.resources.AppConfig;
import app.resources.ArrayRes;
import app.resources.Layouts;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.galvidex.base.ui.dialog.DialogBuilder;
import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.logger.SetFileLoggerLevel;
import com.galvidex.common.logger.SetLogcatLoggerLevel;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.store.preferences.LoggerPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentCommunicationPreferences;
import com.galvidex.textfree.call.activities.base.TFActivity;
import com.galvidex.textfree.call.util.helpers.UnifiedLoggerHelper;
import com.galvidex.utilities.file.PingerFileProvider;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import javax.inject.Inject;

import debug.Assertions;
import config.BuildConfig;

/**
 * Allows users to view, send and clear logs.
 */
public class Logs extends TFActivity implements AdapterView.OnItemSelectedListener {

    @Inject
    UnifiedLoggerHelper unifiedLoggerHelper;

    @Inject
    PingerFileProvider pingerFileProvider;

    @Inject
    PingerLogger pingerLogger;

    @Inject
    SetLogcatLoggerLevel setLogcatLoggerLevel;

    @Inject
    SetFileLoggerLevel setFileLoggerLevel;

    @Inject
    DialogHelper dialogHelper;

    @Inject
    PersistentCommunicationPreferences persistentCommunicationPreferences;

    /**
     * Comes from the log_file_path extra and is passed on unchanged to ViewLogs, SendLogs and the
     * zip step.
     */
    private String logFilePath;
    /**
     * The logcat level name from the log_level extra, which findLevelIndex turns into the logcat
     * spinner's starting position.
     */
    private String logLevel;
    /**
     * The file level name from the file_log_level extra, used the same way for the file spinner.
     */
    private String fileLogLevel;
    /**
     * Replaced on each send or clear click. The dialog buttons dismiss it through this field
     * because their own parameter shadows it.
     */
    private AlertDialog dialog;

    // UI Elements
    private Button viewLogsButton;
    private Button sendLogsButton;
    private Button clearLogsButton;
    private LinearLayout logAreaOptions;
    /**
     * When this equals the injected logger's hashCode, level changes are applied directly and the
     * SIP toggle is shown; any other value selects the message path and hides that section.
     */
    private int logFlags;

    /**
     * Get the position of the log level in the array
     *
     * @param stringValue the returned log value from the preferences
     *
     * @return the position that matches it, -1 otherwise
     */
    private int findLevelIndex(String stringValue) {
        // A linear search that returns the first index whose level name equals stringValue. For
        // example, "INFO" at index 2 of getLevels() gives 2, and null or an unknown name gives -1,
        // because equals never matches them.
        int position = -1;

        for (int i = 0; i < LoggerPreferences.Companion.getLevels().length; i++) {
            if (LoggerPreferences.Companion.getLevels()[i].getName().equals(stringValue)) {
                position = i;
                break;
            }
        }
        return position;
    }

    // Listener callbacks

    /**
     * Starts the view log activity. Should display on screen.
     *
     * @param view the view
     */
    private void onViewLogsClicked(View view) {
        Intent intent = new Intent(this, ViewLogs.class);
        intent.putExtra("log_file_path", logFilePath);
        startActivity(intent);
    }

    /**
     * Shows a dialog offering the ways to send logs.
     *
     * @param view the view
     */
    private void onSendLogsClicked(View view) {
        // A new dialog is created on every click, and showSendLogsDialog relies on this field
        // already holding it.
        dialog = new AlertDialog.Builder(this).create();
        showSendLogsDialog();
    }

    /**
     * Clears the logs after checking with the user
     *
     * @param view the view
     */
    private void onClearLogsClicked(View view) {
        showClearLogsDialog();
    }

    /**
     * Listener reporting logging changes. Stores them in preferences.
     *
     * @param buttonView button view
     * @param isChecked  true if it was turned on, false otherwise
     *
     */
    private void onSipLoggingToggled(CompoundButton buttonView, boolean isChecked) {
        persistentCommunicationPreferences.setSendSipTrace(isChecked);
    }

    /**
     * Shows a dialog for clearing logs.
     */
    private void showClearLogsDialog() {
        dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(StringIds.logs_clear_logs);
        dialog.setMessage(getString(StringIds.logs_clear_message));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(StringIds.ok), new android.content.DialogInterface.OnClickListener() {
            // on ok clicked
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The log is cleared first, so the "Logs cleared" entry written next is not wiped
                // by the clear; then the dialog and this screen are closed.
                pingerLogger.clearLog();
                pingerLogger.logToUnifiedLogger(Level.INFO, "Logs cleared");
                Context context = Logs.this;
                Toast.makeText(context, context.getString(StringIds.logs_cleared), Toast.LENGTH_LONG).show();
                // This uses the outer field, since the handler's dialog parameter has the same
                // name.
                Logs.this.dialog.dismiss();
                finish();
            }
        });

        // add a negative button
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(StringIds.cancel), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Logs.this.dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showSendLogsDialog() {
        dialog.setTitle(StringIds.logs_send_logs);
        dialog.setMessage(getString(StringIds.logs_send_message));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(StringIds.logs_button_web_service), new android.content.DialogInterface.OnClickListener() {
            // send through the web service
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Launch the send logs screen
                Intent intent = new Intent(Logs.this, SendLogs.class);
                intent.putExtra("log_file_path", logFilePath);
                startActivity(intent);
            }
        });

        // add a negative button
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(StringIds.logs_button_mail), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Shows a non-cancelable progress dialog tagged "logs_dialog". It is dismissed by
                // that tag either when the chooser returns in onActivityResult or when zipping
                // fails below.
                dialogHelper.createDialog(DialogBuilder.DialogType.PROGRESS)
                        .setMessage(getString(StringIds.please_wait))
                        .setCancelable(false)
                        .setTag("logs_dialog")
                        .showIn(getSupportFragmentManager());
                try {
                    Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(StringIds.logs_send_subject));
                    sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(StringIds.logs_send_text));
                    // The log is zipped and shared through a content URI from the file provider.
                    // The grant flags added next let the receiving app read and write that URI.
                    File file = unifiedLoggerHelper.zipLogFile(logFilePath);
                    sendIntent.putExtra(android.content.Intent.EXTRA_STREAM, pingerFileProvider.getFileUri(file));
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // Request code 1010 is matched in onActivityResult to dismiss the progress
                    // dialog.
                    startActivityForResult(Intent.createChooser(sendIntent, getString(StringIds.title_send_email)), 1010);
                } catch (IOException e) {
                    // If zipping fails, its message is shown, the progress dialog is removed and
                    // the error is logged, so the screen is not left behind a dialog that cannot
                    // be cancelled.
                    Toast.makeText(Logs.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    dialogHelper.dismissDialog(getSupportFragmentManager(), "logs_dialog");
                    pingerLogger.logThrowable(Level.SEVERE, e);
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void configureActionBar() {
        super.configureActionBar();
        ActionBar toolbar = getSupportActionBar();
        toolbar.setTitle("Logs");
    }

    /**
     * An empty override, so no login check runs for this screen through this method.
     */
    @Override
    public void ensureLoggedInAndNavigateIfNot() {
    }

    @Override
    protected void homeButtonPressed() {
        super.homeButtonPressed();
        // This screen is closed after the base class has handled the home button.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1010) {
            // the e-mail chooser returned, stop the progress dialog
            dialogHelper.dismissDialog(getSupportFragmentManager(), "logs_dialog");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.logs);

        // retrieve the log path
        logFilePath = getIntent().getStringExtra("log_file_path");
        logLevel = getIntent().getStringExtra("log_level");
        fileLogLevel = getIntent().getStringExtra("file_log_level");
        // The default is the logger's own hashCode, so a caller that leaves out log_flags gets
        // direct level control and the SIP toggle.
        logFlags = getIntent().getIntExtra("log_flags", pingerLogger.hashCode());

        Assertions.assertTrue(BuildConfig.DEBUG && !TextUtils.isEmpty(logFilePath), "This activity should receive the path to the log file");
        Assertions.assertTrue(BuildConfig.DEBUG && !TextUtils.isEmpty(logLevel), "This activity should receive the the current log level");
        Assertions.assertTrue(BuildConfig.DEBUG && !TextUtils.isEmpty(fileLogLevel), "This activity should receive the the current file log level");

        // views init
        viewLogsButton = (Button) findViewById(ResourceIds.button_view_logs);
        viewLogsButton.setOnClickListener(this::onViewLogsClicked);
        sendLogsButton = (Button) findViewById(ResourceIds.button_send_logs);
        sendLogsButton.setOnClickListener(this::onSendLogsClicked);

        clearLogsButton = (Button) findViewById(ResourceIds.button_clear_logs);
        clearLogsButton.setOnClickListener(this::onClearLogsClicked);

        logAreaOptions = (LinearLayout) findViewById(ResourceIds.log_area_options);

        // retrieve spinners
        Spinner filelogSpinner = (Spinner) findViewById(ResourceIds.spinner_file_logs);
        Spinner logcatSpinner = (Spinner) findViewById(ResourceIds.spinner_logcat);

        ArrayAdapter<CharSequence> filelogSpinnerAdapter = ArrayAdapter
                .createFromResource(this, ArrayRes.logging_options, android.R.layout.simple_spinner_item);
        ArrayAdapter<CharSequence> logcatSpinnerAdapter = ArrayAdapter
                .createFromResource(this, ArrayRes.logging_options, android.R.layout.simple_spinner_item);

        // The spinner type, will render drop down item at simple spinner dropdown item mode
        filelogSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        logcatSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // set the spinner adapters
        filelogSpinner.setAdapter(filelogSpinnerAdapter);
        logcatSpinner.setAdapter(logcatSpinnerAdapter);

        // set the selection listeners
        filelogSpinner.setOnItemSelectedListener(this);
        logcatSpinner.setOnItemSelectedListener(this);

        // retrieve and set the initial values for preferences
        filelogSpinner.setSelection(findLevelIndex(fileLogLevel));
        logcatSpinner.setSelection(findLevelIndex(logLevel));

        // when the flags match this logger, show the sip logging option
        if (logFlags == pingerLogger.hashCode()) {
            // retrieve the toggle button
            ToggleButton sipToggle = (ToggleButton) findViewById(ResourceIds.tb_enable_sip_logging);
            sipToggle.setChecked(persistentCommunicationPreferences.isSipTraceEnabled());
            sipToggle.setOnCheckedChangeListener(this::onSipLoggingToggled);
        } else {
            // hide the sip logging section
            findViewById(ResourceIds.rl_voice_options).setVisibility(View.GONE);
        }

        // Both spinners are enabled only when the analytics flag in AppConfig is true. When
        // disabled, they still show the selections made above.
        Boolean analyticsState = AppConfig.analyticsEnabled;

        filelogSpinner.setEnabled(analyticsState);
        logcatSpinner.setEnabled(analyticsState);

    }

    // interface methods

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Both spinners share this listener, so the spinner's view id decides which level is being
        // changed.
        if (adapterView.getId() == ResourceIds.spinner_file_logs) {
            Level logLevel = LoggerPreferences.Companion.getLevels()[position];
            if (logFlags == pingerLogger.hashCode()) {
                setFileLoggerLevel.execute(logLevel);
            } else {
                // notify the service of the new level
                Message msg = Message.obtain();
                // With non-matching flags only file level changes are sent this way, and a logcat
                // change is dropped. The message carries the level name, such as "INFO", not the
                // Level object.
                msg.what = 2142;
                // store the value of the selected item
                msg.obj = logLevel.getName();
                RequestService.getInstance().sendMessage(msg);
            }
        } else if (adapterView.getId() == ResourceIds.spinner_logcat) {
            Level logLevel = LoggerPreferences.Companion.getLevels()[position];

            if (logFlags == pingerLogger.hashCode()) {
                setLogcatLoggerLevel.execute(logLevel);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
        // do nothing
    }
}
