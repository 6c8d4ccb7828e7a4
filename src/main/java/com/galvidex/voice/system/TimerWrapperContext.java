package com.galvidex.voice.system;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

/**
 * The timers of the native SIP stack. From Android 8 on they are run by the JobScheduler, which
 * keeps firing while the app is in the background; before that by an in-process scheduler.
 * The native layer schedules and cancels through {@link #schedule} and {@link #cancel}.
 */
public final class TimerWrapperContext {
    private static final Object sLock = new Object();
    private static boolean sUseJobScheduler;
    private static boolean sCreated;

    private TimerWrapperContext() {
    }

    public static void create(Context context, DeviceSettings deviceSettings) {
        synchronized (sLock) {
            sUseJobScheduler = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
            if (sUseJobScheduler) {
                JobSchedulerTimerWrapper.create(new ContextWrapper(context.getApplicationContext()));
            } else {
                TimerScheduler.create();
            }
            sCreated = true;
        }
    }

    public static void destroy() {
        synchronized (sLock) {
            if (!sCreated) {
                return;
            }
            if (sUseJobScheduler) {
                JobSchedulerTimerWrapper.destroy();
            } else {
                TimerScheduler.destroy();
            }
            sCreated = false;
        }
    }

    /**
     * @return 1 when scheduled, -1 when no timers are set up or scheduling failed.
     */
    public static int schedule(int timer, int entry, int when) {
        synchronized (sLock) {
            if (!sCreated) {
                return -1;
            }
            return sUseJobScheduler ? JobSchedulerTimerWrapper.schedule(timer, entry, when)
                    : TimerScheduler.schedule(timer, entry, when);
        }
    }

    public static int cancel(int timer, int entry) {
        synchronized (sLock) {
            if (!sCreated) {
                return -1;
            }
            return sUseJobScheduler ? JobSchedulerTimerWrapper.cancel(timer, entry)
                    : TimerScheduler.cancel(timer, entry);
        }
    }
}
