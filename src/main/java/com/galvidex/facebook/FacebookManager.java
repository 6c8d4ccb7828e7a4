/*
 * Wraps the Facebook SDK session in one shared manager that authorizes the user, fetches and
 * stores their profile, posts to their wall and logs them out. init must run first, because it
 * creates the SDK object and the preferences store and registers this object with RequestService
 * for the authorize, logout and profile message codes. Dialog outcomes come back as messages
 * submitted to RequestService and arrive in onRequestCompleted. That method moves the state from
 * connected to profile-received and, through nextState, submits the GetProfile request in between.
 * The state, user id and name are kept in private SharedPreferences.
 */
package com.galvidex.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.galvidex.common.app.PingerService;
import com.galvidex.common.messaging.Messages;
import com.galvidex.common.messaging.RequestListener;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.net.requests.Request;
import com.galvidex.common.util.StateHelper;
import com.galvidex.facebook.requests.GetProfile;
import com.galvidex.facebook.requests.Logout;

/**
 * One instance is reached through getInstance; the state field and the preferences store are
 * shared by every caller.
 */
public class FacebookManager
    implements RequestListener
{
    /**
     * State values used here are 0 before init, 1 after init or reset, 3 once authorization
     * succeeds and 4 once the profile is stored; 2 is never assigned in this class.
     */
    public static final int STATE_CONNECTED = 3;

    public static final int STATE_PROFILE_RCEIVED = 4;
    
    /**
     * Permissions requested from Facebook when authorize opens the login dialog.
     */
    private static final String[] PERMISSIONS = { "publish_stream" };

    private static final String SHARED_PREFERENCES_NAME = "tf.facebook";
    
    private static final String KEY_STATE = "state";

    private static final String KEY_USER_ID = "user_id";
    
    private static final String KEY_NAME = "name";
    
    /**
     * Created lazily on the first getInstance call and reused after that.
     */
    private static FacebookManager instance;
    
    // 0 = not initialized, 1 = initialized
    private int state = 0;
    
    private Facebook facebook;
    
    private AuthorizeDialogListener authorizeListener;
    
    private PublishDialogListener publishDialogListener;
    
    private SharedPreferences preferences;

    private static final String JSON_PATTERN_IMAGE = "{\"type\":\"image\", \"src\":\"%1$s\", \"href\":\"%2$s\"}";
    
    private static final String JSON_PATTERN_ATTACHMENT = "{\"name\":\"%1$s\", \"href\":\"%2$s\", \"media\":[%3$s]}";
    
    protected FacebookManager()
    {
    }
    
    public static FacebookManager getInstance()
    {
        if (instance == null) {
            instance = new FacebookManager();
        }
        return instance;
    }

    /**
     * The registrations pass Integer.MIN_VALUE as the third argument to addListener. The state
     * becomes 1 without reading the stored KEY_STATE value, so a new process always starts
     * unconnected.
     */
    public void init(Context context, String applicationId)
    {
        RequestService.getDefault().addListener(
                FacebookMessages.WHAT_AUTHORIZE, this, Integer.MIN_VALUE);
        RequestService.getDefault().addListener(
                FacebookMessages.WHAT_LOGOUT, this, Integer.MIN_VALUE);
        RequestService.getDefault().addListener(
                FacebookMessages.WHAT_PROFILE, this, Integer.MIN_VALUE);

        authorizeListener = new AuthorizeDialogListener();
        publishDialogListener = new PublishDialogListener();
        preferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        
        facebook= new Facebook(applicationId);
        state = 1;
    }
    
    public Facebook getFacebook()
    {
        return facebook;
    }
    
    /**
     * For example, src "i.png" and href "h" give {"type":"image", "src":"i.png", "href":"h"},
     * which can be passed to publish as one media item.
     */
    public static String buildImageMedia(String src, String href)
    {
        String image = String.format(JSON_PATTERN_IMAGE, 
                src, href);
        return image;
    }
    
    /** Submit post to a users facebook wall.
     * 
     * @param context Context
     * @param name Display string of the link
     * @param href The link
     * @param mediaObjects One or more media items. See {@link FacebookManager#buildImageMedia}
     */
    public void publish(Context context, String name, String href, String... mediaObjects)
    {
        // Joins the items with commas and no trailing comma, so items A and B become "A,B" and
        // zero items become an empty string, which gives "media":[] in the attachment.
        StringBuilder media = new StringBuilder();
        for (int i=0; i<mediaObjects.length; i++) {
            media.append(mediaObjects[i]);
            if (i != mediaObjects.length-1) {
                media.append(",");
            }
        }
        // This call picks the single-String overload rather than recursing, because Java prefers a
        // fixed-arity match over the varargs one.
        publish(context, name, href, media.toString());
    }
    
    /** Submit post to a users facebook wall.
     * 
     * @param context Context
     * @param name Display string of the link
     * @param href The link
     * @param media Media items. See {@link FacebookManager#buildImageMedia}
     */
    public void publish(Context context, String name, String href, String media)
    {
        // Fills the attachment pattern in order as name, href, then the raw media text placed
        // inside the square brackets.
        String attachment = String.format(JSON_PATTERN_ATTACHMENT, name, href, media);
        publish(context, attachment);
    }
    
    /** Submit post to a users facebook wall.
     * 
     * @param context Context
     * @param attachment Facebook stream attachment
     */
    public void publish(Context context, String attachment)
    {
        Bundle parameters = new Bundle();
        parameters.putString("attachment", attachment);
        // The outcome is reported through publishDialogListener as a WHAT_PUBLISH message.
        facebook.dialog(context, "stream.publish", parameters, publishDialogListener);
    }
    
    /**
     * The activity must pass its result back through Facebook.authorizeCallback with the same
     * request code; FacebookActivityHelper does this for code 1018.
     */
    public void authorize(Activity activity, int requestCode)
    {
        facebook.authorize(activity,
                PERMISSIONS, requestCode, authorizeListener);
    }
    
    /**
     * Only STATE_CONNECTED triggers work, namely the profile fetch; in every other state this does
     * nothing.
     */
    protected void nextState()
    {
        switch (state) {
        case STATE_CONNECTED:
            GetProfile gpRequest = new GetProfile(facebook);
            gpRequest.submit();
            break;
        }
    }
    
    public void reset(Context context)
    {
        StateHelper.checkHasState(state, 1);
        // Logout is submitted only when StateHelper.hasState reports STATE_CONNECTED. setState(1)
        // runs first, so the stored name and user id are wiped before the logout request is sent.
        if (StateHelper.hasState(state, STATE_CONNECTED)) {
            setState(1);
            Logout logout = new Logout(context, facebook);
            logout.submit(null);
        }
    }
 
    protected void setState(int state) 
    {
        SharedPreferences.Editor editor = preferences.edit();
        switch (state) {
        case 1:
            // SharedPreferences applies clear before the other edits at commit, so the KEY_STATE
            // value written below survives the clear.
            editor.clear();
            break;
        }
        editor.putInt(KEY_STATE, state);
        this.state = state;
        editor.commit();
    }
    
    protected void setName(String name)
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_NAME, name);
        editor.commit();
    }
    
    public String getName()
    {
        StateHelper.checkHasState(state, STATE_CONNECTED);
        {
            return preferences.getString(KEY_NAME, null);
        }
    }

    protected void setUserId(long userId)
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(KEY_USER_ID, userId);
        editor.commit();
    }
    
    public long getUserId()
    {
        StateHelper.checkHasState(state, STATE_CONNECTED);
        {
            // Returns -1 if no user id has been stored, for example after setState(1) cleared the
            // preferences.
            return preferences.getLong(KEY_USER_ID, -1);
        }
    }
    
    public int getState()
    {
        return state;
    }
    
    public void onRequestCompleted(Request req, Message message)
    {
        // Messages that Messages.isError reports as errors are ignored here, so a failed or
        // cancelled authorization leaves the state unchanged.
        if (Messages.isError(message)) {
           return;
        }
        switch (message.what) {
        // A successful authorization moves the state to connected, and nextState then submits
        // GetProfile, whose result returns here as WHAT_PROFILE.
        case FacebookMessages.WHAT_AUTHORIZE:
            setState(STATE_CONNECTED);
            nextState();
            break;
        case FacebookMessages.WHAT_PROFILE:
            // message.obj was filled by GetProfile.handleMessage.
            GetProfile.Response gpResponse = (GetProfile.Response) message.obj;
            setUserId(gpResponse.getId());
            setName(gpResponse.getName());
            
            // profile
            PingerService.getInstance().getProfile().updateFromExternalSource(
                    gpResponse.getName(),
                    gpResponse.getGender(), gpResponse.getBirthDate(),
                    gpResponse.getHometown());
            
            // After this, nextState finds no case for state 4, so the chain ends here.
            setState(STATE_PROFILE_RCEIVED);
            nextState();
            break;
        }
    }

    /** Result of the authorize dialog. */
    class AuthorizeDialogListener implements Facebook.DialogListener 
    {
        /**
         * Every dialog outcome becomes a WHAT_AUTHORIZE message. arg1 is left at 0 on success and
         * set to -1 for a Facebook error, -2 for a dialog error and -9 for a cancel.
         */
        public void onComplete(Bundle values)
        {
            Message msg = new Message();
            msg.what = FacebookMessages.WHAT_AUTHORIZE;
            RequestService.getDefault().submit(msg);
        }

        public void onFacebookError(FacebookError e)
        {
            Message msg = new Message();
            msg.what = FacebookMessages.WHAT_AUTHORIZE;
            msg.arg1 = -1;
            RequestService.getDefault().submit(msg);
        }

        public void onError(DialogError e)
        {
            Message msg = new Message();
            msg.what = FacebookMessages.WHAT_AUTHORIZE;
            msg.arg1 = -2;
            RequestService.getDefault().submit(msg);
        }

        public void onCancel()
        {
            Message msg = new Message();
            msg.what = FacebookMessages.WHAT_AUTHORIZE;
            msg.arg1 = -9;
            RequestService.getDefault().submit(msg);
        }
    }
    
    class PublishDialogListener implements Facebook.DialogListener 
    {
        /**
         * Uses the same arg1 codes as the authorize listener but with WHAT_PUBLISH; init does not
         * register this class for that code, and FacebookActivityHelper handles it instead.
         */
        public void onComplete(Bundle values)
        {
            Message msg = new Message();
            msg.what = FacebookMessages.WHAT_PUBLISH;
            RequestService.getDefault().submit(msg);
        }

        public void onFacebookError(FacebookError e)
        {
            Message msg = new Message();
            msg.what = FacebookMessages.WHAT_PUBLISH;
            msg.arg1 = -1;
            RequestService.getDefault().submit(msg);
        }

        public void onError(DialogError e)
        {
            Message msg = new Message();
            msg.what = FacebookMessages.WHAT_PUBLISH;
            msg.arg1 = -2;
            RequestService.getDefault().submit(msg);
        }

        public void onCancel()
        {
            Message msg = new Message();
            msg.what = FacebookMessages.WHAT_PUBLISH;
            msg.arg1 = -9;
            RequestService.getDefault().submit(msg);
        }
    }
}
