/*
 * Classifies the device's active connection as Wi-Fi, Ethernet, a cellular generation or unknown,
 * both as a label and as a numeric code. getNetworkType reads the active network's transports and
 * falls through to getCarrierNetworkType, which sorts TelephonyManager's data network type into 2G
 * through 5G. The code methods map those labels to integers. isNetworkUnmetered separately reports
 * the not-metered capability, using the context from the ad config. Each lookup catches exceptions
 * and returns an unknown value or false instead of throwing.
 */
package misadex.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.telephony.TelephonyManager;

import com.galvidex.misadex.managers.AdManager;

public class NetworkTypes {
    /**
     * These labels are returned to callers, and the code methods use the same constants as their
     * switch case labels.
     */
    private static final String UNKNOWN = "UNKNOWN";
    private static final String ETHERNET = "ETHERNET";
    private static final String WIFI = "WIFI";
    private static final String CARRIER_3G = "3G";
    private static final String CARRIER_2G = "2G";
    private static final String CARRIER_4G = "4G";
    private static final String CARRIER_5G = "5G";
    private static final String CARRIER_UNKNOWN = "CARRIER_UNKNOWN";

    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network the result is UNKNOWN, which getNetworkTypeCode turns into 0.
            if (connectivityManager.getActiveNetwork() == null) {
                return UNKNOWN;
            }
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            if (capabilities == null) {
                return UNKNOWN;
            }

            // Wi-Fi is tested before Ethernet, so a network with both transports reports WIFI; any
            // other transport, such as cellular, goes to the carrier lookup.
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return WIFI;
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                return ETHERNET;
            } else {
                return getCarrierNetworkType(context);
            }
        } catch (Exception exception) {
            // can't retrieve connection info, count as unknown network type
            return UNKNOWN;
        }
    }

    public static String getCarrierNetworkType(Context context) {
        int dataNetworkType;

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Reading the data network type can throw a SecurityException without the phone-state
            // permission; any exception gives CARRIER_UNKNOWN.
            dataNetworkType = telephonyManager.getDataNetworkType();
        } catch (Exception exception) {
            // can't retrieve connection info, count as unknown network type
            return CARRIER_UNKNOWN;
        }

        switch (dataNetworkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_GSM:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return CARRIER_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return CARRIER_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case 19: // LTE carrier aggregation, not a public constant
                return CARRIER_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return CARRIER_5G;
        }

        // Values not listed above, including NETWORK_TYPE_UNKNOWN, end here.
        return CARRIER_UNKNOWN;
    }

    /**
     * Checks if the active network is unmetered.
     * @return True if the active network reports the not-metered capability; otherwise, false.
     */
    public static boolean isNetworkUnmetered() {
        try {
            // The context comes from the ad config rather than a parameter; no active network, no
            // capabilities or any exception all give false.
            Context context = AdManager.getConfig().getContext();
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager.getActiveNetwork() == null) {
                return false;
            }
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            if (capabilities == null) {
                return false;
            }
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
        } catch (Exception e) {
            // ignored
        }
        return false;
    }

    /**
     * Parses mobile network into an integer code representing the network generation.
     *  4 - 2G
     *  5 - 3G
     *  6 - 4G
     *  7 - 5G
     *
     * @param context context
     * @return returns one of above described codes or 3 if the carrier network type is unknown
     */
    public static int getMobileGenerationCode(Context context) {
        String networkType = getCarrierNetworkType(context);

        switch (networkType) {
            case CARRIER_2G:
                return 4;
            case CARRIER_3G:
                return 5;
            case CARRIER_4G:
                return 6;
            case CARRIER_5G:
                return 7;
            default:
                // This covers CARRIER_UNKNOWN, the only other label getCarrierNetworkType returns.
                return 3;
        }
    }

    /**
     *  4 - 2G
     *  5 - 3G
     *  6 - 4G
     *  7 - 5G
     *  1 - ETHERNET
     *  2 - WIFI
     *  0 - UNKNOWN
     * @param context context
     * @return returns one of above described codes
     */
    public static int getNetworkTypeCode(Context context) {
        String networkType = getNetworkType(context);

        // getNetworkType returns one of the constants on every path, so this string switch never
        // sees null.
        switch (networkType) {
            case UNKNOWN:
                return 0;
            case ETHERNET:
                return 1;
            case WIFI:
                return 2;
            default:
                // Any carrier label lands here, and the telephony lookup runs a second time
                // instead of reusing the label; an LTE connection, for example, yields 6.
                return getMobileGenerationCode(context);
        }
    }
}
