/*
 * Maps the system UI mode to a DeviceType. Normal mode gives MOBILE and television mode gives CTV.
 * Every other mode, or any call made before init has run with a non-null context, gives OTHER.
 */
package device.util;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import enums.DeviceType;

public final class DeviceTypeResolver {

    private static UiModeManager uiModeManager;

    public static DeviceType getDeviceType() {
        if (uiModeManager != null) {
            int currentModeType = uiModeManager.getCurrentModeType();
            switch (currentModeType) {
                case Configuration.UI_MODE_TYPE_NORMAL:
                    return DeviceType.MOBILE;
                case Configuration.UI_MODE_TYPE_TELEVISION:
                    return DeviceType.CTV;
                default:
                    return DeviceType.OTHER;
            }
        } else {
            return DeviceType.OTHER;
        }
    }

    /**
     * A null context leaves any previously obtained UiModeManager in place.
     */
    public static void init(Context context) {
        if (context != null) {
            uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        }
    }
}
