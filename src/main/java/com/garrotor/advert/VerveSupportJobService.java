/*
 * Runs support work scheduled through JobScheduler. onStartJob starts a JobTask for the job id and
 * reports the work as ongoing, and the task's callback calls jobFinished without rescheduling.
 */
package com.garrotor.advert;

import android.app.job.JobParameters;
import android.app.job.JobService;

import java.lang.ref.WeakReference;

public final class VerveSupportJobService extends JobService {
	private static class JobCompletionCallback implements SupportTask.Callback {
		/**
		 * The weak reference keeps a pending callback from holding on to the service; if the
		 * service has been collected, completion is ignored.
		 */
		private final WeakReference<VerveSupportJobService> serviceRef;
		private final JobParameters params;

		JobCompletionCallback(VerveSupportJobService service, JobParameters params) {
			serviceRef = new WeakReference<>(service);
			this.params = params;
		}

		private VerveSupportJobService getService() {
			return serviceRef.get();
		}

		@Override
		public void onFinished(boolean success) {
			VerveSupportJobService service = getService();

			if (service != null) {
				service.clearTask();

				// We don't want the service reschedule after completion so we pass false
				service.jobFinished(params, false);
			}
		}
	}

	private JobTask jobTask;

	@Override
	public boolean onStartJob(JobParameters params) {
		int jobId = params.getJobId();
		// Negative ids mean there is nothing to run; returning false tells the system the job is
		// already done.
		if (jobId <= -1) {
			return false;
		}

		jobTask = new JobTask(getApplicationContext(), new JobCompletionCallback(this, params));
		jobTask.start(jobId);

		// Returning true keeps the job active until the callback calls jobFinished.
		return true;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		// False asks the system not to reschedule the job when it is stopped early.
		return false;
    }

	private void clearTask() {
		jobTask = null;
	}
}
