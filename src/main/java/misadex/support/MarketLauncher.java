/*
 * Opens a URL in an installed store app when one of two known store packages can handle it.
 */
package misadex.support;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class MarketLauncher {

    public static String findMarketPackage(Context context, Uri marketUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
        // Returns the first matching package in the resolver's order and ignores any other
        // handlers of the URI; null means no match.
        for (ResolveInfo info : activities) {
            if (info.activityInfo.packageName.equals("com.google.market") ||
                    info.activityInfo.packageName.equals("com.android.vending")) {
                return info.activityInfo.packageName;
            }
        }
        return null;
    }

    public static boolean openInMarket(Context context, String url) {

        Uri marketUri = Uri.parse(url);
        String marketPackage = findMarketPackage(context, marketUri);
        if (!TextUtils.isEmpty(marketPackage)) {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            // Pinning the intent to the found package sends it straight to the store app with no
            // chooser; with no match, nothing starts and the method returns false.
            marketIntent.setPackage(marketPackage);
            context.startActivity(marketIntent);
            return true;
        } else {
            return false;
        }

    }
}
