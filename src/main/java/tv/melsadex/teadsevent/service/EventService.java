package tv.melsadex.teadsevent.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import common.EventConfig;
import common.EventLog;
import common.EventRequest;
import common.EventRequestCallback;
import common.EventStore;
import common.EventUtils;
import common.HttpClient;
import common.HttpClientProvider;
import common.HttpRequest;
import common.RemoteLogger;
import common.SdkLog;
import common.StoredEvent;

import tv.melsadex.teadsevent.StartServiceReceiver;

public class EventService extends MessageQueueService
{

	private static final Integer alarmRequestCode = 1;
	private final List<EventRequest> activeRequests;
	private HttpClient               client;
	private HttpClientProvider             clientFactory;

	public EventService()
	{
		super("Melsadex.EventService");
		activeRequests = new ArrayList<>();
	}


	private void sendEvent(StoredEvent event)
	{

		// Nothing to do if events can't be sent or the event has no url
		if (!EventUtils.canSendEvents(this) || event == null || event.getUrl() == null) return;

		if (client == null) initClient();

		// No client is treated as a failed attempt and rescheduled.
		if (client == null)
		{
			retryEvent(event);
			return;
		}

		HttpRequest.Builder builder = this.clientFactory.newRequestBuilder();

		// No request builder is treated as a failed attempt and rescheduled.
		if (builder == null)
		{
			retryEvent(event);
			return;
		}

		try
		{
			builder.url(event.getUrl());

		} catch (IllegalArgumentException e)
		{
			// Push the try count past the limit so the event gets removed
			event.setTryCount(EventConfig.MAX_TRY_COUNT + 1);
			// retryEvent adds one more, so the count ends two past the limit. With MAX_TRY_COUNT
			// 5: set to 6, becomes 7, and the event is deleted.
			retryEvent(event);
			SdkLog.log("EventService", "Event Module malformed url");
			return;
		}

		final HttpRequest request = builder.header("User-Agent", EventUtils.getUserAgent(this)).build();


		startRequest(new EventRequest(event, this.client.newCall(request)));
	}

	public static void completeRequest(EventService service, EventRequest request)
	{
		service.finishRequest(request);
	}

	/**
	 * Returns true when stored events were passed to sendEvent and a request is active; false
	 * tells handleMessage to stop for this start.
	 */
	private boolean sendStoredEvents()
	{
		//If events can't be sent don't do anything
		if(!EventUtils.canSendEvents(this))return false;

		//Get the stored events
		List<StoredEvent> events = EventStore.get(this).getEvents();

		//If no events found at all we only plan the next launch
		if (events == null || events.size() == 0)
		{
			// Nothing to send, so only the alarm for the earliest pending retry is armed.
			scheduleNextLaunch();
			return false;
		}

		//If some are still here we are sending them
        for (StoredEvent event : events)
        {
            sendEvent(event);
        }

		// No request was started, so only the next launch is planned.
		if (this.activeRequests.isEmpty())
		{
			scheduleNextLaunch();
			return false;
		}

		return true;
	}

	private void scheduleNextLaunch()
	{
		StoredEvent nextEvent;

		EventStore.get(this).open();
		nextEvent = EventStore.get(this).getNextEvent();
		if (nextEvent == null)
		{
			EventStore.get(this).close();
			EventLog.log("EventService", "No event to plan next launch");
			return;
		}

		Intent intent = new Intent(this, StartServiceReceiver.class);
		// The fixed request code yields the same PendingIntent each time, so setting the alarm
		// replaces any earlier one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, EventService.alarmRequestCode,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager manager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP fires at the wall-clock next try date and wakes the device.
		manager.set(AlarmManager.RTC_WAKEUP, nextEvent.getNextTryDate().getTime(), pendingIntent);

		EventStore.get(this).close();
		EventLog.log("EventService", "Next launch plan for " + nextEvent.getNextTryDate().toString());

	}

