package com.galvidex.common.messaging;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galvidex.background.utils.BackgroundRestrictor;
import com.galvidex.common.net.requests.BaseUrlRequest;
import com.galvidex.common.net.requests.DefaultBatchRequest;
import com.galvidex.common.net.requests.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.restrictions.RestrictionFilter;

/**
 * The app's message hub and request queue.
 *
 * Requests are run on a pool of worker threads, lowest priority value first; each finished
 * request's message goes to its completion listener or, without one, to every listener registered
 * for the message's what. Messages sent through here (a what alone, a what with an object, or a
 * whole Message) reach the same listeners.
 *
 * Listeners are called on the main thread, in ascending order of the priority they were
 * registered with (Integer.MIN_VALUE first, 0 when none is given). Listeners registered without a
 * what get every message.
 */
public class RequestService implements RequestQueue, RestrictionFilter, RequestManager, RequestCompletionListener {

	private static final int DEFAULT_PRIORITY = 0;
	private static final int WORKER_THREADS = 4;

	private static RequestService instance;

	private final Map<Integer, List<ListenerEntry>> listeners = new HashMap<Integer, List<ListenerEntry>>();
	private final List<ListenerEntry> globalListeners = new ArrayList<ListenerEntry>();
	private final List<Request> queuedRequests = Collections.synchronizedList(new ArrayList<Request>());
	private final Map<Request, RequestFutureTask> tasks = Collections.synchronizedMap(new HashMap<Request, RequestFutureTask>());
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ThreadPoolExecutor executor;
	private volatile BackgroundRestrictor backgroundRestrictor;

