/*
 * Presents another Activity behind an Activity type by forwarding calls instead of doing the work
 * itself. Calls tied to one screen go to the wrapped activity held in a single field: window,
 * intent, component name, starting activities, external directories and the Android N
 * multi-window, picture-in-picture, voice and storage calls. Most Context services go to the
 * context returned by AppContextProvider: resources, assets, private files, databases,
 * preferences, broadcasts, services, permissions, system services and theme. The wrapped activity
 * is set in the constructor and can be replaced with setActivity, and each forward uses whichever
 * activity is current when it runs. onStart and onStop also report to ApplicationStateMonitor.
 */
package com.galvidex.misadex.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.DragAndDropPermissions;
import android.view.DragEvent;
import android.view.Window;
import android.view.WindowManager;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import o.AppContextProvider;
import debug.Assertions;
import o.Config;
import o.Logger;

/**
 * Wrapper we are using to pretend to have custom Activity which delegates everything important to actual Activity that started it.
 */
@Instrumented
public class ActivityWrapper extends Activity implements TraceFieldInterface {

    /**
     * Stored by _nr_setTrace to satisfy TraceFieldInterface; no other method here reads it.
     */
    public Trace _nr_trace;

    /**
     * Target of every activity-level forward below. If it is null, those forwards throw
     * NullPointerException, while hashCode falls back to the superclass.
     */
    private Activity activity;

