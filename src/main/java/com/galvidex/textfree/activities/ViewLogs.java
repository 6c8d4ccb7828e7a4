/*
 * Shows a text file, whose path comes in the launching intent under "log_file_path", 20 lines per
 * page with first, previous, next and last buttons. The LogLoader task shows a loading dialog and
 * reads the whole file into the shared lines list on a background thread. It then shows the first
 * page and disables the buttons that cannot move. Each paging method sets the page index, rebuilds
 * that page's text from lines and enables only the buttons that still lead somewhere.
 */
package com.galvidex.textfree.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galvidex.common.net.S2;
import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.base.TFActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import util.AppLogger2;
import util.AppUtils;
import util.Assert;
import util.BuildFlags;

@S2(a = "UDCKO0h26Af1sCt43pjAii")
public class ViewLogs extends TFActivity implements View.OnClickListener {

	public final static int PD_LOADING = 1;
	/**
	 * Number of lines shown on one page; every page computation uses it for both start index and
	 * end bound.
	 */
	private final static int LOGS_PER_PAGE = 20;
	private TextView logsContent;
	/**
	 * Filled by LogLoader on its background thread and only read by the paging methods; each entry
	 * already ends in a newline.
	 */
	private List<String> lines;
	private int page; // index of current page. 
	private String logFilePath;
	private Button firstButton, prevButton, nextButton, lastButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_logs);
		logFilePath = getIntent().getStringExtra("log_file_path");
		Assert.isTrue(BuildFlags.DEBUG && !TextUtils.isEmpty(logFilePath), "This activity should receive the path to the log file");
		logsContent = (TextView) findViewById(R.id.logs_content);
		logsContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		((TextView) findViewById(R.id.title)).setText(new File(logFilePath).getName());
		this.firstButton = (Button) findViewById(R.id.button_page_first);
		this.firstButton.setOnClickListener(this);
		this.prevButton = (Button) findViewById(R.id.button_page_prev);
		this.prevButton.setOnClickListener(this);
		this.nextButton = (Button) findViewById(R.id.button_page_next);
		this.nextButton.setOnClickListener(this);
		this.lastButton = (Button) findViewById(R.id.button_page_last);
		this.lastButton.setOnClickListener(this);
		// Started after the buttons are assigned because onPostExecute sets their enabled state.
		new LogLoader().execute();

	}
	
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		Dialog loadingDialog;
		switch (id) {
		case PD_LOADING:
			loadingDialog = AppUtils.createLoadingDialog((Context) this);
			break;
		default:
			loadingDialog = super.onCreateDialog(id);
			break;
		}
		return loadingDialog;
	}
	

	@Override
	public void onClick(View v) {
		if (v.getId() == this.firstButton.getId()) {
			showFirstLogs();
		} else if (v.getId() == this.prevButton.getId()) {
			showPreviousLogs();
		} else if (v.getId() == this.nextButton.getId()) {
			showNextLogs();
		} else if (v.getId() == this.lastButton.getId()) {
			showLastLogs();
		}
	}

	private void showNextLogs() {
		String logPage = "";
		this.page++;

		// Page p covers indices p*20 up to p*20+19. With 45 lines, page 2 asks for 40..59, and the
		// size check keeps only 40..44.
		for (int i = page * LOGS_PER_PAGE; i < (page + 1) * LOGS_PER_PAGE; i++) {
			if (i < lines.size()) {
				logPage += lines.get(i);
			}
		}
		logsContent.setText(logPage);

		firstButton.setEnabled(true);
		prevButton.setEnabled(true);

		// Disables forward moves once this page reaches the end; with 45 lines on page 2, 3*20=60
		// >= 45.
		if ((page + 1) * LOGS_PER_PAGE >= lines.size()) {
			nextButton.setEnabled(false);
			lastButton.setEnabled(false);
		}

	}

	/**
	 * With 45 lines the last page is (45-1)/20 = 2. With no lines, Java's integer division gives
	 * (-1)/20 = 0, and max keeps the page at 0.
	 */
	private void showLastLogs() {
		String logPage = "";
		// index of the last page that holds at least one line
		this.page = Math.max(0, (lines.size() - 1) / LOGS_PER_PAGE);

		for (int i = page * LOGS_PER_PAGE; i < (page + 1) * LOGS_PER_PAGE; i++) {
			if (i < lines.size()) {
				logPage += lines.get(i);
			}
		}

		logsContent.setText(logPage);

		firstButton.setEnabled(true);
		prevButton.setEnabled(true);
		nextButton.setEnabled(false);
		lastButton.setEnabled(false);
	}

	private void showPreviousLogs() {
		String logPage = "";
		page--;
		for (int i = page * LOGS_PER_PAGE; i < (page + 1) * LOGS_PER_PAGE; i++) {
			logPage += lines.get(i);
		}
		logsContent.setText(logPage);

		nextButton.setEnabled(true);
		lastButton.setEnabled(true);

		// Backward moves are only disabled on reaching the first page; forward moves were just
		// re-enabled above since a later page exists.
		if (page == 0) {
			firstButton.setEnabled(false);
			prevButton.setEnabled(false);
		}

	}

	private void showFirstLogs() {
		String logPage = "";
		page = 0;
		for (int i = page * LOGS_PER_PAGE; i < (page + 1) * LOGS_PER_PAGE; i++) {
			logPage += lines.get(i);
		}
		logsContent.setText(logPage);

		firstButton.setEnabled(false);
		prevButton.setEnabled(false);
		nextButton.setEnabled(true);
		lastButton.setEnabled(true);
	}

	@Override
	public void checkLoggedState() {
	}

	class LogLoader extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(PD_LOADING);
		}

		protected String doInBackground(Void... params) {
			boolean done = false;
			
			// Replaces any earlier list, so a new load never appends to old lines.
			lines = new ArrayList<String>();
			
			try {
				FileInputStream in = null;
				in = new FileInputStream(new File(logFilePath));
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				while (!done) {
					String line = reader.readLine();
					if (line == null) {
						done = true;
					} else {
						// readLine strips the line terminator, so a newline is added back to keep
						// lines separate when pages are concatenated into the TextView.
						lines.add(line + "\n");
					}
				}
				in.close();
			} catch (IOException e) {
				// On a read failure the error is logged and lines keeps whatever was read before
				// it, possibly nothing.
				AppLogger2.getInstance().log(Level.SEVERE, e);
			}
			String pageText = "";
			try {
				// LOGS_PER_PAGE - number of lines per page
				for (int i = page * LOGS_PER_PAGE; i < (page + 1) * LOGS_PER_PAGE; i++) {
					pageText += lines.get(i);
				}
			} catch (IndexOutOfBoundsException ex) {
				// fewer lines than a full page, nothing to do
			}
			return pageText;
		}

		protected void onPostExecute(String result) {
			removeDialog(PD_LOADING);
			firstButton.setEnabled(false);
			prevButton.setEnabled(false);
			// Twenty or fewer lines fit on one page, so no forward move is possible.
			if (lines.size() <= LOGS_PER_PAGE) {
				nextButton.setEnabled(false);
				lastButton.setEnabled(false);
			}
			logsContent.setText(result);
		}
	}

}
