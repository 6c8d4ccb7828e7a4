/*
 * Static glue that lets activities react to Facebook messages and results. A successful profile
 * fetch triggers a wall post of the user's name and number, the 1018 activity result is sent to
 * the SDK's authorize callback, and the authorize, profile and publish codes are reported as
 * handled.
 */
package com.galvidex.textfree.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.galvidex.facebook.FacebookManager;
import com.galvidex.facebook.FacebookMessages;
import com.galvidex.textfree.R;
import com.galvidex.textfree.app.TFService;
import com.galvidex.textfree.util.Helper;

public class FacebookActivityHelper
{
    protected static void publishNumber(Context context)
    {
        //TODO: replace
        String iconLink = context.getString(R.string.facebook_tf_icon);
        String link = context.getString(R.string.facebook_tf_link);
        String message = context.getString(R.string.facebook_post_number_message);
        //TODO: make sure the number always is avaiable
        String number = TFService.getTFInstance().getProfile().getNumber();
        //TODO: make sure the name will be always obtained 
        String name = FacebookManager.getInstance().getName();
        // The message resource is a format string that takes the Facebook name first and the
        // formatted number second.
        message = String.format(message, name, Helper.formatAddress(number));
        String media = FacebookManager.buildImageMedia(iconLink, link);
        // Because media is one String, this resolves to the publish overload that takes a single
        // media string.
        FacebookManager.getInstance().publish(context, message, link, media);
    }
    
    /**
     * Marks authorize, profile and publish errors as handled without doing anything else, so the
     * caller does not treat them further.
     */
    public static boolean onErrorMessage(Activity activity, Message msg)
    {
        boolean handled = false;
        switch (msg.what) {
        case FacebookMessages.WHAT_AUTHORIZE:
        case FacebookMessages.WHAT_PROFILE:
        case FacebookMessages.WHAT_PUBLISH:
            handled = true;
            break;
        }
        return handled;
    }
    
    public static boolean onSuccessMessage(Activity activity, Message msg)
    {
        boolean handled = false;
        switch (msg.what) {
        // Receiving the profile posts the number to the user's wall at once, so a completed
        // authorize-then-profile chain ends in a publish dialog.
        case FacebookMessages.WHAT_PROFILE:
            publishNumber(activity);
            handled = true;
            break;
        case FacebookMessages.WHAT_PUBLISH:
            // TODO: update text
            handled = true;
            break;
        }
        return handled;
    }
    
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        boolean handled = false;
        switch (requestCode) {
        // Facebook authorize request
        case 1018:
            FacebookManager.getInstance().getFacebook().authorizeCallback(
                    requestCode, resultCode, data);
            handled = true;
            break;
        }
        return handled;
    }
}
