/*
 * Abstract base for settings screens: a list bound to an adapter from createAdapter, with an
 * action bar whose custom header shows getHeaderTitle. Subclasses report a finished submit through
 * onSubmitDone; when something changed, a progress dialog stays up until message 1020 dismisses it
 * and refreshes the list.
 */
package com.galvidex.textfree.activities.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.galvidex.textfree.R;

import core.AdapterHelper;
import core.SettingsManager;

public abstract class TFSettingsActivity<T extends BaseAdapter> extends
		TFActivity implements AdapterView.OnItemClickListener {

	protected ListView listView;

	protected T adapter;

	protected ProgressDialog progressDialog;
	protected InputMethodManager inputMethodManager;
	protected AdapterHelper helper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.options);

		// Called inside onCreate, so subclass fields set only after super.onCreate are not yet
		// available to createAdapter.
		adapter = createAdapter(this);
		// The options layout must hold a ListView with id android.R.id.list.
		listView = (ListView) findViewById(android.R.id.list);
		listView.setAdapter(adapter);
		listView.setFooterDividersEnabled(false);
		listView.setOnItemClickListener(this);

		registerForContextMenu(listView);

		inputMethodManager = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
	}

	protected abstract T createAdapter(Context context);
	protected abstract CharSequence getHeaderTitle();
	
	@Override
	protected void configureActionBar() {
		ActionBar actionBar = getSupportActionBar();
		// Inflated with a null parent, then sized to fill the action bar through the MATCH_PARENT
		// layout params.
		View view = LayoutInflater.from(this).inflate(R.layout.actionbar_settings_header, null);
		
		ActionBar.LayoutParams p = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT);

		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(view, p);
		
		((TextView)view.findViewById(R.id.title_text)).setText(getHeaderTitle());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		refreshList();
	}

	protected void refreshList() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onMessage(Message msg) {
		switch (msg.what) {
		case 1020:
			dismissProgressDialog();
			break;
		}
		return super.onMessage(msg);
	}

	protected void showProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.msg_submitting));
		progressDialog.show();
	}

	/**
	 * The list refreshes only when a dialog reference is held, so a 1020 with no dialog does
	 * nothing here.
	 */
	protected void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
			refreshList();
		}
	}

	/**
	 * Unchanged settings refresh at once, while changed ones wait for 1020 to refresh.
	 * SettingsManager gets the result in both cases, after the dialog is shown.
	 */
	protected void onSubmitDone(boolean hasChanged) {
		if (hasChanged) {
			showProgressDialog();
		} else {
			refreshList();
		}
		SettingsManager.getInstance().setSubmitResult(hasChanged);
	}

}
