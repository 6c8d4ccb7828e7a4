/*
 * Lets the user send the end of a log file, whose path arrives in the "log_file_path" extra, with
 * an email address and subject they type. sendLogs checks the email, reads at most the last 128
 * KiB of the file and starts a LogSender. Bus code 2019 is handled as the reply: success shows a
 * dialog whose button finishes the activity, and an error hides the progress dialog and shows a
 * toast for arg1 -6. checkLoggedState is overridden empty, so the screen works without a login.
 */
package com.galvidex.textfree.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.base.TFActivity;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

import core.ActivityUtils;
import core.LogSender;

public class SendLogs extends TFActivity implements DialogInterface.OnClickListener, View.OnClickListener {

    private TextView statusView;
    private EditText emailField, subjectField;
    private Button submitButton;
    private ProgressDialog progressDialog;
    private String logFilePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent incomingIntent = getIntent();
        logFilePath = incomingIntent.getStringExtra("log_file_path");

        setContentView(R.layout.send_logs);
        submitButton = (Button) findViewById(R.id.button_submit_logs);
        subjectField = (EditText) findViewById(R.id.tv_logs_subject);
        emailField = (EditText) findViewById(R.id.tv_logs_email);
        statusView = (TextView) findViewById(R.id.tv_sl_notice);

        submitButton.setOnClickListener(this);

        // One progress dialog is created here and reused by every send.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.logs_sending));
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == submitButton.getId()) {
            sendLogs();
        }
    }


    private void sendLogs() {
        String subject = subjectField.getText().toString();
        String email = emailField.getText().toString();

        // An invalid email shows the notice and stops before the file is opened.
        if (!ActivityUtils.isValidEmail(email)) {
            statusView.setText(R.string.logs_notice_required);
            return;
        }

        statusView.setText("");
        progressDialog.show();

        try {
            File file = new File(logFilePath);
            FileInputStream fis = new FileInputStream(file);
            DataInputStream dis = new DataInputStream(fis);
            byte[] contentOfLogfile;
            try {

            // A 200 KiB file (204800 bytes) skips 204800 - 131072 = 73728 bytes and reads the last
            // 131072. A file at or under 128 KiB is read whole.
            if (file.length() > 128 * 1024) {
                dis.skipBytes((int) file.length() - 128 * 1024);
                contentOfLogfile = new byte[128 * 1024];
            } else
                contentOfLogfile = new byte[(int) file.length()];

            // readFully fills the whole array or throws, which sends control to the catch below.
            dis.readFully(contentOfLogfile);
            } finally {
                // Closing the file stream also releases the DataInputStream that wraps it.
                fis.close();
            }
            new LogSender(email, subject, new String(contentOfLogfile), false).start();
        } catch (Exception ex) {
            progressDialog.dismiss();
            ActivityUtils.showToast(this, R.string.logs_error_sending);
        }
    }

    @Override
    public boolean onErrorMessage(Message msg) {
        switch (msg.what) {
            case 2019:
                progressDialog.dismiss();
                // Only arg1 -6 gets a toast; other error codes just close the progress dialog.
                switch (msg.arg1) {
                    case -6:
                        ActivityUtils.showToast(this, R.string.logs_error_sending);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return super.onErrorMessage(msg);
    }

    @Override
    public boolean onSuccessMessage(Message msg) {
        switch (msg.what) {
            case 2019:
                progressDialog.dismiss();
                // Passing this as the listener means the dialog's button reaches onClick below,
                // which finishes the screen.
                ActivityUtils.showDialog(this, getString(R.string.logs_sent), null, this);
            default:
                break;
        }
        return super.onSuccessMessage(msg);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        finish();
    }

    @Override
    public void checkLoggedState() {
        // skips the logged-in check
    }
}
