/*
 * Runs the SDK logout for the given context and returns the SDK's result string in a WHAT_LOGOUT
 * message.
 */
package com.galvidex.facebook.requests;

import android.content.Context;
import android.os.Message;

import com.facebook.android.Facebook;
import com.galvidex.common.net.requests.Request;
import com.galvidex.facebook.FacebookMessages;

public class Logout extends Request
{
    private Context context;
    private Facebook facebook;

    public Logout(Context context, Facebook facebook)
    {
        super(FacebookMessages.WHAT_LOGOUT);
        this.context = context;
        this.facebook = facebook;
    }

    protected void handleMessage(Message msg)
        throws Exception
    {
        String result = facebook.logout(context);
        msg.obj = new Response(result);
    }
    
    public class Response extends Request.Response
    {
        private String result;
        
        public Response(String result)
        {
            this.result = result;
        }
        
        public String getResult()
        {
            return result;
        }
    }
}
