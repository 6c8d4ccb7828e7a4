/*
 * Keeps the TFProfile, persisted in private SharedPreferences, and reacts to request and store
 * results delivered through onRequestCompleted. Its central job is a long-poll loop: onLogged
 * calls poll, which submits a PollUserRequest. The result schedules a PollerTask on the shared
 * timer, either after the server's delay or after a growing back-off, and that task calls poll
 * again. getURL supplies the poll URL, fetching it once through a PollerConnectRequest while other
 * callers wait on lockPC. The service also keeps the list of unread incoming messages behind the
 * status-bar notification and plays the text tone through its Handler.
 */
package com.galvidex.textfree.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.galvidex.common.ads.AdManager;
import com.galvidex.common.app.PingerApplication;
import com.galvidex.common.app.PingerService;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.messaging.Messages;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.net.requests.Request;
import com.galvidex.common.net.requests.URLProvider;
import com.galvidex.common.net.requests.polling.PollUserRequest;
import com.galvidex.common.net.requests.polling.PollerConnectRequest;
import com.galvidex.common.store.StoreAction;
import com.galvidex.common.store.WebImageStore;
import com.galvidex.common.util.DBHelper;
import com.galvidex.common.util.StateHelper;
import com.galvidex.common.util.TimerSingleton;
import com.galvidex.facebook.FacebookManager;
import com.galvidex.textfree.R;
import com.galvidex.textfree.beans.TFProfile;
import com.galvidex.textfree.beans.TextMessage;
import com.galvidex.textfree.beans.Tone;
import com.galvidex.textfree.messages.MessageManager;
import com.galvidex.textfree.messages.NativeMessageManager;
import com.galvidex.textfree.net.requests.my.GetDefaultTextTone;
import com.galvidex.textfree.net.requests.my.GetTFHideAds;
import com.galvidex.textfree.net.requests.my.GetTFProfile;
import com.galvidex.textfree.net.requests.my.PostDefaultTextTone;
import com.galvidex.textfree.net.requests.phone.GetNumber;
import com.galvidex.textfree.net.requests.phone.PostNumber;
import com.galvidex.textfree.store.MediaObjectStore;
import com.galvidex.textfree.store.TFSettings;
import com.galvidex.textfree.store.TextMessageStore;
import com.galvidex.textfree.util.Helper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TimerTask;
import java.util.logging.Level;

public class TFService extends PingerService<TFProfile> implements URLProvider, Handler.Callback
{
    public static final String SCHEMA_CONTENT = "content";
    
    public static final String SCHEMA_SMS = "sms";

    public static final String SCHEMA_SMS_TO = "smsto";

    public static final String SCHEMA_TEXTFREE = "textfree";

    protected static final int NOTIFICATION_ID_NEW_MESSAGE = 1;

    private static final String SHARED_PREFERENCES_NAME = "com.galvidex.textfree.application";

    private static final String FACEBOOK_APPLICATION_ID = "YOUR_FACEBOOK_APP_ID";

    private static final String TIMER_NAME = "Textfree Timer";

    // poll retry delays in milliseconds, stepped through on consecutive poll errors
    private static final int[] POLLER_RESTART_DELAYS =
    { 1000, 5000, 10000, 15000, 20000, 25000, 30000, 35000,
            40000, 45000, 50000, 55000, 60000, 120000, 180000,
            240000, 300000 };

    private static final int POLLER_SOCKET_TIMEOUT = 30000;
    private static final int POLLER_CONNECT_TIMEOUT = 30000;

    /**
     * Guards pollUrl and reqPC; getURL waits on it and the 1027 result notifies it.
     */
    private final Object lockPC = new Object();

    private String pollUrl;

    private PollerConnectRequest reqPC;

    /**
     * Non-null while a poll is in flight; poll returns early while it is set, so poll never starts
     * a second request alongside it.
     */
    private PollUserRequest reqPU;

