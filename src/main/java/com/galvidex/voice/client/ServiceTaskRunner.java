package com.galvidex.voice.client;

import com.galvidex.voice.system.ScheduledTaskRunner;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

/**
 * Service task runner that executes runnables on a background thread after a
 * specified delay.  This class is safe to be used from multiple threads.
 */
public final class ServiceTaskRunner implements ScheduledTaskRunner {
	
	/** Number of background threads used to run service runnables. */
	private static final int THREAD_POOL_THREAD_COUNT = 2;
	
	/** Timeout for waiting for a shutdown attempt to finish. */
	private static final int LONG_SHUTDOWN_WAIT_TIMEOUT_MSECS = 30 * 1000;
	
	/** Timeout for waiting for a shutdownNow attempt to finish. */
	private static final int SHORT_SHUTDOWN_WAIT_TIMEOUT_MSECS = 250;

	/** Logger. */
	private static final PTAPILoggerDecorator LOGGER = new PTAPILoggerDecorator(PTAPIServiceLogger.get(), ServiceTaskRunner.class.getSimpleName() + " : ");
	
	/** Service runnables will run on these threads. */
	private final ScheduledExecutorService mScheduledExecutorService;
	
	/** If set, runnables will be ignored. */
	private volatile boolean mIsStopped;
	
	/**
	 * Creates a new service task runner with a default thread pool thread
	 * count.
	 */
	public ServiceTaskRunner() {
		// The default pool has two threads, so at most two tasks run at the same time.
		mScheduledExecutorService = new ScheduledThreadPoolExecutor(THREAD_POOL_THREAD_COUNT);
		mIsStopped = false;
	}
	
	/**
	 * Creates a new service task runner with a specified thread pool thread
	 * count.
	 *
	 * @param threadCount number of threads in the thread pool.
	 */
	public ServiceTaskRunner(int threadCount) {
		mScheduledExecutorService = new ScheduledThreadPoolExecutor(threadCount);
		mIsStopped = false;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isStopped() {
		return mIsStopped;
	}

	/** {@inheritDoc} */
	@Override
	public void schedule(Runnable runnable, int delay, TimeUnit timeUnit) {
		// The flag only filters new requests. Once shut down, the executor itself rejects anything
		// that slips past this check.
		if (!mIsStopped) {
			mScheduledExecutorService.schedule(new ExceptionSafeRunnable(runnable), delay, timeUnit);
		} else {
			LOGGER.log(Level.INFO, "Ignoring schedule request, currently shutting down");
		}
	}
	
	/**
	 * Tells the thread pool and task runner that no new tasks will be run
	 * or scheduled, and shuts down the thread pool after all scheduled tasks
	 * have finished executing.
	 */
	public void shutdown() {
		// The runner is stopped first so that tasks which reschedule themselves, such as
		// UpdateStatsTask, are dropped instead of keeping the pool busy until the timeout.
		stop();
		
		mScheduledExecutorService.shutdown();
		
		try {
			// Waits up to 30 seconds. By default, ScheduledThreadPoolExecutor still runs delayed
			// tasks queued before shutdown. The result is ignored, and shutdownNow then interrupts
			// whatever remains.
			mScheduledExecutorService.awaitTermination(LONG_SHUTDOWN_WAIT_TIMEOUT_MSECS, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			// NOTE: This exception is thrown if this thread is
			//       interrupted. This could happen if it is shutting down.
		}
		mScheduledExecutorService.shutdownNow();
	}
	
	/**
	 * Tells the thread pool and task runner that no new tasks will be run
	 * or scheduled, and shuts down the thread pool without letting currently
	 * executing or scheduled tasks finish.
	 */
	public void shutdownNow() {
		stop();
		
		// This interrupts running tasks and discards queued ones, then waits at most 250 ms for
		// them to end.
		mScheduledExecutorService.shutdownNow();
		
		try {
			mScheduledExecutorService.awaitTermination(SHORT_SHUTDOWN_WAIT_TIMEOUT_MSECS, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			// NOTE: Ignore interrupts
		}
	}

	/** {@inheritDoc} */
	@Override
	public void stop() {
		mIsStopped = true;
	}

	/**
	 * Wrapper for the real runnable. This catches anything thrown by the real
	 * runnable and logs it, then rethrows it wrapped in a
	 * {@link RuntimeException}.
	 */
	final class ExceptionSafeRunnable implements Runnable {
		
		/** Real runnable that will be run. */
		private final Runnable mWrappedRunnable;

		ExceptionSafeRunnable(Runnable wrappedRunnable) {
			this.mWrappedRunnable = wrappedRunnable;
		}

		@Override
		public void run() {
			try {
				mWrappedRunnable.run();
			} catch (Throwable t) {
				LOGGER.log(Level.SEVERE, "Scheduled runnable threw an exception", t);
				// An exception thrown here is stored in the ScheduledFuture, which no caller
				// reads, so the log line above is the only trace of the failure.
				throw new RuntimeException("Scheduled runnable failed", t);
			}
		}
	}
}
