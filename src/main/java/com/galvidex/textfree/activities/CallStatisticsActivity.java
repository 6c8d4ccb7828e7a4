/*
 * Shows a read-only summary of one call's statistics. On creation it reads the stored snapshot and
 * call type from the shared ActiveCallTracker singleton and copies each value into its own
 * TextView in the call_statistics layout. The views are looked up and filled only when a snapshot
 * exists; otherwise the layout stays as inflated.
 */
package com.galvidex.textfree.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.base.TFActivity;
import com.galvidex.voice.system.CallStatisticsSnapshot;

import shared.ActiveCallTracker;

public class CallStatisticsActivity extends TFActivity {
	/**
	 * Read once in onCreate; populateStatistics relies on it being non-null.
	 */
	private CallStatisticsSnapshot snapshot;
	private String callType;

	private TextView sipCallIdText;
	private TextView callTypeText;
	private TextView networkTypeText;
	private TextView terminatedByText;
	private TextView codecUsedText;
	private TextView packetsSentText;
	private TextView bytesSentText;
	private TextView packetsReceivedText;
	private TextView bytesReceivedText;
	private TextView callDurationText;
	private TextView averageQualityText;
	private TextView averageJitterText;
	private TextView maxJitterText;
	private TextView packetsDiscardedText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_statistics);

		// Both values come from the tracker singleton. A null snapshot skips populateStatistics
		// entirely, so every field view keeps its layout text.
		snapshot = ActiveCallTracker.getInstance().getSnapshot();
		callType = ActiveCallTracker.getInstance().getCallType();
		if (snapshot != null) {
			populateStatistics();
		}
	}

	/**
	 * Precondition: snapshot is non-null, which onCreate checks before calling. Each view is bound
	 * by id and receives exactly one snapshot value.
	 */
	private void populateStatistics() {

		sipCallIdText = (TextView) findViewById(R.id.sip_call_id_data);
		callTypeText = (TextView) findViewById(R.id.call_type_data);
		networkTypeText = (TextView) findViewById(R.id.network_type_data);
		terminatedByText = (TextView) findViewById(R.id.cde_terminated_by_data);
		codecUsedText = (TextView) findViewById(R.id.coded_used_data);
		packetsSentText = (TextView) findViewById(R.id.packets_sent_data);
		bytesSentText = (TextView) findViewById(R.id.bytes_sent_data);
		packetsReceivedText = (TextView) findViewById(R.id.packets_received_data);
		bytesReceivedText = (TextView) findViewById(R.id.bytes_received_data);
		callDurationText = (TextView) findViewById(R.id.call_duration_data);
		averageQualityText = (TextView) findViewById(R.id.average_call_quility_data);
		averageJitterText = (TextView) findViewById(R.id.average_jitter_data);
		maxJitterText = (TextView) findViewById(R.id.max_jitter_data);
		packetsDiscardedText = (TextView) findViewById(R.id.packets_discarded_data);

		// The call type is optional; when it is null the view keeps its layout text instead of
		// being cleared.
		if (callType != null) {
			callTypeText.setText(callType);
		}
		sipCallIdText.setText(snapshot.getCallId());
		// Network type may be null and is then shown as empty text. Disposition and codec are
		// dereferenced with name() directly, so the snapshot must carry both.
		networkTypeText.setText(snapshot.getNetworkType() != null ? snapshot.getNetworkType().name() : null);
		terminatedByText.setText(snapshot.getCallDisposition().name());
		codecUsedText.setText(snapshot.getCodecUsed().name());
		// Numeric values are turned into text by concatenation with an empty string. For example,
		// a duration of 75 seconds shows as "75".
		packetsSentText.setText("" + snapshot.getTotalPreviousPacketsSent());
		bytesSentText.setText("" + snapshot.getTotalBytesSent());
		packetsReceivedText.setText("" + snapshot.getTotalPreviousPacketsReceived());
		bytesReceivedText.setText("" + snapshot.getTotalBytesReceived());
		callDurationText.setText("" + snapshot.getCallDurationSeconds());
		averageQualityText.setText("" + snapshot.getAverageCallQuality());
		averageJitterText.setText("" + snapshot.getAverageJitterMsec());
		maxJitterText.setText("" + snapshot.getMaxJitterMsec());
		packetsDiscardedText.setText("" + snapshot.getTotalPacketsDiscarded());

	}
}
