/*
 * Shows a log file, whose path arrives as the "log_file_path" intent extra, twenty lines per page
 * with first, previous, next and last buttons. onCreate binds the views and starts LoadLogTask,
 * which reads the whole file into the shared lines list on a background thread and returns the
 * text of page 0. A progress dialog tagged PD_LOADING covers the load. After that, onClick moves
 * the page index and displayPageContent rebuilds the page text from lines and enables the buttons
 * by where the page sits.
 */
package com.galvidex.textfree.call.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.resources.Layouts;
import app.resources.ResourceIds;

import com.galvidex.base.ui.dialog.DialogBuilder;
import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.common.net.ServiceKey;
import com.galvidex.textfree.call.activities.base.TFActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import debug.Assertions;
import config.BuildConfig;
import logging.Logger2;

@ServiceKey(value="UDCKO0h26Af1sCt43pjAii")
public class ViewLogs extends TFActivity implements View.OnClickListener {

    /**
     * Tag under which the progress dialog is shown in onPreExecute and looked up again to dismiss
     * it in onPostExecute.
     */
    public final static String PD_LOADING = "tag_loading";

    private final static int LOGS_PER_PAGE = 20;

    @Inject
    DialogHelper dialogHelper;

    /**
     * Every line of the file in order; filled by LoadLogTask and read by onClick and
     * displayPageContent.
     */
    private List<String> lines;
    private TextView logsContent;
    /**
     * Zero-based page index: page p covers line indexes p * 20 through p * 20 + 19.
     */
    private int page;
    private String logFilePath;
    private Button firstButton;
    private Button prevButton;
    private Button nextButton;
    private Button lastButton;

    private class LoadLogTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            // A fresh list on each run; if reading fails partway, the lines read before the
            // IOException are kept and the error is only logged.
            lines = new ArrayList<String>();
            try {
                File file = new File(logFilePath);
                FileInputStream fis = new FileInputStream(file);
                BufferedReader br = new BufferedReader(new InputStreamReader(fis));
                String strLine = null;
                while ((strLine = br.readLine()) != null) {
                    lines.add(strLine);
                }
                fis.close();
            } catch (IOException e) {
                Logger2.error(e);
            }
            StringBuilder sb = new StringBuilder();
            try {
                for (int i = page * LOGS_PER_PAGE; i < (page + 1) * LOGS_PER_PAGE; i++) {
                    sb.append(lines.get(i) + "\n");
                }
            } catch (IndexOutOfBoundsException e) {
                //When last page will not contain full count of lines
            }
            return sb.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            dialogHelper.dismissDialog(getSupportFragmentManager(), PD_LOADING);
            firstButton.setEnabled(false);
            prevButton.setEnabled(false);
            // page is 0 on first load, so first and previous are turned off; next and last are
            // turned off only when the file fits on one page (20 lines or fewer) and otherwise
            // keep their current state.
            if (lines.size() <= LOGS_PER_PAGE) {
                nextButton.setEnabled(false);
                lastButton.setEnabled(false);
            }
            logsContent.setText(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogHelper.createDialog(DialogBuilder.DialogType.PROGRESS).setTag(PD_LOADING).showIn(getSupportFragmentManager());
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layouts.view_logs);

        logFilePath = getIntent().getStringExtra("log_file_path");
        Assertions.assertTrue(BuildConfig.DEBUG && !TextUtils.isEmpty(logFilePath), "This activity should receive the path to the log file");

        logsContent = (TextView) findViewById(ResourceIds.logs_content);
        logsContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        TextView title = (TextView) findViewById(ResourceIds.title);
        title.setText(new File(logFilePath).getName());

        firstButton = (Button) findViewById(ResourceIds.button_page_first);
        firstButton.setOnClickListener(this);

        prevButton = (Button) findViewById(ResourceIds.button_page_prev);
        prevButton.setOnClickListener(this);

        nextButton = (Button) findViewById(ResourceIds.button_page_next);
        nextButton.setOnClickListener(this);

        lastButton = (Button) findViewById(ResourceIds.button_page_last);
        lastButton.setOnClickListener(this);

        new LoadLogTask().execute();
    }

    @Override
    public void ensureLoggedInAndNavigateIfNot() {

    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by view id; a click from any other view leaves page as it is and
        // just redraws it.
        if (v.getId() == firstButton.getId()) {
            page = 0;
        } else if (v.getId() == prevButton.getId()) {
            // displayPageContent disables previous on page 0, so clicks on that button don't take
            // page below zero.
            page--;
        } else if (v.getId() == nextButton.getId()) {
            page++;
        } else if (v.getId() == lastButton.getId()) {
            // Last page index is ceil(size / 20) - 1: 45 lines gives ceil(2.25) - 1 = 2; an empty
            // file gives -1, which max raises to 0.
            page = Math.max(0, (int) Math.ceil(lines.size() / (double)LOGS_PER_PAGE) - 1);
        }
        displayPageContent();
    }

    /**
     * Create content based on number of pages and current page
     */
    private void displayPageContent() {
        StringBuilder sb = new StringBuilder();
        for (int i = page * LOGS_PER_PAGE; i < (page + 1) * LOGS_PER_PAGE; i++) {
            // Indexes past the end are skipped, so a short last page shows only the lines that
            // exist.
            if (i < lines.size()) {
                sb.append(lines.get(i) + "\n");
            }
        }
        logsContent.setText(sb.toString());

        firstButton.setEnabled(page > 0);
        prevButton.setEnabled(page > 0);

        // Next and last go off once this page reaches the end: page 2 of a 45-line file gives 3 *
        // 20 = 60 >= 45.
        if ((page + 1) * LOGS_PER_PAGE >= lines.size()) {
            nextButton.setEnabled(false);
            lastButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
            lastButton.setEnabled(true);
        }
    }

}
