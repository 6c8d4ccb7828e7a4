/*
 * Logs the package-replaced broadcast and, when the replaced package is this app and the upgrade
 * action is enabled in SettingsManager, runs UpgradeHandler.onUpgrade.
 */
package com.galvidex.textfree.app;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import common.AppLogger;
import common.AssertUtils;
import common.SdkVersion;
import common.SettingsManager;
import common.UpgradeHandler;

public class UpgradeReceiver extends BroadcastReceiver
{
	@Override
	@SuppressLint("InlinedApi")
	public void onReceive(Context context, Intent intent)
	{
            // Only package-replaced broadcasts are expected here, and only while
            // SdkVersion.isSupported holds.
            AssertUtils.assertTrue(SdkVersion.isSupported && Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction()), "Unhandled action");
	    // The intent must carry a data URI, since getData() is dereferenced; for a package: URI
	    // the scheme-specific part is the replaced package name.
	    AppLogger.getLogger().info("UpgradeReceiver: Upgrade intent received with action = " + intent.getAction() + ", scheme = " + intent.getData().getSchemeSpecificPart());
	    AppLogger.getLogger().info("UpgradeReceiver: Application packageName = " + context.getPackageName());
	    	    
		// Package-replaced broadcasts are sent for any replaced package, so only a match with this
		// app's own name counts as an upgrade.
		if (context.getPackageName().equals(intent.getData().getSchemeSpecificPart()))
		{
			AppLogger.getLogger().info("UpgradeReceiver: Application upgraded");
			
			SettingsManager settings = SettingsManager.getInstance();
			if(settings.isUpgradeActionEnabled())
			{
			    UpgradeHandler.onUpgrade();
			}
		}
	}

}