    /**
     * Index into POLLER_RESTART_DELAYS; it grows on each poll error and returns to 0 on the first
     * success.
     */
    private int pollerDelayIndex;

    private SharedPreferences preferences;

    protected static int STATE_FLAGS_READY = 16;

    /**
     * Incoming messages currently shown in the notification, in arrival order; the last one
     * supplies the ticker and the conversation link.
     */
    private List<TextMessage> notificationMessages = new ArrayList<TextMessage>();

    /**
     * Kept between calls so that an update without tick reuses the previous ticker text.
     */
    private String lastTicker;
    
    /**
     * Handler(Callback) binds to the Looper of the constructing thread, so the 2028 message sent
     * from onRequestCompleted plays the tone on that thread.
     */
    private Handler handler = new Handler(this);

    protected TFService(Context context)
    {
        super(context);
    }

    public static TFService getTFInstance()
    {
        return (TFService) getInstance();
    }

    @Override
    public void clear()
    {
        // The stored profile is erased before the superclass clears its own state.
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();

        super.clear();
    }

    @Override
    public TFProfile getProfile()
    {
        // Loads the profile lazily from preferences, so init must have set preferences before the
        // first call.
        if (super.getProfile() == null)
        {
            profile = new TFProfile();
            profile.load(preferences);
        }

        return super.getProfile();
    }

    @Override
    public void setProfile(TFProfile profile, boolean initial)
    {
        super.setProfile(profile, initial);

        // Writes to preferences only for a non-null profile that is not initial; an initial
        // profile is kept in memory but not saved here.
        if (profile != null && !initial)
        {
            final SharedPreferences.Editor editor = preferences.edit();

            profile.save(editor);

            editor.commit();
        }
    }

    @Override
    public void requestProfile()
    {
        GetTFProfile gp = new GetTFProfile();
        gp.setRequestListener(RequestService.getDefault());
        
        GetTFHideAds gha = new GetTFHideAds();
        gha.setRequestListener(RequestService.getDefault());

        GetDefaultTextTone gt = new GetDefaultTextTone();
        gt.setRequestListener(RequestService.getDefault());

        GetNumber gn = new GetNumber();
        gn.setRequestListener(RequestService.getDefault());

        // All four requests go in one submit and report to the default RequestService. Their
        // results return to onRequestCompleted; per the casts there, the tone and number responses
        // arrive as 2022 and 2008.
        RequestService.getDefault().submit(gha, gp, gt, gn);
    }

    @Override
    public boolean isReady(int state)
    {
        PingerLogger.getInstance().log(Level.INFO, "TFService.isReady() / state = " + state);

        // Ready only when every bit of STATE_FLAGS_READY, value 16, is set in state.
        return StateHelper.hasFlags(state, STATE_FLAGS_READY);
    }

    @Override
    protected String getProduct()
    {
        return context.getString(R.string.product_name);
    }

    @Override
    protected void init()
    {
        super.init();

        PingerLogger.getInstance().log(Level.INFO, "TFService.onCreate()");

        // Listeners are registered before connect at the end of init, so the first results already
        // reach onRequestCompleted.
        RequestService.getDefault().addListener(1027, this, -1);
        RequestService.getDefault().addListener(1028, this, -1);

        RequestService.getDefault().addListener(3002, this);
        RequestService.getDefault().addListener(3001, this);
        RequestService.getDefault().addListener(3003, this);

        RequestService.getDefault().addListener(2008, this, -1);
        RequestService.getDefault().addListener(2007, this, -1);

        RequestService.getDefault().addListener(2024, this, -1);

        RequestService.getDefault().addListener(2022, this, -1);
        RequestService.getDefault().addListener(2023, this, -1);

        // preferences must be assigned here before anything calls getProfile or setProfile, both
        // of which use it.
        preferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);

        FacebookManager.getInstance().init(context, FACEBOOK_APPLICATION_ID);

        DBHelper.init(context);

        NativeMessageManager.getInstance().synchronizeMessages(false);

