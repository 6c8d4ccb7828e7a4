/*
 * Lets a user email the contents of a log file. onCreate reads the path from the log_file_path
 * extra and wires the submit button. submitLogs checks the entered email, shows a tagged progress
 * dialog and sends an EmailDebugInfoRequest with the subject and at most the file's last 131072
 * bytes. Replies with what 2019 dismiss that dialog by its tag and show a sent or error alert.
 */
package com.galvidex.textfree.call.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.resources.Layouts;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.galvidex.base.ui.dialog.DialogBuilder;
import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.textfree.call.activities.base.TFActivity;
import com.galvidex.textfree.call.net.requests.log.EmailDebugInfoRequest;
import com.galvidex.utilities.validation.ValidationUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

import javax.inject.Inject;

/**
 * This activity sends the log file in an email debug info request.
 */
public class SendLogs extends TFActivity implements View.OnClickListener, DialogInterface.OnClickListener {
    private Button submitButton;
    private EditText subjectEditText;
    private EditText emailEditText;
    private TextView noticeView;
    private String logFilePath;

    @Inject
    ValidationUtils validationUtils;

    @Inject
    DialogHelper dialogHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // An absent extra leaves the path null; new File then throws during submitLogs, which
        // lands in its catch block and shows the error alert.
        logFilePath = intent.getStringExtra("log_file_path");

        setContentView(Layouts.send_logs);

        submitButton = (Button) findViewById(ResourceIds.button_submit_logs);
        subjectEditText = (EditText) findViewById(ResourceIds.tv_logs_subject);
        emailEditText = (EditText) findViewById(ResourceIds.tv_logs_email);
        noticeView = (TextView) findViewById(ResourceIds.tv_sl_notice);

        submitButton.setOnClickListener(this);
    }

    @Override
    public void ensureLoggedInAndNavigateIfNot() {
        // We don't need to be logged in, to access this page
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == submitButton.getId()) {
            submitLogs();
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Any button of a dialog using this listener closes the activity.
        finish();
    }

    @Override
    public boolean onSuccessMessage(Message msg) {
        if (msg.what == 2019) {
            // The progress dialog is dismissed by its tag before the sent confirmation appears,
            // and the confirmation cannot be cancelled.
            dialogHelper.dismissDialog(this.getSupportFragmentManager(), "send_logs_dialog");
            dialogHelper.createAlertDialog()
                    .setMessageResource(StringIds.logs_sent)
                    .setTag("tag_email_debug_info")
                    .setCancelable(false)
                    .showIn(this.getSupportFragmentManager());
        }
        return super.onSuccessMessage(msg);
    }

    @Override
    public boolean onErrorMessage(Message msg) {
        if (msg.what == 2019) {
            dialogHelper.dismissDialog(this.getSupportFragmentManager(), "send_logs_dialog");
            // Every 2019 error dismisses the progress dialog, but the error alert appears only
            // when arg1 is -6.
            if (msg.arg1 == -6) {
                dialogHelper.createAlertDialog()
                    .setMessageResource(StringIds.logs_error_sending)
                    .showIn(this.getSupportFragmentManager());
            }
        }
        return super.onErrorMessage(msg);
    }

    private void submitLogs() {
        String subject = subjectEditText.getText().toString();
        String userEmail = emailEditText.getText().toString();

        // An invalid email shows a notice and sends nothing; the subject may be empty.
        if (!validationUtils.isValidEmail(userEmail)) {
            noticeView.setText(StringIds.logs_notice_required);
        } else {

            noticeView.setText("");
            dialogHelper.createDialog(DialogBuilder.DialogType.PROGRESS)
                    .setMessage(getString(StringIds.logs_sending))
                    .setCancelable(false)
                    .setTag("send_logs_dialog")
                    .showIn(this.getSupportFragmentManager());
            try {
                File f = new File(logFilePath);
                FileInputStream ins = new FileInputStream(f);
                DataInputStream in = new DataInputStream(ins);
                byte[] byteContent;
                // Example: a 200000-byte file skips 68928 bytes and reads the final 131072, while
                // a 5000-byte file is read whole into a 5000-byte array.
                int numBytesToRead = Long.valueOf(f.length()).intValue();
                if (f.length() > 131072L) {
                    byteContent = new byte[131072];
                    // skip the beginning of the file so only its last 131072 bytes are read
                    int numBytesToSkip = numBytesToRead - 131072;
                    in.skipBytes(numBytesToSkip);
                } else {
                    byteContent = new byte[(int) f.length()];
                }
                // readFully fills the whole array or throws, so a file that shrinks after its
                // length was taken ends in the catch block.
                in.readFully(byteContent);
                ins.close();
                // The bytes are turned into text with the platform default charset.
                new EmailDebugInfoRequest(userEmail, subject, new String(byteContent), false).send();
            } catch (Exception ex) {
                // Any failure from opening the file to sending the request dismisses the progress
                // dialog and shows the sending-error alert.
                runSafely(() -> dialogHelper.dismissDialog(this.getSupportFragmentManager(), "send_logs_dialog"));
                dialogHelper.createAlertDialog()
                    .setMessageResource(StringIds.logs_error_sending)
                    .showIn(this.getSupportFragmentManager());
            }
        }
    }
}
