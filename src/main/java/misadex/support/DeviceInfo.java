package misadex.support;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import ad.api.AdContext;
import com.galvidex.misadex.fetcher.reporting.ad.ScreenNameMapper;
import com.galvidex.misadex.managers.AdManager;

/**
 * Facts about the app, the device and the screen on top that the ad code reports or sizes ads by.
 */
public class DeviceInfo {

    /**
     * The pixel size of a dimension resource, read through the ad library's context.
     */
    public static int toPixels(int dimenRes) {
        return AdManager.getConfig().getContext().getResources().getDimensionPixelSize(dimenRes);
    }

    /**
     * Orders higher values first, so that sorting puts the best eCPM at the head of the list.
     */
    public static int compare(float first, float second) {
        return Float.compare(second, first);
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label != null ? label.toString() : context.getPackageName();
    }

    /**
     * The app's version name, or null when the package manager does not know it.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The simple class name of the activity, or null without one.
     */
    public static String getActivityName(Activity activity) {
        return activity != null ? activity.getClass().getSimpleName() : null;
    }

    /**
     * The screen name that reports give the placement of an ad shown over this activity.
     */
    public static String getPlacement(Activity activity) {
        return ScreenNameMapper.toScreenName(getActivityName(activity));
    }

    /**
     * The package of the WebView that renders the ads, or null before Android 8.0.
     */
    public static PackageInfo getPackageInfo() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WebView.getCurrentWebViewPackage();
        }
        return null;
    }

    /**
     * Opens a link that is not a web page (an app's own scheme) in the app that handles it.
     * Web links and links nothing handles return false, for the caller to open in its browser.
     */
    public static boolean openInExternalApp(Activity activity, AdContext adContext, String url) {
        if (activity == null || url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            adContext.logError(e, "Unable to open " + url);
            return false;
        }
    }
}
