/*
 * Runs timers on a task runner. Each timer is identified by a pair of ints, and when its delay
 * passes the scheduler calls Timer.timerFire with the entry id. create() must run before schedule
 * or cancel; until it does, both log and return -1. destroy() shuts the runner down and forgets
 * all entries. A shared list records the pending entries and cancel only removes an entry from
 * that list. A queued task fires only if its exact entry object is still listed when it runs, so
 * cancelling never touches the runner.
 */
package com.galvidex.voice.system;

import com.galvidex.voice.client.PTAPILoggerDecorator;
import com.galvidex.voice.client.PTAPIServiceLogger;
import com.galvidex.voice.client.ServiceTaskRunner;
import com.galvidex.voice.library.Timer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

public class TimerScheduler {
    private static final String TAG = TimerScheduler.class.getSimpleName();

    private static final int TIMER_SCHEDULER_THREAD_COUNT = 1;
    private static final String EXTRA_TIMER_ENTRY_ID = "entryId";
    private static final String EXTRA_TIMER_SCHEME = "timer";
    private static final String TIMER_ACTION = "com.galvidex.voice.pjsua.TIMER";

    private static final PTAPILoggerDecorator LOGGER =
            new PTAPILoggerDecorator(PTAPIServiceLogger.get(), TimerScheduler.class.getSimpleName() + " : ");

    private static volatile TimerScheduler mSingleton;
    private static final Object singletonLock = new Object();

    private boolean mServiceRegistered = false;
    /**
     * addEntry skips equal entries, so the list holds at most one entry per pair. Every method
     * that touches it is synchronized.
     */
    private final List<TimerEntry> mScheduleEntries = new ArrayList<>();
    private final ServiceTaskRunner mServiceTaskRunner = new ServiceTaskRunner(TIMER_SCHEDULER_THREAD_COUNT);

    private TimerScheduler() {
        mServiceRegistered = true;
    }

    private synchronized boolean removeScheduledEntry(TimerEntry entry) {
        int index = mScheduleEntries.indexOf(entry);
        // indexOf finds the equal entry, and the == check then requires it to be the very object
        // this task was given. Example: schedule(1,7), cancel(1,7), schedule(1,7) leaves a new
        // equal entry in the list. The first task finds it by equality but fails the identity
        // check, so only the second task fires.
        if (index >= 0 && mScheduleEntries.get(index) == entry) {
            mScheduleEntries.remove(index);
            return true;
        }
        return false;
    }

    private synchronized boolean removeEntry(TimerEntry entry) {
        boolean result = false;

        if (mScheduleEntries.contains(entry)) {
            mScheduleEntries.remove(entry);

            result = true;
        }

        return result;
    }

    private synchronized boolean addEntry(TimerEntry entry) {
        boolean result = false;

        if (!mScheduleEntries.contains(entry)) {
            mScheduleEntries.add(entry);

            result = true;
        }

        return result;
    }

    private synchronized void quit() {
        LOGGER.log(Level.FINEST, "Quitting...");

        // The flag makes a second quit skip shutdownNow. Only the constructor sets it.
        if (mServiceRegistered) {
            mServiceRegistered = false;

            try {
                mServiceTaskRunner.shutdownNow();
            } catch (IllegalArgumentException e) {
                LOGGER.log(Level.SEVERE, "Failed to shutdown", e);
            }
        }

        // With the list empty, any task that still runs finds its entry gone and does not fire.
        mScheduleEntries.clear();

        LOGGER.log(Level.FINEST, "Quit completed.");
    }

