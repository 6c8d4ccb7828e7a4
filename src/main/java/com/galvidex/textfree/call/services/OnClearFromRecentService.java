/*
 * Logs this service's lifecycle and, when the user removes the app's task from the recent-apps
 * list, destroys the voice client and stops the service.
 */
package com.galvidex.textfree.call.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galvidex.common.logger.PingerLogger;
import com.galvidex.textfree.call.voice.managers.VoiceManager;

public class OnClearFromRecentService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service can only be started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PingerLogger.getInstance().log("OnClearFromRecentService: onStartCommand()");
        // START_NOT_STICKY tells the system not to restart the service after killing it for
        // memory.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PingerLogger.getInstance().log("OnClearFromRecentService: onDestroy()");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        PingerLogger.getInstance().log("OnClearFromRecentService: onTaskRemoved()");
        onApplicationKilled();
        // The service has done its job once the client is destroyed, so it stops itself.
        stopSelf();
    }

    private void onApplicationKilled() {
        PingerLogger.getInstance().log("OnClearFromRecentService: onApplicationKilled()");

        VoiceManager voiceManager = VoiceManager.getInstance();
        voiceManager.destroyClient(false);
    }

}
