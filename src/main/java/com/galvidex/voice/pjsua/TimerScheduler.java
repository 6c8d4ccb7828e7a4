/*
 * Schedules numbered timers as AlarmManager broadcasts and reports each one that fires back
 * through SoftphoneInterface.Timer.timerFire. Static create, schedule, cancel and destroy all go
 * to one shared instance, which registers itself as the receiver for its own alarm intents. The
 * list of armed entries and the entry-to-timer-id map are shared between callers and the firing
 * threads under the instance lock. An alarm is delivered only if its entry is still armed when it
 * arrives, so a cancel or reschedule that comes first makes the alarm a no-op. create must run
 * before schedule or cancel; otherwise they return -1.
 */
package com.galvidex.voice.pjsua;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Timer manager
 */
public class TimerScheduler extends BroadcastReceiver {
    private static final String TAG = TimerScheduler.class.getSimpleName();
    private static final String TIMER_ACTION = "com.galvidex.voice.pjsua.TIMER";
    private static final String EXTRA_TIMER_ENTRY = "entry";
    private static final String EXTRA_TIMER_SCHEME = "timer";

    /**
     * Guards creation, context change and destruction of mSingleton; per-instance state uses the
     * instance monitor instead.
     */
    private static final Object singletonLock = new Object();
    private static TimerScheduler mSingleton;

    private Context mService;
    private boolean mServiceRegistered = false;
    private AlarmManager mAlarmManager;
    /**
     * Entries currently armed. An entry leaves the list when it fires, is cancelled or is
     * rescheduled, so a late broadcast for it is skipped.
     */
    private final List<Integer> mScheduleEntries = new ArrayList<Integer>();
    /**
     * Timer id each armed entry was scheduled with, needed to rebuild its alarm on quit().
     */
    private final Map<Integer, Integer> mTimerIds = new HashMap<Integer, Integer>();


    private TimerScheduler(Context ctxt) {
        setContext(ctxt);
    }

    /**
     * When the context changes, quit() tears down the old context's registration and alarms before
     * the switch. It also clears mServiceRegistered, so the receiver is registered again on the
     * new context. On the first call mService is null, so quit() only clears the empty
     * collections.
     */
    private synchronized void setContext(Context ctxt) {
        if (mService != ctxt) {
            quit();
            mService = ctxt;
            mAlarmManager = (AlarmManager) mService.getSystemService(Context.ALARM_SERVICE);
        }

        // Register context
        if (!mServiceRegistered) {
            IntentFilter intentFilter = new IntentFilter(TIMER_ACTION);
            intentFilter.addDataScheme(EXTRA_TIMER_SCHEME);
            // The filter matches only the timer action with the "timer" data scheme, which is the
            // shape getPendingIntentForTimer builds.
            mService.registerReceiver(this, intentFilter);
            mServiceRegistered = true;
        }
    }

    //call this when closing the timer thread
    private synchronized void quit() {
        Log.v(TAG, "Quitting...");

        if (mServiceRegistered) {
            mServiceRegistered = false;
            // Unregistering a receiver that is not registered throws IllegalArgumentException. It
            // is logged rather than thrown, so the alarms below are still cancelled.
            try {
                mService.unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Failed to unregister", e);
            }
        }

        if (mAlarmManager != null) {
            // Just to clean the alarm context
            for (Integer entry : mScheduleEntries) {
                // The timer id the entry was scheduled with identifies its alarm.
                Integer timerId = mTimerIds.get(entry);
                // Uses the entry itself as the timer id when none was recorded for it.
                mAlarmManager.cancel(getPendingIntentForTimer(entry, timerId != null ? timerId : entry));
            }
        }

        mScheduleEntries.clear();
        mTimerIds.clear();
        Log.v(TAG, "Quit completed.");
    }

