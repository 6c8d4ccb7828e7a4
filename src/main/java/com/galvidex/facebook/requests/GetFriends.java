/*
 * Loads the signed-in user's friend list through the SDK's "me/friends" call and reports it as a
 * list of ExternalService entries in a WHAT_FRIENDS message.
 */
package com.galvidex.facebook.requests;

import android.os.Message;

import com.facebook.android.Facebook;
import com.galvidex.common.beans.ExternalService;
import com.galvidex.common.net.requests.Request;
import com.galvidex.facebook.FacebookMessages;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFriends
    extends Request
{
    private Facebook facebook;
    
    public GetFriends(Facebook facebook)
    {
        super(FacebookMessages.WHAT_FRIENDS);
        this.facebook = facebook;
    }

    protected void handleMessage(Message msg)
        throws Exception
    {
        // Any network or JSON failure is thrown out of handleMessage, because the method declares
        // throws Exception.
        String response =  facebook.request("me/friends");
        JSONArray friends  = new JSONObject(response).getJSONArray("data");
        List<ExternalService> friendServices = new ArrayList<ExternalService>();
        // Each friend becomes an ExternalService with service "facebook", the friend's id and an
        // empty third value. An empty "data" array gives an empty list, and an entry without "id"
        // throws a JSONException.
        for (int i=0; i<friends.length(); i++) {
            String id = friends.getJSONObject(i).getString("id");
            ExternalService friendService = new ExternalService("facebook", id, "");
            friendServices.add(friendService);
        }
        msg.obj = new Response(friendServices);
    }
    
    public class Response extends Request.Response
    {
        private List<ExternalService> friendServices;
        
        public Response(List<ExternalService> friendServices)
        {
            this.friendServices = friendServices;
        }
        
        public List<ExternalService> getFriendServices()
        {
            return friendServices;
        }
    }
}
