/*
 * Fetches audio-setting overrides from the settings server and applies them. It builds a GET URL
 * from the base URL, the device type and the current overrides. On a 200 answer it joins the body
 * into one JSON object and passes it to DeviceSettings.updateFromSettingsServer, then copies the
 * updated settings into the preferences and writes them to the SIP log. Any other status, and any
 * exception, is only logged as a warning. A failure before the JSON parses leaves both the
 * settings and the preferences unchanged.
 */
package com.galvidex.voice.system;

import android.content.Context;
import android.net.Uri;

import com.galvidex.voice.client.PTAPILoggerDecorator;
import com.galvidex.voice.client.PTAPIServiceLogger;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;

/**
 * Asks the voice settings server for the audio settings of this device type and applies the
 * answer to the device settings, then saves them to the preferences so that the next start uses
 * them at once.
 */
public class SettingsServerQueryTask implements Runnable {
    /**
     * Used as both the connect timeout and the read timeout, so a silent server can hold one run
     * for about 10 s in each phase.
     */
    private static final int TIMEOUT_MS = 10000;

    private final SIPLogger mSipLogger;
    private final String mUrl;
    private final String mDeviceType;
    private final String mCurrentOverrides;
    private final DeviceSettings mDeviceSettings;
    private final Context mContext;
    /**
     * Only appears in the SIP log line, marking whether the preferences had already been updated
     * when this answer arrived.
     */
    private final boolean mIsPreferencesUpdatedOnce;
    private final String mXInstallId;
    /**
     * Every warning from this task carries the class name as a prefix, for example
     * "SettingsServerQueryTask : Settings server answered 500".
     */
    private final PTAPILoggerDecorator mLogger =
            new PTAPILoggerDecorator(PTAPIServiceLogger.get(), SettingsServerQueryTask.class.getSimpleName() + " : ");

    public SettingsServerQueryTask(SIPLogger sipLogger, String url, String deviceType, String currentOverrides,
                                   DeviceSettings deviceSettings, Context context,
                                   boolean isPreferencesUpdatedOnce, String xInstallId) {
        mSipLogger = sipLogger;
        mUrl = url;
        mDeviceType = deviceType;
        mCurrentOverrides = currentOverrides;
        mDeviceSettings = deviceSettings;
        mContext = context;
        mIsPreferencesUpdatedOnce = isPreferencesUpdatedOnce;
        mXInstallId = xInstallId;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            String query = Uri.parse(mUrl).buildUpon()
                    .appendQueryParameter("deviceType", mDeviceType)
                    .appendQueryParameter("currentOverrides", mCurrentOverrides)
                    .build().toString();
            connection = (HttpURLConnection) new URL(query).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // The install-id header is sent only when an id was given; the query still runs
            // without it.
            if (mXInstallId != null) {
                connection.setRequestProperty("X-Install-Id", mXInstallId);
            }
            // getResponseCode sends the request and waits for the status; any status other than
            // 200, such as 204 or 304, returns here without reading a body.
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                mLogger.log(Level.WARNING, "Settings server answered " + status);
                return;
            }
            StringBuilder body = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                // readLine drops the line breaks, so the lines are joined directly; JSON still
                // parses, because a line break can only fall between tokens.
                while ((line = reader.readLine()) != null) {
                    body.append(line);
                }
            }
            // The settings must be updated before the preferences, because the preferences are
            // copied from mDeviceSettings.
            mDeviceSettings.updateFromSettingsServer(new JSONObject(body.toString()));
            PTAPIPreferenceManager.getInstance(mContext).updatePreferencesFromAudioSettings(mContext, mDeviceSettings);
            mSipLogger.writeLogAsync("Settings server overrides (preferences updated before: "
                    + mIsPreferencesUpdatedOnce + "): " + mDeviceSettings.getAsJsonString(true) + "\n");
        } catch (Exception e) {
            mLogger.log(Level.WARNING, "Settings server query failed", e);
        } finally {
            // The connection is still null when building the URL or opening the connection failed,
            // so there is nothing to disconnect.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
