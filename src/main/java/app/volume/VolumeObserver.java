package app.volume;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

/**
 * Reports media volume changes, as computed by the calculator, to the consumer.
 */
public final class VolumeObserver extends ContentObserver {

    private final AudioManager audioManager;
    private final Context context;
    private final VolumeCalculator listener;
    private final VolumeChangeListener consumer;

    private float lastVolume;

    public VolumeObserver(Handler handler, Context context, VolumeCalculator listener, VolumeChangeListener consumer) {
        super(handler);
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.listener = listener;
        this.consumer = consumer;
    }

    /**
     * @return current volume value computed from the device's media stream volume.
     */
    private float readVolume() {
        int mediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxMediaVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return listener.calculateVolume(mediaVolume, maxMediaVolume);
    }

    /**
     * @return true if last volume differ from current volume, otherwise false.
     */
    private boolean isVolumeChanged(float currentVolume) {
        // Exact float comparison is enough because both values come from the same calculation.
        return currentVolume != lastVolume;
    }

    /**
     * Propagate volume value to upper level (consumer).
     */
    private void notifyConsumer() {
        consumer.onVolumeChanged(lastVolume);
    }

    /**
     * Reads the current volume, notifies the consumer and starts observing system settings.
     */
    public void start() {
        // The consumer gets the current value once at start, even if it never changes afterwards.
        lastVolume = readVolume();
        notifyConsumer();
        // Observes all system settings and their descendants, so onChange also fires for unrelated
        // settings.
        context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this);
    }

    /**
     * Stops volume tracking.
     */
    public void stop() {
        // lastVolume is kept, but start() reads and reports again anyway.
        context.getContentResolver().unregisterContentObserver(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onChange(boolean selfChange) {
        //check volume value and act according to its changes
        super.onChange(selfChange);
        float currentVolume = readVolume();
        // Filters out unrelated settings changes, so the consumer hears only real volume changes.
        if (isVolumeChanged(currentVolume)) {
            lastVolume = currentVolume;
            notifyConsumer();
        }
    }
}
