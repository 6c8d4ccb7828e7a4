package com.galvidex.common.net.requests;

import android.os.Message;

import app.device2.DeviceInformation;
import timber.log.Timber;
import app.restrictions.RestrictionFilter;
import app.restrictions.RestrictionRecord;
import app.trace.StackTraceFramesKt;

import com.galvidex.background.utils.BackgroundRestrictor;
import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.common.app.PingerApplication;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.messaging.HandleException;
import com.galvidex.pingerrestrequest.request.exception.InvalidResponseException;
import com.galvidex.common.messaging.MessageHelper;
import com.galvidex.common.messaging.RequestCompletionListener;
import com.galvidex.common.messaging.RequestQueue;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.pingerrestrequest.request.exception.ResponseTimeoutException;
import com.galvidex.pingerrestrequest.request.secure.AuthorizationException;
import com.galvidex.pingerrestrequest.request.secure.ForbiddenException;
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager;
import com.galvidex.pingerrestrequest.util.state.StateChecker;
import com.galvidex.textfree.call.util.MessageFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.logging.Level;

import javax.inject.Inject;

import toothpick.Scope;
import toothpick.Toothpick;

/**
 * Parent of all requests with basic request defs.
 */
@SuppressWarnings({"UnusedDeclaration"})
public abstract class Request implements Callable<Message>, Comparable<Request> {

	// Set by retry() to the result of the second run. call() then returns and delivers it in place
	// of the failed attempt's message.
	protected Message retryMessage;
	// True only while retry() runs the nested call(). deliver() skips that run, so the outer call
	// delivers the result once.
	protected boolean retrying = false;
	private RequestQueue queue;
	private int requestType = 0;

	@Inject
	protected ConnectionManager connectionManager;
	@Inject
	DeviceInformation deviceInformation;
	@Inject
	CrashlyticsLogger crashlyticsLogger;
	@Inject
	StateChecker stateChecker;
	@Inject
	MessageFactory messageFactory;
	@Inject
	PingerLogger pingerLogger;
	private boolean suppressed;
	private boolean retried;
	private boolean enabled;
	private Integer priority = 0;
	private RequestCompletionListener completionListener;
	// Status codes: 0 idle, 100 queued, 200 executing, 300 delivering, 400 complete, -100 cancelled
	private int status;
	private int requestId;

	/**
	 * Id for generating request ids, each new request increments
	 * it and takes the result as its id.
	 *
	 */
	private static int lastRequestId;

	protected Request(int requestType) {
		this(RequestService.getInstance(), requestType);
	}

	protected Request(RequestQueue queue, int requestType) {
		this.queue = queue;
		this.requestType = requestType;
		// Ids start at 1 and follow creation order across all request types.
		synchronized (Request.class) { this.requestId = ++lastRequestId; }
		// Injection has to run before the log line below, which uses pingerLogger.
		Scope appScope = Toothpick.openScope(PingerApplication.getInstance());
		Toothpick.inject(this, appScope);
		if (shouldLog()) {
			pingerLogger.logToUnifiedLogger(Level.INFO, getClass().getSimpleName() + "(" + requestType + ") / id = " + requestId);
		}
	}

	public void setSuppressed(boolean suppress){
		suppressed = suppress;
	}

	public boolean isSuppressed() {
		return suppressed;
	}

	public RequestCompletionListener getCompletionListener() {
		return completionListener;
	}

	public int getStatus() {
		return status;
	}

