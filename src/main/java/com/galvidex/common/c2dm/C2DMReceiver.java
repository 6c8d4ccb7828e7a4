/*
 * Handles C2DM broadcasts. Registration results go to the RegistrationManager singleton, and a new
 * id also triggers a sync and onRegistered. Received pushes are logged and their extras are
 * forwarded on the MessageBus. Registration extras are checked in a fixed order: an error wins
 * over an unregistered notice, which wins over a new id. Every registration broadcast, whatever
 * its outcome, ends by clearing ConfigManager's refreshing flag.
 */
package com.galvidex.common.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.galvidex.textfree.AdLogger;
import com.galvidex.textfree.AppHolder;
import com.galvidex.textfree.ConfigManager;
import com.galvidex.textfree.MessageBus;
import com.galvidex.textfree.RegistrationManager;

public class C2DMReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if(action.equals("com.google.android.c2dm.intent.REGISTRATION")) {
			String registrationId = intent.getStringExtra("registration_id");
			String error  = intent.getStringExtra("error");
			String unregistered = intent.getStringExtra("unregistered");
			
			if(error != null) {
            	if(error.equals("SERVICE_NOT_AVAILABLE")) {
            		
                } else if(error.equals("ACCOUNT_MISSING")) {
                	
                } else if(error.equals("AUTHENTICATION_FAILED")) {
                	// Only AUTHENTICATION_FAILED marks registration as failed; every error,
                	// including this one, is then just logged below.
                	RegistrationManager.getInstance().setRegistrationFailed(true);
                } 
            	
            	AdLogger.getInstance().info("C2DM: Registration Error: " + error);
            } else if(unregistered != null) {
            	AdLogger.getInstance().info("C2DM: Unregistered: " + unregistered);
            } else if(registrationId != null) {
            	// The id is stored before the sync and the onRegistered call run.
            	RegistrationManager.getInstance().setRegistrationId(registrationId);
            	
                AppHolder.instance.sync(true, false);
                RegistrationManager.getInstance().onRegistered();
                
            	AdLogger.getInstance().info("C2DM: Registered: " + registrationId);
            }
			
			//Set refreshing false
			ConfigManager.getInstance().refreshing = false;
			
		} else if(action.equals("com.google.android.c2dm.intent.RECEIVE")) {
			AdLogger.getInstance().info("C2DM: Message Received!");

			Bundle bundle = intent.getExtras();
			if(bundle != null) {
				AdLogger.getInstance().info("C2DM Extras: " + bundle);

				// The whole extras bundle travels as the message object, tagged with the what code
				// 1040 that receivers of the bus switch on.
				Message message = new Message();
	            message.what = 1040;
	            message.obj = bundle;

			    // The bus is created here if no instance exists yet, so the send below never runs
			    // against a null instance.
			    if (MessageBus.instance == null) {
			        MessageBus.instance = new MessageBus();
			    }
			    MessageBus.instance.send(message, true, true);
			}
				
		} else if(action.equals("com.google.android.c2dm.intent.RETRY")) {

		}	
	}

}