    private synchronized int doSchedule(int entry, int entryId, int time) {
        TimerEntry timerEntry = new TimerEntry(entry, entryId);

        LOGGER.log(Level.FINEST, "Schedule timer " + timerEntry + " in " + time + "ms");

        if (!addEntry(timerEntry)) {
            // Scheduling a pair that is still pending reuses the stored entry, so both queued
            // tasks share one object. The first to run removes it and fires, and the later one
            // finds nothing and skips.
            timerEntry = mScheduleEntries.get(mScheduleEntries.indexOf(timerEntry));
        }

        ScheduledTimer r = new ScheduledTimer(this, timerEntry);

        mServiceTaskRunner.schedule(r, time, TimeUnit.MILLISECONDS);

        // Returns 1 whenever an instance exists. Only the static wrappers return -1, and only when
        // there is none.
        return 1;
    }

    private synchronized int doCancel(int entry, int entryId) {
        TimerEntry timerEntry = new TimerEntry(entry, entryId);

        LOGGER.log(Level.FINEST, "Cancel timer " + timerEntry);

        // The result is ignored, so cancelling an unknown or already fired pair still returns 1.
        // The queued task stays in the runner and does nothing when it runs.
        removeEntry(timerEntry);

        return 1;
    }

    public static void create() {
        synchronized (singletonLock) {
            if (mSingleton == null) {
                mSingleton = new TimerScheduler();
            }
        }
    }

    public static void destroy() {
        synchronized (singletonLock) {
            if (mSingleton != null) {
                mSingleton.quit();

                mSingleton = null;
            }
        }
    }

    public static int schedule(int timer, int entryId, int time) {
        int result = -1;
        // Reads the volatile field once, so the null check and the call use the same instance even
        // if destroy() runs in between.
        TimerScheduler singleton = mSingleton;

        if (singleton == null) {
            LOGGER.log(Level.SEVERE, "Singleton is null");
        } else {
            result = singleton.doSchedule(timer, entryId, time);
        }

        return result;
    }

    public static int cancel(int timer, int entryId) {
        int result = -1;
        TimerScheduler singleton = mSingleton;

        if (singleton == null) {
            LOGGER.log(Level.SEVERE, "Singleton is null");
        } else {
            result = singleton.doCancel(timer, entryId);
        }

        return result;
    }

    final class ScheduledTimer implements Runnable {
        private final TimerEntry mEntry;
        private final TimerScheduler mTimerScheduler;

        ScheduledTimer(TimerScheduler timerScheduler, TimerEntry entry) {
            mTimerScheduler = timerScheduler;
            mEntry = entry;
        }

        @Override
        public void run() {
            // Fire only if the timer was not cancelled meanwhile
            if (mTimerScheduler.removeScheduledEntry(mEntry)) {
                LOGGER.log(Level.FINEST, "Timer.timerFire " + mEntry + "...");

                Long current = System.currentTimeMillis();

                // Only the entry id reaches Timer.timerFire. The first int serves only to tell
                // entries apart.
                Timer.timerFire(mEntry.mEntryId);

                LOGGER.log(Level.FINEST, "Timer.timerFire " + mEntry + ", elapsed " +
                        Long.toString(System.currentTimeMillis() - current) + "ms.");
            }
        }
    }

    final class TimerEntry {
        private final Integer mEntry;
        private final Integer mEntryId;

        TimerEntry(int entry, int entryId) {
            mEntry = entry;
            mEntryId = entryId;
        }

        @Override
        public String toString() {
            return "mEntry: " + mEntry + ", mEntryId: " + mEntryId;
        }

        @Override
        public boolean equals(Object object) {
            boolean result = true;

            if (this == object) {
            } else if ((object == null) || (object.getClass() != this.getClass())) {
                result = false;
            } else {
                TimerScheduler.TimerEntry timerEntry = (TimerScheduler.TimerEntry)object;
                result = ((mEntry.equals(timerEntry.mEntry)) && (mEntryId.equals(timerEntry.mEntryId)));
            }

            return result;
        }

        @Override
        public int hashCode() {
            // Uses the same two fields as equals, so equal entries hash alike. For entry 2 and
            // entryId 7 the hash is 121 + 6 + 35 = 162.
            int result = 121;

            result = result + (mEntry * 3);
            result = result + (mEntryId * 5);

            return result;
        }
    }
}
