/*
 * Reads the signed-in user's profile through the SDK's "me" call and packs the id, name, gender,
 * birth date and hometown into a Response placed in the WHAT_PROFILE message. FacebookManager
 * reads that Response to store the user id and name and to update the app profile.
 */
package com.galvidex.facebook.requests;

import android.os.Message;
import android.text.TextUtils;

import com.facebook.android.Facebook;
import com.galvidex.common.net.requests.Request;
import com.galvidex.common.util.DateHelper;
import com.galvidex.facebook.FacebookMessages;

import org.json.JSONObject;

public class GetProfile
    extends Request
{
    private Facebook facebook;
    
    public GetProfile(Facebook facebook)
    {
        super(FacebookMessages.WHAT_PROFILE);
        this.facebook = facebook;
    }

    protected void handleMessage(Message msg)
        throws Exception
    {
        String response =  facebook.request("me");
        JSONObject json = new JSONObject(response);
        // id and name use the strict getters, so a reply without them throws. gender uses
        // optString, which gives an empty string when the field is absent.
        long id = json.getLong("id");
        String name = json.getString("name");
        String gender = json.optString("gender");
        String strBirthDate = json.optString("birthday");
        long birthDate;
        // A missing or empty birthday becomes -1; otherwise DateHelper.parseFacebookDate converts
        // the text to a long.
        if (!TextUtils.isEmpty(strBirthDate)) {
            birthDate = DateHelper.parseFacebookDate(strBirthDate);
        } else {
            birthDate = -1;
        }
        JSONObject hometown = json.optJSONObject("hometown");
        String location;
        // The hometown is the "name" of the nested object, or null when that object is absent.
        if (hometown != null) {
            location = hometown.getString("name");
        } else {
            location = null;
        }
        
        //TODO: support picture url
        String pictureUrl = "hello dello";
        Response gpResponse = new Response(id, name, gender, birthDate, location, pictureUrl);
        msg.obj = gpResponse;
    }
    
    public class Response extends Request.Response
    {
        private long id; 
        private String name;
        private String gender;
        private long birthDate;
        private String hometown;
        private String pictureUrl;
        
        Response(long id, String name, String gender, long birthDate, String hometown,
                String pictureUrl)
        {
            super();
            this.id = id;
            this.name = name;
            this.gender = gender;
            this.birthDate = birthDate;
            this.hometown = hometown;
            this.pictureUrl = pictureUrl;
        }
        
        public long getId()
        {
            return id;
        }
        
        public String getName()
        {
            return name;
        }
        
        public String getGender()
        {
            return gender;
        }
        
        public long getBirthDate()
        {
            return birthDate;
        }
        
        public String getHometown()
        {
            return hometown;
        }
        
        public String getPictureUrl()
        {
            return pictureUrl;
        }
    }
}
