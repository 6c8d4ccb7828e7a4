/*
 * Shows the statistics of the last call, read from CommunicationPreferences, as text on a fixed
 * layout. onCreate sets the layout, loads the stored snapshot and call type, and calls bindViews
 * only when a snapshot exists; bindViews looks up each TextView and writes one snapshot value into
 * it. With no stored snapshot the layout stays as inflated.
 */
package com.galvidex.textfree.call.activities;

import android.os.Bundle;
import android.widget.TextView;

import app.resources.Layouts;
import app.resources.ResourceIds;

import com.galvidex.common.store.preferences.CommunicationPreferences;
import com.galvidex.textfree.call.activities.base.TFActivity;
import com.galvidex.voice.system.CallStatisticsSnapshot;

import javax.inject.Inject;

public class CallStatisticsActivity extends TFActivity {

    @Inject
    CommunicationPreferences communicationPreferences;

    /**
     * These views, like the commented ones below, are looked up in bindViews, and each shows one
     * field of callStatisticsSnapshot.
     */
    private TextView sipCallIdView;
    private TextView callTypeView;
    private TextView networkTypeView;
    private TextView cdeTerminatedByView;
    private TextView codecUsedView;
    private TextView packetsSentView;

    //The number of bytes sent to the network.
    private TextView bytesSentView;

    //The number of packets received.
    private TextView packetsReceivedView;

    //The number of bytes received over the network.
    private TextView bytesReceivedView;

    //duration of the call in seconds.
    private TextView callDurationView;

    //average quality for the call.
    private TextView averageQualityView;

    //average jitter in milliseconds.
    private TextView averageJitterView;

    //the maximum jitter in milliseconds.
    private TextView maxJitterView;

    //the number of packets that were discarded.
    private TextView packetsDiscardedView;

    //statistics of the last call
    private CallStatisticsSnapshot callStatisticsSnapshot;

    /**
     * Stored separately from the snapshot; a null value leaves the call type view with its layout
     * text.
     */
    private String callTypeText;

    private void bindViews() {
        sipCallIdView = (TextView) findViewById(ResourceIds.sip_call_id_data);
        callTypeView = (TextView) findViewById(ResourceIds.call_type_data);
        networkTypeView = (TextView) findViewById(ResourceIds.network_type_data);
        cdeTerminatedByView = (TextView) findViewById(ResourceIds.cde_terminated_by_data);
        codecUsedView = (TextView) findViewById(ResourceIds.coded_used_data);
        packetsSentView = (TextView) findViewById(ResourceIds.packets_sent_data);
        bytesSentView = (TextView) findViewById(ResourceIds.bytes_sent_data);
        packetsReceivedView = (TextView) findViewById(ResourceIds.packets_received_data);
        bytesReceivedView = (TextView) findViewById(ResourceIds.bytes_received_data);
        callDurationView = (TextView) findViewById(ResourceIds.call_duration_data);
        averageQualityView = (TextView) findViewById(ResourceIds.average_call_quility_data);
        averageJitterView = (TextView) findViewById(ResourceIds.average_jitter_data);
        maxJitterView = (TextView) findViewById(ResourceIds.max_jitter_data);
        packetsDiscardedView = (TextView) findViewById(ResourceIds.packets_discarded_data);

        if (callTypeText != null) {
            callTypeView.setText(callTypeText);
        }

        sipCallIdView.setText(callStatisticsSnapshot.getCallId());
        // A missing network type is written as null text; the disposition and codec are
        // dereferenced without such a check, so bindViews expects both to be non-null.
        networkTypeView.setText(callStatisticsSnapshot.getNetworkType() != null ? callStatisticsSnapshot.getNetworkType().name() : null);
        cdeTerminatedByView.setText(callStatisticsSnapshot.getCallDisposition().name());
        codecUsedView.setText(callStatisticsSnapshot.getCodecUsed().name());
        // Concatenating with an empty string turns each value into a String; TextView.setText(int)
        // would instead treat an int as a string resource id.
        packetsSentView.setText("" + callStatisticsSnapshot.getTotalPreviousPacketsSent());
        bytesSentView.setText("" + callStatisticsSnapshot.getTotalBytesSent());
        packetsReceivedView.setText("" + callStatisticsSnapshot.getTotalPreviousPacketsReceived());
        bytesReceivedView.setText("" + callStatisticsSnapshot.getTotalBytesReceived());
        callDurationView.setText("" + callStatisticsSnapshot.getCallDurationSeconds());
        averageQualityView.setText("" + callStatisticsSnapshot.getAverageCallQuality());
        averageJitterView.setText("" + callStatisticsSnapshot.getAverageJitterMsec());
        maxJitterView.setText("" + callStatisticsSnapshot.getMaxJitterMsec());
        packetsDiscardedView.setText("" + callStatisticsSnapshot.getTotalPacketsDiscarded());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layouts.call_statistics);

        // Both values are read once here, and the screen does not refresh them afterwards.
        callStatisticsSnapshot = communicationPreferences.getLastCallStatistics();
        callTypeText = communicationPreferences.getLastCallType();

        // bindViews dereferences the snapshot for every field, so it runs only when a snapshot was
        // saved.
        if (callStatisticsSnapshot != null) {
            bindViews();
        }
    }
}