	public int getRequestId() {
		return requestId;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getPriority() {
		return priority;
	}

	public void setCompletionListener(RequestCompletionListener listener) {
		completionListener = listener;
	}

	// Once the status is cancelled (-100) it can no longer change through here. Any later call
	// throws RequestCancelledException instead.
	protected synchronized void setStatus(int status) {
		// Check for cancelation before setting status
		throwIfCancelled();

		this.status = status;
	}

	public void setRetried(boolean retried) {
		this.retried = retried;
	}

	// False by default, so the tablet network-error retry in handleError only happens in
	// subclasses that return true.
	public boolean canRetry() {
		return false;
	}

	/**
	 * Posts the request to the request service.
	 */
	public void enqueue() {
		// Enqueueing starts from idle status 0 and moves the request to queued (100).
		stateChecker.checkState(status, 0);
		setStatus(100);
		RequestService.getInstance().enqueue(this);
	}

	/**
	 * Same as {@link #enqueue()}.
	 */
	public void send() {
		enqueue();
	}

	/**
	 * Queues the request and delivers the result to the given listener.
	 */
	public void enqueueWith(final RequestCompletionListener listener) {
		RequestService.getInstance().enqueueWith(this, listener);
	}

	public boolean isRetried() {
		return retried;
	}

	/**
	 * Method is final, never override or override at your own risk !!
	 *
	 * Returns the restriction message if background restrictions stop the
	 * request, otherwise the delivered message, which is the retry message
	 * if the request had to be retried.
	 *
	 */
	@Override
	public final Message call() {
		Message restrictedMessage = null;

		// Background restriction applies only when the request is a RestrictionRecord and its
		// queue is a RestrictionFilter.
		if (this instanceof RestrictionRecord && queue instanceof RestrictionFilter) {
			restrictedMessage = BackgroundRestrictor.getRestrictedMessage(RestrictionRecord.class.cast(this), RestrictionFilter.class.cast(queue));
		}

		// A restricted request is marked cancelled and returned without running. It is not
		// delivered, and the queue gets no start or finish notice.
		if (restrictedMessage != null) {
			setStatus(-100);
			return restrictedMessage;
		}

		Message released = null;
		try {
			// The queue can be null. The finally block pairs every onRequestStarted with
			// onRequestFinished, even when the request or its retry throws.
			if (queue != null) {
				queue.onRequestStarted(this);
			}
			released = messageFactory.obtainMessage();
			released.what = (getRequestType());
			try {
				// Throws if the request was cancelled before starting; the catch below turns that
				// into arg1 -9.
				setStatus(200);
				performRequest(released);
				setStatus(300);
			} catch (Throwable th) {
				// handleError may call retry(), which runs this method again and fills
				// retryMessage.
				handleError(th, released);
				if (retryMessage != null) {
					// If the request was cancelled, return the retry message right away.
					if (status == -100) {
						return retryMessage;
					}
					else {
						// The retry's message replaces the failed one and is delivered below.
						released = retryMessage;
					}
				}
			}

			try {
				// Delivery errors are only logged, so the request still reaches complete status.
				deliver(released);
			} catch (Throwable th) {
				pingerLogger.logThrowable(Level.SEVERE, th);
			}

			// Idle or cancelled requests keep their status instead of becoming complete (400).
			if (getStatus() != 0 && getStatus() != -100) {
				setStatus(400);
			}
		} finally {
			if (queue != null) {
				queue.onRequestFinished(this);
			}
		}
		return released;
	}

	/**
	 * Cancels a request optimistically, as it may already be running
	 */
	public synchronized void cancel() {
		// Only the first cancel changes the status and notifies the queue. A running call()
		// notices it at its next setStatus.
		if (status != -100) {
			status = -100;
			if (queue != null) {
				queue.onRequestCancelled(this);
			}
		}
	}

	/**
	 * Throws a cancellation exception if the request has been canceled
	 *
	 */
	protected void throwIfCancelled() {
		if (getStatus() == -100) {
			throw new RequestCancelledException();
		}
	}

	@Override
	public int compareTo(Request another) {
		// Natural order is ascending priority value, so 0 sorts before 1.
		return priority.compareTo(another.getPriority());
	}

	/**
	 * Returns the request type, also used as the delivered message's what
	 */
	public int getRequestType() {
		return requestType;
	}

	protected void handleError(Throwable th, Message released) {
		boolean tablet = deviceInformation.isTablet();

		// FileNotFoundException is an IOException, so it must be tested first to get -7 rather
		// than -2.
		if (th instanceof FileNotFoundException) {
			released.arg1 = (-7);
		} else if (th instanceof IOException) {
			released.arg1 = (-2);
		} else if (th instanceof HandleException) {
			released.arg1 = (-5);
		} else if (th instanceof InvalidResponseException) {
			released.arg1 = (-4);
			released.arg2 = (InvalidResponseException.class.cast(th).getResponseCode());
			if (released.arg2 == 408) {
				connectionManager.onTimeout();
			}
		} else if (th instanceof ResponseTimeoutException) {
			// A timeout is reported like an InvalidResponseException with code 408, so receivers
			// see the same arg1 and arg2 for both.
			released.arg1 = (-4);
			released.arg2 = (408);
			connectionManager.onTimeout();
		} else if (th instanceof AuthorizationException) {
			released.arg1 = (-8);
		} else if (th instanceof RequestCancelledException) {
			released.arg1 = (-9);
		} else if (th instanceof ForbiddenException) {
			released.arg1 = (-12);
		} else {
			released.arg1 = (-1);
		}

		boolean retry = false;
		// Only on tablets: a network IOException overwrites arg2 with -10 and may retry.
		// FileNotFoundException is excluded.
		if (tablet) {
			if (th instanceof IOException && !(th instanceof FileNotFoundException)) {
				released.arg2 = -10;
				retry = canRetry();
			}
		}

		Timber.e(th);
		logError(th, released);

		// Set after logging, so receivers get the throwable itself in obj.
		released.obj = (th);

		// The retry runs after this message is filled, and call() then swaps in the retry's
		// message.
		if (retry) {
			retry();
		}
	}

	private void logError(Throwable th, Message released) {
		crashlyticsLogger.logThrowable(StackTraceFramesKt.addInstanceStackFrame(th, this), released.toString());
	}

	/**
	 * This method should always be overridden, so be warned if you
	 * don't know what you are doing !
	 *
	 * @throws Exception Generic exception for whatever is thrown
	 * 					 from whatever is inside the method.
	 */
	protected abstract void performRequest(Message msg) throws Exception;

	/**
	 * Whether the request is neither cancelled nor complete.
	 */
	public boolean isActive() {
		// Idle, queued, executing and delivering (0 to 300) all count as active.
		return status != -100 && status != 400;
	}

	/**
	 * Same as {@link #isActive()}.
	 */
	public boolean isRunning() {
		return isActive();
	}

	/**
	 * Same as {@link #isActive()}.
	 */
	public boolean isInProgress() {
		return isActive();
	}

	/**
	 * Determines if the request should be logged to the unified logger.
	 * Default is true.
	 */
	public boolean shouldLog() {
		return true;
	}

	/**
	 * Whether the request is ready to be executed.
	 */
	public boolean isReady() {
		return true;
	}

	/**
	 * Delivers the message to the completion listener, or to the
	 * request service if there is none.
	 *
	 * @param rtn Message being delivered to the request holder
	 */
	protected void deliver(Message rtn) {
		// Skips the nested run inside retry(); the outer call() delivers its result.
		if (retrying) {
			return;
		}

		if (shouldLog()) {
			if (MessageHelper.isError(rtn)) {
				pingerLogger.logMessage(Level.SEVERE, rtn);
			} else {
				pingerLogger.logMessage(Level.INFO, rtn);
			}
		}

		if (retrying) {
			return;
		}

		// Read once, so the listener checked for null is the one that gets called.
		RequestCompletionListener listener = completionListener;
		if (listener != null) {
			listener.onRequestCompleted(this, rtn);
		} else {
			RequestService.getInstance().onRequestCompleted(this, rtn);
		}
	}

	/**
	 * Runs the request once more on the current thread; the result
	 * is kept as the retry message. A request is retried only once.
	 *
	 */
	protected void retry() {
		// A request is retried at most once, and a second failure only logs. The nested call()
		// runs synchronously on this thread and reports start and finish to the queue again.
		if (!isRetried()) {
			setRetried(true);
			Timber.tag("Request").d("Failed, retrying request : %s", getClass().getSimpleName());
			retrying = true;
			retryMessage = call();
			retrying = false;
		} else {
			Timber.tag("Request").d("Failed, already retried : %s", getClass().getSimpleName());
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Gives access to the enclosing request.
	 *
	 */
	public abstract class RequestHolder<R extends Request> {

		/**
		 * The cast is unchecked. R must match the enclosing request's class, or the caller gets a
		 * ClassCastException.
		 */
		@SuppressWarnings("unchecked")
		public R getRequest() {
			return (R) Request.this;
		}
	}
}