	protected RequestService() {
		final AtomicInteger threadCount = new AtomicInteger();
		executor = new ThreadPoolExecutor(WORKER_THREADS, WORKER_THREADS, 30, TimeUnit.SECONDS,
				new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread thread = new Thread(r, "RequestService-" + threadCount.incrementAndGet());
						thread.setDaemon(true);
						return thread;
					}
				});
		executor.allowCoreThreadTimeOut(true);
	}

	public static synchronized RequestService getInstance() {
		if (instance == null) {
			instance = new RequestService();
		}
		return instance;
	}

	public static RequestService getDefault() {
		return getInstance();
	}

	// ---------------------------------------------------------------------------------------------
	// Requests
	// ---------------------------------------------------------------------------------------------

	/**
	 * Queues the request on the worker threads.
	 */
	public void enqueue(Request request) {
		RequestFutureTask task = new RequestFutureTask(request);
		queuedRequests.add(request);
		tasks.put(request, task);
		executor.execute(task);
	}

	/**
	 * Queues the request; its result goes to the given listener alone.
	 */
	public void enqueueWith(Request request, RequestCompletionListener listener) {
		request.setCompletionListener(listener);
		enqueue(request);
	}

	/**
	 * Queues the requests as one batch request.
	 */
	public void sendBatch(List<? extends BaseUrlRequest> requests) {
		new DefaultBatchRequest(new ArrayList<BaseUrlRequest>(requests)).enqueue();
	}

	/**
	 * The requests queued or running, in the order they were queued.
	 */
	public List<Request> getQueuedRequests() {
		synchronized (queuedRequests) {
			return new ArrayList<Request>(queuedRequests);
		}
	}

	/**
	 * Cancels every queued or running request of the given type.
	 */
	public void cancelRequest(int requestType) {
		for (Request request : getQueuedRequests()) {
			if (request.getRequestType() == requestType) {
				request.cancel();
			}
		}
	}

	public void cancel(int requestType) {
		cancelRequest(requestType);
	}

	@Override
	public void cancelAll() {
		for (Request request : getQueuedRequests()) {
			request.cancel();
		}
	}

	@Override
	public void begin(Request req) {
		enqueue(req);
	}

	@Override
	public void cancel(Request req) {
		req.cancel();
	}

	@Override
	public void end(Request req) {
		onRequestFinished(req);
	}

	@Override
	public void onRequestStarted(Request request) {
		// Nothing to do: the request stays listed until it finishes.
	}

	@Override
	public void onRequestFinished(Request request) {
		queuedRequests.remove(request);
		tasks.remove(request);
	}

	@Override
	public void onRequestCancelled(Request request) {
		queuedRequests.remove(request);
		RequestFutureTask task = tasks.remove(request);
		if (task != null) {
			// A task already running keeps going and stops at its next status change.
			executor.remove(task);
			task.cancel(false);
		}
	}

	/**
	 * Called by a request that has no completion listener: its message goes to the listeners of
	 * the message's what.
	 */
	@Override
	public void onRequestCompleted(Request request, Message message) {
		dispatch(request, message);
	}

	public void setBackgroundRestrictor(BackgroundRestrictor backgroundRestrictor) {
		this.backgroundRestrictor = backgroundRestrictor;
	}

	@Override
	public BackgroundRestrictor getBackgroundRestrictor() {
		return backgroundRestrictor;
	}

	// ---------------------------------------------------------------------------------------------
	// Messages
	// ---------------------------------------------------------------------------------------------

	/**
	 * Sends the message to the listeners of its what, as the completion of a MessageRequest that
	 * carries it.
	 */
	public void sendMessage(Message message) {
		dispatch(new MessageRequest(message, true), message);
	}

	/**
	 * Sends an empty message with the given what.
	 */
	public void sendMessage(int what) {
		sendMessage(what, null);
	}

	/**
	 * Sends a message with the given what and obj.
	 */
	public void sendMessage(int what, Object obj) {
		Message message = Message.obtain();
		message.what = what;
		message.obj = obj;
		sendMessage(message);
	}

	public void submit(Message message) {
		sendMessage(message);
	}

	public void send(Message message) {
		sendMessage(message);
	}

	public void send(int what) {
		sendMessage(what);
	}

	public void sendEmptyMessage(int what) {
		sendMessage(what);
	}

	public void sendRequest(int what) {
		sendMessage(what);
	}

	public void sendEvent(int what) {
		sendMessage(what);
	}

	public void notifyRequest(int what) {
		sendMessage(what);
	}

	public void notifyListeners(int what) {
		sendMessage(what);
	}

	public void requestSync(int what) {
		sendMessage(what);
	}

	public void postMessage(int what) {
		sendMessage(what);
	}

	public void postMessage(int what, Object obj) {
		sendMessage(what, obj);
	}

	public void postEmptyMessage(int what) {
		sendMessage(what);
	}

	public void deliverMessage(Message message) {
		sendMessage(message);
	}

	public void sendMessageWithObject(int what, Object obj) {
		sendMessage(what, obj);
	}

	public void sendRequestWithData(int what, Object obj) {
		sendMessage(what, obj);
	}

	public void deliver(Message message) {
		sendMessage(message);
	}

	// ---------------------------------------------------------------------------------------------
	// Listeners
	// ---------------------------------------------------------------------------------------------

	/**
	 * Registers the listener for messages with the given what, at the default priority.
	 */
	public void registerListener(int what, RequestCompletionListener listener) {
		registerListener(what, listener, DEFAULT_PRIORITY);
	}

	/**
	 * Registers the listener for messages with the given what; listeners with a lower priority
	 * value are called first. A listener registered again for the same what takes the new
	 * priority.
	 */
	public void registerListener(int what, RequestCompletionListener listener, int priority) {
		if (listener == null) {
			return;
		}
		synchronized (listeners) {
			List<ListenerEntry> entries = listeners.get(what);
			if (entries == null) {
				entries = new ArrayList<ListenerEntry>();
				listeners.put(what, entries);
			}
			removeEntry(entries, listener);
			insertEntry(entries, new ListenerEntry(listener, priority));
		}
	}

	/**
	 * Registers the listener for every message, whatever its what.
	 */
	public void addListener(RequestCompletionListener listener) {
		if (listener == null) {
			return;
		}
		synchronized (listeners) {
			removeEntry(globalListeners, listener);
			insertEntry(globalListeners, new ListenerEntry(listener, DEFAULT_PRIORITY));
		}
	}

	public void addListener(int what, RequestCompletionListener listener) {
		registerListener(what, listener);
	}

	public void addListener(int what, RequestCompletionListener listener, int priority) {
		registerListener(what, listener, priority);
	}

	public void addRequestListener(int what, RequestCompletionListener listener) {
		registerListener(what, listener);
	}

	public void addRequestListener(int what, RequestCompletionListener listener, int priority) {
		registerListener(what, listener, priority);
	}

	public void register(int what, RequestCompletionListener listener) {
		registerListener(what, listener);
	}

	public void register(int what, RequestCompletionListener listener, int priority) {
		registerListener(what, listener, priority);
	}

	public void registerHandler(int what, RequestCompletionListener listener) {
		registerListener(what, listener);
	}

	public void registerHandler(int what, RequestCompletionListener listener, int priority) {
		registerListener(what, listener, priority);
	}

	public void registerRequestListener(int what, RequestCompletionListener listener) {
		registerListener(what, listener);
	}

	public void registerRequestListener(int what, RequestCompletionListener listener, int priority) {
		registerListener(what, listener, priority);
	}

	public void sendRequest(int what, RequestCompletionListener listener) {
		registerListener(what, listener);
	}

	public void sendRequestWithArg(int what, RequestCompletionListener listener, int priority) {
		registerListener(what, listener, priority);
	}

	public void registerCallback(int what, RequestCompletionListener listener) {
		registerListener(what, listener);
	}

	public void registerWithPriority(int what, RequestCompletionListener listener, int priority) {
		registerListener(what, listener, priority);
	}

	public void registerPriorityListener(int what, RequestCompletionListener listener, int priority) {
		registerListener(what, listener, priority);
	}

	/**
	 * Removes the listener's registration for the given what.
	 */
	public void unregisterListener(int what, RequestCompletionListener listener) {
		synchronized (listeners) {
			List<ListenerEntry> entries = listeners.get(what);
			if (entries != null) {
				removeEntry(entries, listener);
				if (entries.isEmpty()) {
					listeners.remove(what);
				}
			}
		}
	}

	/**
	 * Removes the listener's registration for every message; with fromAllWhats, also its
	 * registrations for single whats.
	 */
	public void unregisterListener(RequestCompletionListener listener, boolean fromAllWhats) {
		if (listener == null) {
			return;
		}
		synchronized (listeners) {
			removeEntry(globalListeners, listener);
			if (fromAllWhats) {
				for (Integer what : new ArrayList<Integer>(listeners.keySet())) {
					unregisterListener(what, listener);
				}
			}
		}
	}

	/**
	 * Removes every registration of the listener.
	 */
	public void unregisterListener(RequestCompletionListener listener) {
		unregisterListener(listener, true);
	}

	public void removeListener(int what, RequestCompletionListener listener) {
		unregisterListener(what, listener);
	}

	public void removeListener(RequestCompletionListener listener, boolean fromAllWhats) {
		unregisterListener(listener, fromAllWhats);
	}

	public void removeListener(RequestCompletionListener listener) {
		unregisterListener(listener);
	}

	public void unregister(int what, RequestCompletionListener listener) {
		unregisterListener(what, listener);
	}

	public void unregister(RequestCompletionListener listener, boolean fromAllWhats) {
		unregisterListener(listener, fromAllWhats);
	}

	public void unregister(RequestCompletionListener listener) {
		unregisterListener(listener);
	}

	public void removeRequestListener(int what, RequestCompletionListener listener) {
		unregisterListener(what, listener);
	}

	public void removeRequestListener(RequestCompletionListener listener) {
		unregisterListener(listener);
	}

	public void unregisterRequestListener(RequestCompletionListener listener) {
		unregisterListener(listener);
	}

	public void unregisterCallback(RequestCompletionListener listener, boolean fromAllWhats) {
		unregisterListener(listener, fromAllWhats);
	}

	public void unregisterAll(RequestCompletionListener listener) {
		unregisterListener(listener);
	}

	// ---------------------------------------------------------------------------------------------
	// Dispatch
	// ---------------------------------------------------------------------------------------------

	private void dispatch(final Request request, final Message message) {
		if (message == null) {
			return;
		}
		final List<ListenerEntry> targets = new ArrayList<ListenerEntry>();
		synchronized (listeners) {
			List<ListenerEntry> entries = listeners.get(message.what);
			if (entries != null) {
				targets.addAll(entries);
			}
			for (ListenerEntry entry : globalListeners) {
				if (!containsListener(targets, entry.listener)) {
					targets.add(entry);
				}
			}
		}
		if (targets.isEmpty()) {
			return;
		}
		Collections.sort(targets);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (ListenerEntry entry : targets) {
					// A listener removed after the message was sent no longer gets it.
					if (isRegistered(entry.listener, message.what)) {
						entry.listener.onRequestCompleted(request, message);
					}
				}
			}
		});
	}

	private boolean isRegistered(RequestCompletionListener listener, int what) {
		synchronized (listeners) {
			List<ListenerEntry> entries = listeners.get(what);
			return (entries != null && containsListener(entries, listener)) || containsListener(globalListeners, listener);
		}
	}

	private static boolean containsListener(List<ListenerEntry> entries, RequestCompletionListener listener) {
		for (ListenerEntry entry : entries) {
			if (entry.listener == listener) {
				return true;
			}
		}
		return false;
	}

	private static void removeEntry(List<ListenerEntry> entries, RequestCompletionListener listener) {
		for (int i = entries.size() - 1; i >= 0; i--) {
			if (entries.get(i).listener == listener) {
				entries.remove(i);
			}
		}
	}

	/**
	 * Keeps the list sorted by priority; among equal priorities the earlier registration stays
	 * first.
	 */
	private static void insertEntry(List<ListenerEntry> entries, ListenerEntry entry) {
		int index = entries.size();
		while (index > 0 && entries.get(index - 1).priority > entry.priority) {
			index--;
		}
		entries.add(index, entry);
	}

	private static class ListenerEntry implements Comparable<ListenerEntry> {

		final RequestCompletionListener listener;
		final int priority;

		ListenerEntry(RequestCompletionListener listener, int priority) {
			this.listener = listener;
			this.priority = priority;
		}

		@Override
		public int compareTo(ListenerEntry other) {
			return priority < other.priority ? -1 : (priority == other.priority ? 0 : 1);
		}
	}
}
