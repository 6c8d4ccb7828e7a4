package com.galvidex.voice.system;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class PTAPITimerJobService
        extends JobService
{
    private static final boolean SHOULD_RESCHEDULE_JOB_ON_FINISH = false;
    /**
     * Uses the wrapper's name so service and wrapper logs share one tag.
     */
    public static final String TAG = JobSchedulerTimerWrapper.class.getSimpleName();

    @Override
    public boolean onStartJob(JobParameters params)
    {
        Log.v(TAG, "Got a job to run jobId = " + params.getJobId());

        // Returning true keeps the job active until TimerJob calls jobFinished on the executor
        // thread.
        if (JobSchedulerTimerWrapper.executeJob(params, this) == 1) {
            // We asynchronously called on the appropriate thread to complete the job. Return true to indicate that there is still work being done.
            return (true);
        }
        else
        {
            // Work is complete, we can call jobFinished
            jobFinished(params, SHOULD_RESCHEDULE_JOB_ON_FINISH);
            // Job is already complete, return false to indicate no further work
            return (false);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Only job starts are handled; a plain service start is not restarted
        return START_NOT_STICKY;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // A job stopped by the system is not rescheduled; a TimerJob already queued still runs and
        // calls jobFinished.
        return false;
    }
}
