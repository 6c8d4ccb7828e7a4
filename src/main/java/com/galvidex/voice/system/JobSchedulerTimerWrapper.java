package com.galvidex.voice.system;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.util.Log;

import com.galvidex.voice.library.Timer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Backs native timers with JobScheduler. The job id equals the timer entry, so one entry has at
 * most one pending job. Expirations run on a single shared handler thread.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobSchedulerTimerWrapper
{
    public static final String TAG = JobSchedulerTimerWrapper.class.getSimpleName();
    
    // Lower bound for the delay of a scheduled timer.
    private static final int TIMER_MIN_LATENCY_MS = 10;
    
    private static final String EXTRA_TIMER_ENTRY = "entry";
    private static final String EXTRA_TIMER_EXPIRATION = "expires";

    private static HandlerThread mExecutorThread;
    private static final Object mSingletonLock = new Object();
    private static JobSchedulerTimerWrapper mSingleton;
    private SipTimersExecutor mExecutor;

    private ContextWrapper mContext;

    /**
     * List of scheduled entries, kept index-aligned with mScheduleTimes.
     * Deletion is done by searching for the entry and deleting it from both mScheduleTimes and mScheduleEntries.
     **/
    private final List<Integer> mScheduleEntries = new ArrayList<Integer>();
    private final List<Long> mScheduleTimes = new ArrayList<Long>();

    private JobScheduler mJobScheduler;
    
    private void setContext(final ContextWrapper context) {
        mContext = context;
        mJobScheduler = (JobScheduler) mContext.getSystemService(
                Context.JOB_SCHEDULER_SERVICE);
    }
  
    private JobSchedulerTimerWrapper(final ContextWrapper context)
    {        
		setContext(context);
    }

    public static void create(final ContextWrapper context)
    {
        synchronized (mSingletonLock)
        {
            if (mSingleton == null)
            {
                mSingleton = new JobSchedulerTimerWrapper(context);
            }
            else
            {
                mSingleton.setContext(context);
            }
        }
    }

    /**
     * Returns 1 when scheduled, and -1 when create has not been called or JobScheduler rejects the
     * job.
     */
    public static int schedule(int timer, int entry, int when) {
        if (mSingleton == null) {
            Log.e(TAG, "Timer NOT initialized");
            return -1;
        }
        return (mSingleton.handleSchedule(entry, when));
    }

    private int handleSchedule(int entry, int when) {
        if (when < TIMER_MIN_LATENCY_MS) 
        {
        	when = TIMER_MIN_LATENCY_MS;
        }
        
        // 1. cancel if already running
        // 2. schedule
        // 3. Add to the list

        synchronized (JobSchedulerTimerWrapper.this) {
            // Cancelling by entry also cancels the job created by any earlier schedule of the same
            // entry.
            mJobScheduler.cancel(entry);
            final int existingEntrySearchIndex = mScheduleEntries.indexOf(entry);
            if (existingEntrySearchIndex != -1)
            {
                // An existing entry must have been found, so remove it
                mScheduleEntries.remove(existingEntrySearchIndex);
                mScheduleTimes.remove(existingEntrySearchIndex);
            }

            int result = 0;
            // mScheduleTimes is always the expiration time for all timers.
            // Add that much amount of milliseconds to the elapsedRealTime.
            final long expireTimer = SystemClock.elapsedRealtime() + when;
            Log.v(TAG, "Schedule timer " + entry + " in " + when + "ms @ " + expireTimer);
            // Schedule a timer here.
            final JobInfo jobInfo = getJobInfo(entry, expireTimer, when);
            
            result = mJobScheduler.schedule(jobInfo);
            // Only accepted jobs are tracked; a rejected entry has also lost any earlier schedule.
            if (result == JobScheduler.RESULT_SUCCESS) {
                // Add the entry and job expiration time to this class's list so we can handle it later
                mScheduleEntries.add(entry);
                mScheduleTimes.add(expireTimer);
                result = 1;
            }
            else {
                Log.v(TAG, "Job NOT scheduled for timer " + entry
                    + " due to result=" + result);
                result = -1;
            }
            return (result);
        }
    }
    
    /**
     * Internal only. Creates the JobInfo for a timer. 
     * Called only from "handleSchedule"
     * Note:
     * There is no need to synchronize this method since it is called only from "handleSchedule" which is already
     * synchronized. 
     * @param entry : timer entry.
     * @param fireTimeMs : Time at which this timer should process 
     *            (used to validate that a job being run is the latest one)
     * @param when : timer duration
     * @return instance of JobInfo built requested parameters
     */
    private JobInfo getJobInfo(int entry, long fireTimeMs, int when) {
        final PersistableBundle bundle = new PersistableBundle();
        bundle.putInt(EXTRA_TIMER_ENTRY, entry);
        bundle.putLong(EXTRA_TIMER_EXPIRATION, fireTimeMs);

        final ComponentName componentName = new ComponentName(mContext, PTAPITimerJobService.class);
        // The job id must be the entry so that cancel(entry) reaches it. The extras let TimerJob
        // check the job against the lists.
        JobInfo.Builder builder = new JobInfo.Builder(entry, componentName).setExtras(bundle);
        builder.setMinimumLatency(when);
        // The job does not wait for any network connection.
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE);
        
        return builder.build();
    }
    
    public static int cancel(int timer, int entry) {
        if (mSingleton == null) {
            Log.e(TAG, "Timer NOT initialized");
            return -1;
        }
        return (mSingleton.handleCancel(entry));
    }

    /**
     * JobScheduler cancel is issued either way; returns 1 only if the entry was tracked.
     */
    private synchronized int handleCancel(int entry) {
        Log.v(TAG, "Cancel timer " + entry);
        mJobScheduler.cancel(entry);
        final int existingEntrySearchIndex = mScheduleEntries.indexOf(entry);
        if (existingEntrySearchIndex != -1)
        {
            // An existing entry must have been found, so remove it
            mScheduleEntries.remove(existingEntrySearchIndex);
            mScheduleTimes.remove(existingEntrySearchIndex);

            return (1);
        }
        else
        {
            return (0);
        }
    }

    /**
     * Cancels and clears all timers but keeps the singleton; a later create reuses it with the new
     * context.
     */
    public static void destroy()
    {
        synchronized (mSingletonLock)
        {
            if (mSingleton != null)
            {
                mSingleton.quit();
            }
        }
    }

    private synchronized void quit()
    {
        Log.v(TAG,"Quit this wrapper");
        // Unschedule all entries here.
        if (mJobScheduler != null) {
            for (int entry : mScheduleEntries) {
                mJobScheduler.cancel(entry);
            }
        }
        // Clear everything here.
        mScheduleEntries.clear();
        mScheduleTimes.clear();
    }

    /**
     * The thread is created once and shared by every executor.
     */
    private static Looper getLooper()
    {
        if (mExecutorThread == null)
        {
            Log.d(TAG, "Creating new handler thread");
            mExecutorThread = new HandlerThread("SipTimers.Executor");
            mExecutorThread.start();
        }
        return mExecutorThread.getLooper();
    }

    private SipTimersExecutor getExecutor() {
        if (mExecutor == null) {
            mExecutor = new SipTimersExecutor(JobSchedulerTimerWrapper.this);
        }

        return mExecutor;
    }

    /**
     * Runs posted Runnables one at a time on the shared thread. Throwables are logged, so one
     * failing task does not stop later ones.
     */
    static public class SipTimersExecutor extends Handler {
        WeakReference<JobSchedulerTimerWrapper> handlerService;

        SipTimersExecutor(final JobSchedulerTimerWrapper mediaServer)
        {
            super(JobSchedulerTimerWrapper.getLooper());
            handlerService = new WeakReference<JobSchedulerTimerWrapper>(mediaServer);
        }

        private void executeInternal(final Runnable r) {
            try {
                r.run();
            } catch (Throwable tr) {
                Log.e(TAG, "run task: " + r, tr);
            }
        }

        public void execute(Runnable r) {
            Message.obtain(this /* target */, 0 /* what */, r /* obj */).sendToTarget();
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof Runnable) {
                executeInternal((Runnable) msg.obj);
            } else {
                Log.w(TAG, "can't handle msg: " + msg);
            }
        }
    }

    /**
     * Fires one expired job if it is still the latest schedule for its entry, then always reports
     * the job finished.
     */
    private class TimerJob implements Runnable
    {
        private static final boolean SHOULD_RESCHEDULE_JOB_ON_FINISH = false;
        private final JobParameters mJobParameters;
        private PTAPITimerJobService mJobService;
        private final int mEntryId;
        private final long mFireTimeMs;

        public TimerJob(final JobParameters params, final PTAPITimerJobService service)
        {
            mJobParameters = params;
            mJobService = service;
            final PersistableBundle extras = mJobParameters.getExtras();
            mEntryId = extras.getInt(EXTRA_TIMER_ENTRY);
            mFireTimeMs = extras.getLong(EXTRA_TIMER_EXPIRATION);
            Log.v(TAG, "FIRE Received TIMER " + mEntryId + " " + mFireTimeMs + " vs " + SystemClock.elapsedRealtime());
        }
        
        @Override
        public void run() {
            Log.v(TAG, "FIRE START " + mEntryId);
            try
            {
                // Remove the timer from the list here and fire it to the native code
                boolean executeTimer = false;
                // Ensure that the fire time matches the expected expiration
                synchronized (JobSchedulerTimerWrapper.this) {
                    final int existingEntrySearchIndex = mScheduleEntries.indexOf(mEntryId);
                    // mFireTimeMs is a primitive long, so the stored Long is unboxed and compared
                    // by value.
                    if (existingEntrySearchIndex != -1 && mScheduleTimes.get(existingEntrySearchIndex) == mFireTimeMs)
                    {
                        // The entry to fire matches the list, so remove it before firing
                        mScheduleEntries.remove(existingEntrySearchIndex);
                        mScheduleTimes.remove(existingEntrySearchIndex);
                        executeTimer = true;
                    }
                }
                if (executeTimer) {
                    // Called outside the lock, so other threads can schedule or cancel while
                    // native code runs.
                    Timer.timerFire(mEntryId);
                }
                else
                {
                    Log.w(TAG, "Fire from old run " + mEntryId);
                }
            }
            catch (Exception exception)
            {
                Log.e(TAG, "Native error ", exception);
            }
            finally {
                // Always called, balancing onStartJob returning true for this job.
                mJobService.jobFinished(mJobParameters, SHOULD_RESCHEDULE_JOB_ON_FINISH);
            }
            Log.v(TAG, "FIRE DONE " + mEntryId);
        }
    }

    /**
     * Returns 1 once the job is queued for the executor; -1 tells the service to finish the job
     * itself.
     */
    static public int executeJob(final JobParameters params, final PTAPITimerJobService service)
    {
        if (mSingleton == null) {
            Log.e(TAG, "Timer NOT initialized");
            return -1;
        }
        mSingleton.handleJob(params, service);
        return 1;
    }
    
    private void handleJob(final JobParameters params, final PTAPITimerJobService service)
    {
        getExecutor().execute(new TimerJob(params, service));
    }
}
