/*
 * Lists diagnostics options and opens the matching screen when one is tapped. The user type from
 * the intent decides whether the list holds only the logs entry or also the servers and
 * ads-test-mode entries. The tapped list position is matched against the OPTIONS_INDEX constants,
 * so the title order must stay aligned with them. Also formats the app version, logs it and shows
 * it.
 */
package com.galvidex.textfree.activities;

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

import com.galvidex.common.logger.PingerLogger;
import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.base.TFActivity;
import com.galvidex.textfree.app.TFApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class ServersLogs extends TFActivity implements AdapterView.OnItemClickListener {

	/**
	 * This is the intent extra key: 1 gives three options, and any other value, including the
	 * missing-extra default of 0, gives logs only.
	 */
	public static final String KEY_USERTYPE = "userType";
	
	private static final int OPTIONS_INDEX_LOGS = 0;
	private static final int OPTIONS_INDEX_SERVERS = 1;
	private static final int OPTIONS_INDEX_ADS_TEST_MODE = 2;
	
	ServerLogsAdapter adapter;
	TextView tvAppVersion;

	@Override
	public void onCreate(
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.servers_logs);
		
		int userType =	getIntent().getIntExtra(KEY_USERTYPE, 0);
		
		List<String> titles = new ArrayList<String>();
		// Logs is added first so it sits at position 0, matching OPTIONS_INDEX_LOGS.
		titles.add(getString(R.string.logs_title));
		// only the internal user type gets the server and ads options
		if (userType == 1) {
			titles.add(getString(R.string.servers_title));
			titles.add(getString(R.string.title_ads_test_mode));
		}
		
		adapter = new ServerLogsAdapter(this, titles);
		
		ListView lvSLogs = (ListView)findViewById(android.R.id.list);
		lvSLogs.setAdapter(adapter);
		lvSLogs.setOnItemClickListener(this);
		tvAppVersion = (TextView)findViewById(R.id.app_version_number);
		
		// The version name and build name are filled into a resource pattern; the same string is
		// logged at INFO and shown on screen.
		String appVersion = String.format(getString(R.string.app_version_number), 
				TFApplication.getTFInstance().getVersionName(), 
				TFApplication.getTFInstance().getBuildName());
		
		PingerLogger.getInstance().log(Level.INFO, "Application version = " + appVersion);
		
		tvAppVersion.setText(appVersion);
	}


	@Override
	public void onItemClick(
			AdapterView<?> adapter, 
			View view, 
			int position,
			long id) {
		
		Intent intent;
		
		// Position equals the index in titles; positions 1 and 2 exist only when the user type is
		// 1.
		switch (position) {
		case OPTIONS_INDEX_LOGS:
			intent = new Intent(this, Logs.class);
			startActivityForResult(intent, 1014);
			break;
		case OPTIONS_INDEX_SERVERS:
			intent = new Intent(this, Servers.class);
			startActivityForResult(intent, 1012);
			break;
		case OPTIONS_INDEX_ADS_TEST_MODE:
			intent = new Intent(this, AdsTestMode.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows one row per title; getItem and getItemId both return the position itself rather than
	 * the title.
	 */
	class ServerLogsAdapter extends BaseAdapter {
		
		private LayoutInflater mInflater;
		private List<String> titles;

		ServerLogsAdapter(Context context, List<String> items) {
			mInflater = LayoutInflater.from(context);
			titles = items;
		}

		@Override
		public int getCount() {
			return titles.size();
		}

		@Override
		public Object getItem(
				int position) {
			return position;
		}

		@Override
		public long getItemId(
				int position) {
			return position;
		}

		@Override
		public View getView(
				int position, 
				View convertView,
				ViewGroup parent) {
			
			// A new row is inflated on every call, without a parent, and convertView is not
			// reused.
			View view = mInflater.inflate(R.layout.servers_logs_list_item, null);
			TextView title = (TextView)view.findViewById(R.id.tv_sl_title);
			title.setText(titles.get(position));
			
			return view;
		}

	}


}
