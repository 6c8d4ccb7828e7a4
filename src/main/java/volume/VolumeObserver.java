/*
 * Reads the music stream volume from AudioManager, scales the current value against the maximum
 * through VolumeScaler, and keeps the result in lastVolume. register stores and reports the first
 * reading and then listens to all system settings. Each later change notification reads the volume
 * again and compares it with the stored value.
 */
package volume;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

/**
 * Observes volume changes and reports them to the provided {@code VolumeListener}.
 * After the initial report on register, the listener is only notified when the value has changed.
 */
public final class VolumeObserver extends ContentObserver {
    private final Context context;
    private final AudioManager audioManager;
    private final VolumeScaler volumeScaler;
    private final VolumeListener listener;
    /**
     * Written by register, and by onChange when a new reading differs; this is the value that
     * notifyListener reports.
     */
    private float lastVolume;

    public VolumeObserver(Handler handler, Context context, VolumeScaler volumeScaler, VolumeListener listener) {
        super(handler);
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.volumeScaler = volumeScaler;
        this.listener = listener;
    }

    private float readVolume() {
        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return volumeScaler.scale(streamVolume, streamMaxVolume);
    }

    private boolean isChanged(float volume) {
        return volume != this.lastVolume;
    }

    private void notifyListener() {
        listener.onVolumeChanged(lastVolume);
    }

    public void register() {
        this.lastVolume = readVolume();
        notifyListener();
        // Watching the whole system settings URI with descendants means that changes unrelated to
        // volume also arrive, and onChange filters them by comparing values. lastVolume is set
        // first, so the first callback already has a value to compare against.
        context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this);
    }

    public void unregister() {
        // After this call no more onChange callbacks arrive, and lastVolume keeps its value until
        // the next register.
        context.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        float volume = readVolume();
        // Uses an exact float compare, so if a settings change leaves the scaled value the same,
        // for example 5 of 15 steps before and after, the listener is not called.
        if (isChanged(volume)) {
            lastVolume = volume;
            notifyListener();
        }
    }

}