    /**
     * Stores the argument without the check that setActivity runs, so a null or finishing activity
     * is accepted here.
     */
    public ActivityWrapper(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void _nr_setTrace(Trace trace) {
        this._nr_trace = trace;
    }

    public void setActivity(Activity activity) {
        // The assignment comes after Assertions.check, so it happens only when check returns
        // normally for the combined debug, non-null and not-finishing condition.
        Assertions.check(
                Config.debug && activity != null && !activity.isFinishing(),
                "Activity should not be null!"
        );
        this.activity = activity;
    }

    /**
     * Returns the current target, which may differ from the constructor argument after
     * setActivity.
     */
    public Activity getActivity() {
        return activity;
    }

    /**
     * Reads the runtime class of the wrapped activity, so it reports that activity's short class
     * name rather than this wrapper's.
     */
    public String getActivitySimpleName() {
        return activity.getClass().getSimpleName();
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Android N new methods
    ////////////////////////////////////////////////////////////////////////////////

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public boolean isDeviceProtectedStorage() {
        // Every method in this Android N block forwards unchanged to the wrapped activity,
        // including the Context storage calls. Data-dir, device-protected-context and preference
        // or database moves therefore act on the activity's context, not the application context
        // used further down. TargetApi only silences lint, so callers still need an API 24 guard.
        return activity.isDeviceProtectedStorage();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public void enterPictureInPictureMode() {
        activity.enterPictureInPictureMode();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public boolean isInMultiWindowMode() {
        return activity.isInMultiWindowMode();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public boolean isInPictureInPictureMode() {
        return activity.isInPictureInPictureMode();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public boolean isLocalVoiceInteractionSupported() {
        return activity.isLocalVoiceInteractionSupported();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public void onLocalVoiceInteractionStarted() {
        activity.onLocalVoiceInteractionStarted();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public void onLocalVoiceInteractionStopped() {
        activity.onLocalVoiceInteractionStopped();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        activity.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        activity.onPictureInPictureModeChanged(isInPictureInPictureMode);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public DragAndDropPermissions requestDragAndDropPermissions(DragEvent event) {
        return activity.requestDragAndDropPermissions(event);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public void setVrModeEnabled(boolean enabled, ComponentName requestedComponent) throws PackageManager.NameNotFoundException {
        // A NameNotFoundException thrown by the wrapped activity propagates to the caller
        // unchanged.
        activity.setVrModeEnabled(enabled, requestedComponent);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public void startLocalVoiceInteraction(Bundle privateOptions) {
        activity.startLocalVoiceInteraction(privateOptions);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public void stopLocalVoiceInteraction() {
        activity.stopLocalVoiceInteraction();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public Context createDeviceProtectedStorageContext() {
        return activity.createDeviceProtectedStorageContext();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public boolean deleteSharedPreferences(String name) {
        return activity.deleteSharedPreferences(name);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public File getDataDir() {
        return activity.getDataDir();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public boolean moveDatabaseFrom(Context sourceContext, String name) {
        return activity.moveDatabaseFrom(sourceContext, name);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public boolean moveSharedPreferencesFrom(Context sourceContext, String name) {
        return activity.moveSharedPreferencesFrom(sourceContext, name);
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Android N new methods end
    ////////////////////////////////////////////////////////////////////////////////


    /**
     * Whether this activity runs in CTS (Compatibility Test Suite) mode; false by default.
     */
    public boolean isCts() {
        // Fixed at false here; a subclass can override it to report the mode.
        return false;
    }

    /**
     * Whether touches are blocked; false by default.
     */
    public boolean isTouchBlocked() {
        // Fixed at false here; a subclass can override it to block touches.
        return false;
    }


    @Override
    public AssetManager getAssets() {
        // Assets, resources and both package paths come from the application context, so they
        // reflect that context's configuration rather than any the wrapped activity applied.
        return getApplicationContext().getAssets();
    }

    @Override
    public Resources getResources() {
        return getApplicationContext().getResources();
    }

    @Override
    public String getPackageCodePath() {
        return getApplicationContext().getPackageCodePath();
    }

    @Override
    public String getPackageResourcePath() {
        return getApplicationContext().getPackageResourcePath();
    }

    @Override
    public Context getBaseContext() {
        // Returns the wrapped activity's base context, while getPackageName and most other
        // overrides use the application context, so the two can describe different contexts.
        return activity.getBaseContext();
    }

    public String getBasePackageName() {
        // The package name comes from the wrapped activity's base context, not from
        // getPackageName, which reads the application context.
        return activity.getBaseContext().getPackageName();
    }

    @Override
    public PackageManager getPackageManager() {
        return getApplicationContext().getPackageManager();
    }

    @Override
    public Window getWindow () {
        // The window belongs to the wrapped activity, so views and flags set through it affect
        // that activity's screen.
        return activity.getWindow();
    }

    @Override
    public ContentResolver getContentResolver() {
        return getApplicationContext().getContentResolver();
    }

    @Override
    public Looper getMainLooper() {
        return getApplicationContext().getMainLooper();
    }

    @Override
    public Context getApplicationContext() {
        // Central routing point: every override that calls this method resolves AppContextProvider
        // again on each call, and nothing is cached here. Replacing the provider's delegate
        // context therefore redirects all of those overrides at once.
        return AppContextProvider.getInstance().getDelegate().getContext();
    }

    @Override
    public void setTheme(int resID) {
        // The theme is set on and read from the application context, so a theme applied here does
        // not reach the wrapped activity's own theme.
        getApplicationContext().setTheme(resID);
    }

    @Override
    public Resources.Theme getTheme() {
        return getApplicationContext().getTheme();
    }

    @Override
    public ClassLoader getClassLoader() {
        return getApplicationContext().getClassLoader();
    }

    @Override
    public String getPackageName() {
        return getApplicationContext().getPackageName();
    }

    @Override
    public String getOpPackageName() {
        // Returns the same value as getPackageName, read from the application context.
        return getApplicationContext().getPackageName();
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        return getApplicationContext().getApplicationInfo();
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        // Preferences, private files, the files and cache directories, getDir and databases all
        // resolve against the application context. Names passed here therefore share one namespace
        // with calls made directly on that context.
        return getApplicationContext().getSharedPreferences(name, mode);
    }

    @Override
    public FileInputStream openFileInput(String name) throws FileNotFoundException {
        return getApplicationContext().openFileInput(name);
    }

    @Override
    public FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException {
        return getApplicationContext().openFileOutput(name, mode);
    }

    @Override
    public boolean deleteFile(String name) {
        return getApplicationContext().deleteFile(name);
    }

    @Override
    public File getFileStreamPath(String name) {
        return getApplicationContext().getFileStreamPath(name);
    }

    @Override
    public String[] fileList() {
        return getApplicationContext().fileList();
    }

    @Override
    public File getFilesDir() {
        return getApplicationContext().getFilesDir();
    }

    @Override
    public File getCacheDir() {
        return getApplicationContext().getCacheDir();
    }

    @Override
    public File getExternalFilesDir(String type) {
        // External storage locations, unlike the internal ones above, come from the wrapped
        // activity.
        return activity.getExternalFilesDir(type);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public File[] getExternalFilesDirs(String type) {
        return activity.getExternalFilesDirs(type);
    }

    @Override
    public File getExternalCacheDir() {
        return activity.getExternalCacheDir();
    }

    @Override
    public File getDir(String name, int mode) {
        return getApplicationContext().getDir(name, mode);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return getApplicationContext().openOrCreateDatabase(name, mode, factory);
    }

    @Override
    public boolean deleteDatabase(String name) {
        return getApplicationContext().deleteDatabase(name);
    }

    @Override
    public File getDatabasePath(String name) {
        return getApplicationContext().getDatabasePath(name);
    }

    @Override
    public String[] databaseList() {
        return getApplicationContext().databaseList();
    }

    @Override
    public Drawable getWallpaper() {
        // Reading, peeking, setting and clearing the wallpaper use the application context, while
        // the two desired-size getters below ask the wrapped activity.
        return getApplicationContext().getWallpaper();
    }

    @Override
    public Drawable peekWallpaper() {
        return getApplicationContext().peekWallpaper();
    }

    @Override
    public int getWallpaperDesiredMinimumWidth() {
        return activity.getWallpaperDesiredMinimumWidth();
    }

    @Override
    public int getWallpaperDesiredMinimumHeight() {
        return activity.getWallpaperDesiredMinimumHeight();
    }

    @Override
    public void setWallpaper(Bitmap bitmap) throws IOException {
        getApplicationContext().setWallpaper(bitmap);
    }

    @Override
    public void setWallpaper(InputStream data) throws IOException {
        getApplicationContext().setWallpaper(data);
    }

    @Override
    public void clearWallpaper() throws IOException {
        getApplicationContext().clearWallpaper();
    }

    @Override
    public void startActivity(Intent intent) {
        // Adds FLAG_ACTIVITY_NEW_TASK to the flags the caller set, such as CLEAR_TOP. The other
        // start methods below pass the intent through unchanged.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The request is issued on the wrapped activity, so the result is delivered to that
        // activity's onActivityResult, not to this wrapper.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode) {
        activity.startActivityFromChild(child, intent, requestCode);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode) {
        return activity.startActivityIfNeeded(intent, requestCode);
    }

    @Override
    public void startIntentSender(IntentSender intent, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
        activity.startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags);
    }

    @Override
    public void sendBroadcast(Intent intent) {
        // Broadcasts, receiver registration and service start, stop and bind all go through the
        // application context. A receiver registered or a connection bound here must be released
        // through this wrapper or that same context, not through the wrapped activity.
        getApplicationContext().sendBroadcast(intent);
    }

    @Override
    public void sendBroadcast(Intent intent, String receiverPermission) {
        getApplicationContext().sendBroadcast(intent, receiverPermission);
    }

    @Override
    public void sendOrderedBroadcast(Intent intent, String receiverPermission) {
        getApplicationContext().sendOrderedBroadcast(intent, receiverPermission);
    }

    @Override
    public void sendOrderedBroadcast(Intent intent, String receiverPermission, BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
        getApplicationContext().sendOrderedBroadcast(intent, receiverPermission, resultReceiver, scheduler, initialCode, initialData, initialExtras);
    }

    @Override
    public void sendStickyBroadcast(Intent intent) {
        getApplicationContext().sendStickyBroadcast(intent);
    }

    @Override
    public void sendStickyOrderedBroadcast(Intent intent, BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
        getApplicationContext().sendStickyOrderedBroadcast(intent, resultReceiver, scheduler, initialCode, initialData, initialExtras);
    }

    @Override
    public void removeStickyBroadcast(Intent intent) {
        getApplicationContext().removeStickyBroadcast(intent);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        return getApplicationContext().registerReceiver(receiver, filter);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler) {
        return getApplicationContext().registerReceiver(receiver, filter, broadcastPermission, scheduler);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        getApplicationContext().unregisterReceiver(receiver);
    }

    @Override
    public ComponentName startService(Intent service) {
        return getApplicationContext().startService(service);
    }

    @Override
    public boolean stopService(Intent service) {
        return getApplicationContext().stopService(service);
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return getApplicationContext().bindService(service, conn, flags);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        getApplicationContext().unbindService(conn);
    }

    @Override
    public boolean startInstrumentation(ComponentName className, String profileFile, Bundle arguments) {
        return getApplicationContext().startInstrumentation(className, profileFile, arguments);
    }

    @Override
    public Object getSystemService(String name) {
        // System services are looked up on the application context; getWindowManager below uses
        // the same lookup.
        return getApplicationContext().getSystemService(name);
    }

    @Override
    public int checkPermission(String permission, int pid, int uid) {
        // Every permission check and enforcement, including URI grants and revocations, is
        // answered by the application context for the given pid, uid or calling process.
        return getApplicationContext().checkPermission(permission, pid, uid);
    }

    @Override
    public int checkCallingPermission(String permission) {
        return getApplicationContext().checkCallingPermission(permission);
    }

    @Override
    public int checkCallingOrSelfPermission(String permission) {
        return getApplicationContext().checkCallingOrSelfPermission(permission);
    }

    @Override
    public void enforcePermission(String permission, int pid, int uid, String message) {
        getApplicationContext().enforcePermission(permission, pid, uid, message);
    }

    @Override
    public void enforceCallingPermission(String permission, String message) {
        getApplicationContext().enforceCallingPermission(permission, message);
    }

    @Override
    public void enforceCallingOrSelfPermission(String permission, String message) {
        getApplicationContext().enforceCallingOrSelfPermission(permission, message);
    }

    @Override
    public void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
        getApplicationContext().grantUriPermission(toPackage, uri, modeFlags);
    }

    @Override
    public void revokeUriPermission(Uri uri, int modeFlags) {
        getApplicationContext().revokeUriPermission(uri, modeFlags);
    }

    @Override
    public int checkUriPermission(Uri uri, int pid, int uid, int modeFlags) {
        return getApplicationContext().checkUriPermission(uri, pid, uid, modeFlags);
    }

    @Override
    public int checkCallingUriPermission(Uri uri, int modeFlags) {
        return getApplicationContext().checkCallingUriPermission(uri, modeFlags);
    }

    @Override
    public int checkCallingOrSelfUriPermission(Uri uri, int modeFlags) {
        return getApplicationContext().checkCallingOrSelfUriPermission(uri, modeFlags);
    }

    @Override
    public int checkUriPermission(Uri uri, String readPermission, String writePermission, int pid, int uid, int modeFlags) {
        return getApplicationContext().checkUriPermission(uri, readPermission, writePermission, pid, uid, modeFlags);
    }

    @Override
    public void enforceUriPermission(Uri uri, int pid, int uid, int modeFlags, String message) {
        getApplicationContext().enforceUriPermission(uri, pid, uid, modeFlags, message);
    }

    @Override
    public void enforceCallingUriPermission(Uri uri, int modeFlags, String message) {
        getApplicationContext().enforceCallingUriPermission(uri, modeFlags, message);
    }

    @Override
    public void enforceCallingOrSelfUriPermission(Uri uri, int modeFlags, String message) {
        getApplicationContext().enforceCallingOrSelfUriPermission(uri, modeFlags, message);
    }

    @Override
    public void enforceUriPermission(Uri uri, String readPermission, String writePermission, int pid, int uid, int modeFlags, String message) {
        getApplicationContext().enforceUriPermission(uri, readPermission, writePermission, pid, uid, modeFlags, message);
    }

    @Override
    public Context createPackageContext(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return getApplicationContext().createPackageContext(packageName, flags);
    }

    @Override
    public boolean isRestricted() {
        return getApplicationContext().isRestricted();
    }

    @Override
    public Intent getIntent() {
        // The intent belongs to the wrapped activity; getLocalClassName depends on it.
        return activity.getIntent();
    }

    @Override
    public void setIntent(Intent newIntent) {
        activity.setIntent(newIntent);
    }

    @Override
    public WindowManager getWindowManager() {
        // The window manager comes from the application context's WINDOW_SERVICE, not from the
        // wrapped activity's window.
        return (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public ComponentName getComponentName() {
        return activity.getComponentName();
    }
    @Override
    public String getLocalClassName() {
        // The package name comes from the application context, while the class name comes from the
        // wrapped activity's intent. With pkg "com.example.app" (length 15) and cls
        // "com.example.app.ui.Main", index 15 is '.', so the result is "ui.Main".
        final String pkg = getPackageName();
        // getComponent is null for an implicit intent, so this method needs the wrapped activity's
        // intent to name an explicit component.
        final String cls = getIntent().getComponent().getClassName();
        final int packageLen = pkg.length();

        // if the package name is a prefix, remove it
        if (!cls.startsWith(pkg) || cls.length() <= packageLen
                || cls.charAt(packageLen) != '.') {
            // This branch covers a class outside the package, a class name no longer than the
            // package, and a shared prefix that is not followed by a dot. For example,
            // "com.example.application.Main" has 'l' at index 15, so it is returned whole.
            return cls;
        }

        // The +1 skips the dot that the check above guarantees at index packageLen.
        return cls.substring(packageLen + 1);
    }

    @Override
    public int hashCode() {
        if(activity != null){
            // Hashes as the wrapped activity, so a wrapper's hash code changes when setActivity
            // swaps the target.
            return activity.hashCode();
        }
        // Logs at BASIC level, then falls back to the superclass hash code.
        Logger.getInstance().log(Logger.Level.BASIC, "Couldn't retrieve wrapped activity hash code");

        return super.hashCode();
    }

    /**
     * We need those 2 methods here so that activity state monitor in {@link com.newrelic.agent.android.background.ApplicationStateMonitor} can
     * detect starting and stopping of activities that extend this class.
     */
    @Override
    protected void onStart() {
        // super.onStart runs first, then the monitor is told an activity started.
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Mirrors onStart: super.onStop runs first, then the monitor is told an activity stopped.
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