	private void startRequest(EventRequest request)
	{
		// avoid to send twice same request
		if (this.activeRequests.contains(request)) return;

		// Tracked until finishRequest removes it; the service stops once this list is empty.
		this.activeRequests.add(request);

		request.enqueue(new EventRequestCallback(this, request));
	}

	public static void scheduleRetry(EventService service, StoredEvent event)
	{
		service.retryEvent(event);
	}

	private void initClient()
	{
		this.clientFactory = new HttpClientProvider();
		this.client = this.clientFactory.getClient();
		if(this.client!=null)
		this.client.setTimeout(EventConfig.REQUEST_TIMEOUT_MS.intValue(), TimeUnit.MILLISECONDS);
	}

	private void finishRequest(EventRequest request)
	{
		if (request == null || this.activeRequests == null) return;
		synchronized (this.activeRequests)
		{
			this.activeRequests.remove(request);

			// stopSelf only if there is no pending request
			if (this.activeRequests.isEmpty())
			{
				// The next alarm is armed before stopping so that remaining events get retried
				// later.
				scheduleNextLaunch();
				stopSelf();
			}

		}
	}

	/**
	 * Counts one more attempt and sets the next try date from that count. First failure: 0 becomes
	 * 1, and the next try is now plus FIRST_RETRY_DELAY. Counts above 5 keep the previous date.
	 */
	private void retryEvent(StoredEvent event)
	{
		Date now = new Date();

		event.setTryCount(event.getTryCount() + 1);
		event.setLastTryDate(now);

		switch (event.getTryCount())
		{
		case 1:
			event.setNextTryDate(new Date(now.getTime() + EventConfig.FIRST_RETRY_DELAY));
			break;
		case 2:
			event.setNextTryDate(new Date(now.getTime() + EventConfig.SECOND_RETRY_DELAY));
			break;
		case 3:
			event.setNextTryDate(new Date(now.getTime() + EventConfig.THIRD_RETRY_DELAY));
			break;
		case 4:
			event.setNextTryDate(new Date(now.getTime() + EventConfig.FOURTH_RETRY_DELAY));
			break;
		case 5:
			event.setNextTryDate(new Date(now.getTime() + EventConfig.FIFTH_RETRY_DELAY));
			break;
		default:
			break;
		}

		// Past the limit the event is deleted rather than updated.
		if (event.getTryCount() > EventConfig.MAX_TRY_COUNT)
		{
			EventStore.get(this).deleteEvent(event);
			try
			{
				RemoteLogger.getInstance(this).log("RemoveEvent",
						new Object[] { "eventModuleVersion","2.2.15","osVersion",Build.VERSION.SDK_INT + "","tryCount","-1"});
			}catch (Exception e)
			{
				SdkLog.log("EventService", "Sumologic exception");
			}
		} else
		{
			EventStore.get(this).updateEvent(event);
		}
	}

	/*
		Handles a start request; the intent may carry the id of an event to send.
	*/
	@Override
	protected void handleMessage(final Message message)
	{
		// -1 means the intent carried no event id.
		long eventId = -1;

		if(message==null)return;

		Intent intent = (Intent) message.obj;
		if (intent != null) eventId = intent.getLongExtra("event_id", -1);
		if (this.client == null) initClient();


		synchronized (this.activeRequests)
		{
			// Case eventId null and activeRequest pending => do nothing
			if (eventId != -1 || this.activeRequests.size() <= 0)
			{
				if (eventId == -1)
				{
					// stopSelfResult stops only if arg1 is the most recent start id, so a newer
					// start keeps the service alive.
					if (!sendStoredEvents()) this.stopSelfResult(message.arg1);
					// Case an eventID have been found
				} else if (this.activeRequests.size() == 0)
				{
					if (!sendStoredEvents()) this.stopSelfResult(message.arg1);
				} else
				{
					StoredEvent event = EventStore.get(this).getEvent(eventId);
					if (event == null)
					{
						// Unknown id: the store is closed and this start ends. sendEvent below
						// then returns at once for the null event.
						EventStore.get(this).close();
						this.stopSelfResult(message.arg1);
					}
					this.sendEvent(event);
				}
			}
		}
	}
}
