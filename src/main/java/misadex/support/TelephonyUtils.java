/*
 * Reads carrier details from the TelephonyManager system service.
 */
package misadex.support;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

public class TelephonyUtils {
    @Nullable
    public static Pair<Integer, Integer> getMccMnc(Context context) {
        TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = tel.getNetworkOperator();
        // Only a GSM phone with an operator string of at least 4 characters that is not "null"
        // goes on; every other case returns null.
        if (tel.getPhoneType() != TelephonyManager.PHONE_TYPE_GSM || TextUtils.isEmpty(networkOperator) || "null".equalsIgnoreCase(networkOperator) || networkOperator.length() < 4) {
            return null;
        }
        int mcc = Integer.parseInt(networkOperator.substring(0, 3));
        // The first three digits are the MCC and the rest the MNC: "310260" gives (310, 260), and
        // "31001" gives (310, 1) because leading zeros are dropped.
        int mnc = Integer.parseInt(networkOperator.substring(3));
        return new Pair<>(mcc, mnc);
    }

    @Nullable
    public static String getNetworkOperatorName(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The name is returned only when the data network type is known; any exception thrown
            // here also leads to null.
            if (telephonyManager.getDataNetworkType() != TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                return telephonyManager.getNetworkOperatorName();
            }
        } catch (Exception e) {
            // Ignore
        }
        return null;
    }
}
