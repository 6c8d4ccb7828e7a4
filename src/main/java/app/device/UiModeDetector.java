/*
 * Classifies the device as mobile, connected TV or other from the system UI mode; init must run
 * first, because getDeviceType reads the manager that init caches.
 */
package app.device;

import android.app.UiModeManager;
import android.content.Context;

import omid.DeviceType;

public final class UiModeDetector {
    private static UiModeManager uiModeManager;

    public static void init(Context context) {
        if (context != null) {
            uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        }
    }

    public static DeviceType getDeviceType() {
        UiModeManager manager = uiModeManager;
        // With no cached manager, the result is OTHER.
        if (manager != null) {
            int currentModeType = manager.getCurrentModeType();
            // Mode type 1 gives MOBILE and 4 gives CTV; any other value gives OTHER.
            if (currentModeType == 1) {
                return DeviceType.MOBILE;
            }
            if (currentModeType != 4) {
                return DeviceType.OTHER;
            }
            return DeviceType.CTV;
        }
        return DeviceType.OTHER;
    }
}
