package com.galvidex.voice.system;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.Date;

/**
 * Version name and build date of the installed application.
 */
public class VersionInfo {
    private final Context mContext;

    public VersionInfo(Context context) {
        mContext = context;
    }

    /**
     * @return the version name, or "" when it cannot be read.
     */
    public String getVersionName() {
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return info.versionName != null ? info.versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * @return the date the installed APK was written, or "" when it cannot be read.
     */
    public String getApkBuildDate() {
        ApplicationInfo applicationInfo = mContext.getApplicationInfo();
        if (applicationInfo == null || applicationInfo.sourceDir == null) {
            return "";
        }
        File apk = new File(applicationInfo.sourceDir);
        return apk.exists() ? new Date(apk.lastModified()).toString() : "";
    }
}