        connect();
    }
    
    @Override
    public boolean handleMessage(Message msg)
    {
        switch (msg.what)
        {
            // play the default text tone for a new message
	        case 2028:
	        	// getDefaultTextTone is called on the result without a null check, so the profile
	        	// is expected to hold a tone.
	        	Tone tone = getProfile().getDefaultTextTone();
	        	try
	            {
	                tone.play();
	            }
	            catch (IOException e)
	            {
	                PingerLogger.getInstance().log(Level.SEVERE, e);
	            }
	        	break;
            default:
                break;
        }
        
        // Returning false lets the Handler's own handleMessage run after this callback as well.
        return false;
    }

    @Override
    public synchronized void onRequestCompleted(Request req, Message message)
    {
        // synchronized on the service, so results and the state changes they make run one at a
        // time.
        if (Messages.isError(message))
        {
            switch (message.what)
            {
                case 1002:
                case 1011:
                case 1023:
                    // Reconnects only for errors that are not network errors and when the request
                    // state is not -100.
                    if (!Messages.isNetworkError(message) && req.getState() != -100)
                    {
                        connect();
                    }
                break;
                case 1028:
                    reqPU = null;
                    // Schedules with the current delay before advancing the index: the first error
                    // waits 1000 ms, the second 5000 ms, the third 10000 ms.
                    schedulePoll(POLLER_RESTART_DELAYS[pollerDelayIndex]);

                    if (pollerDelayIndex < POLLER_RESTART_DELAYS.length - 1)
                    {
                        pollerDelayIndex++;
                    }
                break;
            }
        }
        else
        {
            switch (message.what)
            {
                case 1027:
                    synchronized (lockPC)
                    {
                        PollerConnectRequest.Response pcResponse = (PollerConnectRequest.Response) message.obj;
                        // Setting pollUrl and calling notifyAll wakes every getURL caller blocked
                        // in lockPC.wait, and each then returns this URL.
                        pollUrl = pcResponse.getPollerUrl();
                        lockPC.notifyAll();
                        reqPC = null;
                    }
                break;
                case 1028:
                    // A successful poll clears the back-off and schedules the next poll from the
                    // server's delay in seconds, for example 10 becomes 10000 ms.
                    pollerDelayIndex = 0;
                    reqPU = null;

                    PollUserRequest.Response purResponse = (PollUserRequest.Response) message.obj;
                    schedulePoll(purResponse.getDelay() * 1000);

                    if (purResponse.hasNew())
                    {
                        // The poll only reports that new messages exist; the messages themselves
                        // are fetched through MessageManager.
                        MessageManager.getInstance().requestReceived();
                    }
                break;
                case 2024:
                    // The hide-ads result arrives as a bare Boolean and is saved at once.
                    getProfile().setHideAds((Boolean) message.obj);
                    saveProfile();
                break;
                case 2022:
                    GetDefaultTextTone.Response gdttResponse = (GetDefaultTextTone.Response) message.obj;
                    TFService.getTFInstance().getProfile().setDefaultTextTone(gdttResponse.getTone());
                    saveProfile();
                break;
                case 2023:
                    PostDefaultTextTone.Response pdttResponse = (PostDefaultTextTone.Response) message.obj;
                    TFService.getTFInstance().getProfile().setDefaultTextTone(pdttResponse.getTone());
                    saveProfile();
                break;
                case 2008:
                    GetNumber.Response gnRequest = (GetNumber.Response) message.obj;

                    // An expired number is moved to expiredNumber and the current number is
                    // cleared; otherwise the number replaces the current one.
                    if (!gnRequest.isExpired())
                    {
                        getProfile().setNumber(gnRequest.getNumber());
                    }
                    else
                    {
                        getProfile().setNumber(null);
                        getProfile().setExpiredNumber(gnRequest.getNumber());
                    }

                    saveProfile();

                break;
                case 2007:
                    PostNumber.Response pnRequest = (PostNumber.Response) message.obj;

                    getProfile().setNumber(pnRequest.getNumber());

                    saveProfile();
                break;
	            case 3002:
	                // A new-message alert needs notifications enabled in the profile, at least one
	                // incoming message with status 1, and a request other than the first one. The
	                // tone plays whenever these hold, but the status-bar notification is added
	                // only while the app is in the background.
	                if (getProfile().hasNotifications())
	                {
	                	List<TextMessage> received = getReceivedMessages(message, 1);
	                	if(received.size() > 0 && !MessageManager.getInstance().isFirstRequest())
	                	{
	                	    handler.sendEmptyMessage(2028);
                			if (PingerApplication.getInstance().isBackground())
                			{
                			    notificationMessages.addAll(received);
                			    
                	            updateNotification(true);
                			}
	                	}
	                }
                break;
                case 3001:
	                // Incoming messages that change to status 2 leave the notification list, and
	                // those removed with status 1 leave it too; removeAll matches them by equals.
	                notificationMessages.removeAll(getReceivedMessages(message, 2));
	                updateNotification(false);
                break;
                case 3003:
                    notificationMessages.removeAll(getReceivedMessages(message, 1));
                    updateNotification(false);
                break;
            }
        }

        // The superclass sees every result after the local handling, whether it is an error or
        // not.
        super.onRequestCompleted(req, message);
    }

    private List<TextMessage> getReceivedMessages(Message message, int status)
    {
    	List<TextMessage> received = new ArrayList<TextMessage>();
		
    	StoreAction<TextMessage> action = (StoreAction<TextMessage>) message.obj;
		
        if (action.getStore() == TextMessageStore.getInstance())
        {
        	Collection<TextMessage> messages = action.getItems();
        	
        	for(TextMessage tm : messages)
			{
				if(tm.getDirection() == 1 && tm.getStatus() == status)
				{
					received.add(tm);
				}
			}
        }
        
        return received;
	}

	@Override
    public void onLogged(boolean initial)
    {
        // Polling starts on every login, but the number is re-fetched only when the login is not
        // the initial one.
        poll();

        if (!initial)
        {
            GetNumber gn = new GetNumber();
            gn.submit();
        }
    }

    protected void schedulePoll(long delay)
    {
        // A TimerTask cannot be scheduled twice, so each delay gets a new PollerTask on the shared
        // timer.
        final TimerTask task = new PollerTask();
        TimerSingleton.getTimer().schedule(task, delay);
    }

    private void poll()
    {
        // Skips when logged out or when a poll is already in flight; the in-flight poll
        // reschedules itself when it completes.
        if (!isLogged() || reqPU != null)
        {
            return;
        }

        // The poll asks only for messages newer than the stored since value.
        final long since = TFSettings.getTFInstance().getMessageSinceReceived();
        reqPU = new PollUserRequest(this, getProfile().getUserId());
        reqPU.setSince(since);
        reqPU.setSocketTimeout(POLLER_SOCKET_TIMEOUT );
        reqPU.setConnectTimeout(POLLER_CONNECT_TIMEOUT );
        reqPU.submit(this);
    }

    public void updateNotification(boolean tick)
    {
        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        PingerLogger.getInstance().log(Level.INFO, "updateNotification: size: " + notificationMessages.size());

        for (TextMessage tm : notificationMessages)
        {
        	PingerLogger.getInstance().log(Level.INFO, "updateNotification: text: " + tm.getText() + "; method:" + tm.getMethod());
        }
        
        if (notificationMessages.size() > 0)
	        {
	        	//check conversation
	        	boolean showInbox = false;
	        	// showInbox becomes true as soon as two neighbouring messages have non-matching
	        	// addresses. For A, A, B the check fails at B, so the notification opens the inbox
	        	// instead of one conversation.
	        	String a0 = notificationMessages.get(0).getAddress();
	        	for(int i = 1; i < notificationMessages.size() && !showInbox; i++)
	        	{	
	        		String a1 = notificationMessages.get(i).getAddress();
	        		if(!Helper.matchAddresses(a0, a1))
	        		{
	        			showInbox = true;
	        		}
	        		a0 = a1;
	        	}
	        	
	            final TextMessage lastMessage = notificationMessages.get(notificationMessages.size() - 1);
            
	            if (tick)
	            {
	                // The ticker is rebuilt only on tick; removals keep the previous ticker, which
	                // may be null.
	                lastTicker = context.getString(R.string.notification_ticker);
	                lastTicker = String.format(lastTicker, lastMessage.getDisplayName(), lastMessage.getText());
	            }
	
	            final Notification notification = new Notification(R.drawable.ic_launcher, lastTicker, System.currentTimeMillis());
	
	            final CharSequence contentTitle = context.getString(R.string.notification_title);
            
	            // The content text shows the count of pending messages, for example 3 for three
	            // queued messages.
	            final CharSequence contentText = String.format(context.getString(R.string.notification_text), notificationMessages.size());

	            final Intent intent = new Intent(Intent.ACTION_VIEW);
	            // The data is "textfree:" plus the normalized address of the last message, or just
	            // "textfree:" when the messages span several conversations.
	            intent.setData(Uri.parse(SCHEMA_TEXTFREE + ':' + (showInbox ?"":(Helper.normalizeAddress(lastMessage.getAddress(), true)))));

	            final PendingIntent pending = PendingIntent.getActivity(context, TFRequestCodes.NEW_MESSAGE_NOTIFICATION, intent, 0);
	
	            notification.setLatestEventInfo(context, contentTitle, contentText, pending);
	            // A fixed ID makes each notify replace the previous notification instead of adding
	            // a new one.
	            nm.notify(NOTIFICATION_ID_NEW_MESSAGE, notification);
	        }
        else
        {
            lastTicker = null;
            // With no pending messages, every notification posted by this app is cancelled, not
            // only the message one.
            nm.cancelAll();
        }
    }

    class PollerTask extends TimerTask
    {
        @Override
        public void run()
        {
            // Runs on the timer thread, so poll is called from there and not from the main thread.
            poll();
        }
    }

    @Override
    public void reset(boolean keepApiHost, boolean keepLoggerLevel, boolean keepRegistration)
    {
        super.reset(keepApiHost, keepLoggerLevel, keepRegistration);

        // Clearing pollUrl makes the next getURL fetch a fresh poll URL.
        pollUrl = null;

        TextMessageStore.getInstance().clear();
        WebImageStore.getInstance().clear();
        MediaObjectStore.getInstance().clear();
        
        NativeMessageManager.getInstance().synchronizeMessages(false);
        
        AdManager.getInstance().connect();
        
        // The list is emptied before updateNotification, so the notification is cancelled.
        notificationMessages.clear();
        updateNotification(false);
    }

    @Override
    protected void onProfileReceived(TFProfile profile)
    {
        // Carries the current hide-ads value into the newly received profile before the superclass
        // takes it, so the value from the 2024 result is kept.
        profile.setHideAds(getProfile().getHideAds());
        super.onProfileReceived(profile);
    }

    @Override
    public String getURL()
    {
        synchronized (lockPC)
        {
            if (pollUrl == null)
            {
                // With no URL and no request in progress, a new PollerConnectRequest is called and
                // pollUrl is returned as it stands after call(). If a request is already running,
                // the caller waits instead.
                if (reqPC == null || !reqPC.inProgress())
                {
                    reqPC = new PollerConnectRequest();
                    reqPC.setRequestListener(this);
                    reqPC.call();
                }
                else
                {
                    try
                    {
                        // wait releases lockPC, which lets the 1027 handler enter, set pollUrl and
                        // notifyAll. After an interrupt the method logs it and returns pollUrl as
                        // it is.
                        lockPC.wait();
                    }
                    catch (InterruptedException e)
                    {
                        PingerLogger.getInstance().log(Level.SEVERE, e);
                    }
                }
            }
            return pollUrl;
        }
    }
}