    private PendingIntent getPendingIntentForTimer(int entry, int timerId) {
        Intent alarmMsg = new Intent(TIMER_ACTION);
        alarmMsg.setData(Uri.parse(EXTRA_TIMER_SCHEME + "://" + Integer.toString(timerId)));
        alarmMsg.putExtra(EXTRA_TIMER_ENTRY, entry);
        return PendingIntent.getBroadcast(mService, 0, alarmMsg, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private synchronized int doSchedule(int entry, int timerId, int delayMs) {
        PendingIntent timerIntent = getPendingIntentForTimer(entry, timerId);

        // Remove if necessary and add again
        mAlarmManager.cancel(timerIntent);
        // The cast makes List.remove drop that value rather than the element at that index.
        mScheduleEntries.remove((Integer)entry);

        long triggerAt = SystemClock.elapsedRealtime();
        // Delays below 10 ms, including zero and negative ones, become 10 ms. For example, delayMs
        // 0 fires 10 ms from now, while delayMs 250 fires 250 ms from now.
        if (delayMs < 10){
            // Enforce a minimum delay of 10 ms
            triggerAt += 10;
        }
        else {
            triggerAt += delayMs;
        }

        Log.v(TAG, "Schedule timer " + entry + " in " + delayMs + "ms");
        // ELAPSED_REALTIME_WAKEUP counts from boot, including sleep, and wakes the device to
        // deliver the alarm.
        mAlarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, timerIntent);
        mScheduleEntries.add(entry);
        mTimerIds.put(entry, timerId);
        // Returns 1 on this path; -1 comes only from the static wrappers when no instance exists.
        return 1;
    }

    private synchronized int doCancel(int entry, int timerId) {
        Log.v(TAG, "Cancel timer " + entry);
        // Just to clean the alarm context
        mAlarmManager.cancel(getPendingIntentForTimer(entry, timerId));
        // Just to clean the local list
        mScheduleEntries.remove((Integer)entry);
        mTimerIds.remove(entry);
        return 1;
    }

    /**
     * Declaration of the broadcast receiver
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is compared ignoring case, and the alarm is handed to the shared instance
        // rather than handled by this receiver object.
        if (TIMER_ACTION.equalsIgnoreCase(intent.getAction())) {
            Log.v(TAG, "onReceive() ...");

            if (mSingleton == null) {
                Log.w(TAG, "Singleton is null");
                return;
            }

            // A broadcast without the extra yields -1, which is skipped unless -1 itself is armed.
            int entry = intent.getIntExtra(EXTRA_TIMER_ENTRY, -1);
            Log.d(TAG, "Handling timer " + entry);
            mSingleton.treatAlarm(entry);
        }
    }

    public void treatAlarm(int entry) {
        // Each alarm is processed on its own thread, so onReceive returns at once.
        TimerTask task = new TimerTask(entry);
        task.start();
    }

    class TimerTask extends Thread {
        private final int entry;

        public TimerTask(int entry) {
            super("TimerTask");
            this.entry = entry;
        }

        @Override
        public void run() {
            Log.v(TAG, "Processing timeout " + entry);
            boolean fire = false;
            try {
                // Checking and removing under the instance lock means a concurrent cancel or
                // reschedule lands either wholly before, so this fire is skipped, or after the
                // entry is consumed. timerFire then runs outside the lock, so other threads'
                // schedule and cancel calls are not blocked during it.
                synchronized (TimerScheduler.this) {
                    fire = mScheduleEntries.contains(entry);
                    if (fire) {
                        // Only fire entries that are still scheduled
                        mScheduleEntries.remove((Integer)entry);
                        mTimerIds.remove(entry);
                    }
                }

                if (fire) {
                    SoftphoneInterface.Timer.timerFire(entry);
                } else {
                    Log.w(TAG, "Skipping timeout " + entry);
                }
            } catch (Exception e) {
                Log.e(TAG, "Failed to deliver timeout", e);
            }
            Log.v(TAG, "Finished processing timeout " + entry);
        }
    }

    //when the lib calls for the start of the timer thread
    public static void create(Context context) {
        synchronized (singletonLock) {
            // A later create keeps the existing instance and only moves it to the new context.
            if (mSingleton == null) {
                mSingleton = new TimerScheduler(context);
            } else {
                mSingleton.setContext(context);
            }
        }
    }

    public static void destroy() {
        synchronized (singletonLock) {
            if (mSingleton != null) {
                // The instance stays in place after quit(), so a later create reuses it and
                // registers again.
                mSingleton.quit();
            }
        }
    }

    /**
     * Returns -1 without scheduling when create has not been called.
     */
    public static int schedule(int entry, int timerId, int delayMs) {
        if (mSingleton == null) {
            Log.e(TAG, "Singleton is null");
            return -1;
        }
        return mSingleton.doSchedule(entry, timerId, delayMs);
    }

    /**
     * Needs the same timer id the entry was scheduled with, since the alarm is matched by it.
     */
    public static int cancel(int entry, int timerId) {
        if (mSingleton == null) {
            Log.e(TAG, "Singleton is null");
            return -1;
        }
        return mSingleton.doCancel(entry, timerId);
    }

}
