/*
 * Builds a plain-text diagnostic report with the library version, each SDK provider's version and
 * the tracking ids configured for the ad networks. Networks are sorted by type name, and
 * appendTrackIds then walks them twice against the TFA and TFVA configurators. The first pass
 * covers paid ad units; the second covers fallback units, adding application ids and the default
 * and test track ids. All text goes through appendLine, appendHeader and appendSeparator, which
 * are protected so a subclass can change the formatting.
 */
package misadex.support;

import app.ads.AdConfigurator;
import app.ads.AdUnit;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import ad.api.SkuType;
import ad.types.AdFormat;
import ad.types.AdNetworkType;
import ad.types.SdkProvider;

import com.galvidex.misadex.managers.AdManager;

public class DebugReport {

    private static int compareByType(AdNetworkType network1, AdNetworkType network2) {
        String type1 = network1.getType();
        String type2 = network2.getType();
        // Case-insensitive order comes first; a tie such as "Abc" against "abc" is broken by the
        // case-sensitive compareTo, which puts "Abc" first, so the order is deterministic.
        int cmpResult = String.CASE_INSENSITIVE_ORDER.compare(type1, type2);
        if (cmpResult == 0) {
            return type1.compareTo(type2);
        } else {
            return cmpResult;
        }
    }

    private void appendTrackIds(StringBuilder sb, List<AdNetworkType> adNetworks, AdConfigurator tfvaConfigurator, AdConfigurator tfaConfigurator, boolean getPaidId) throws JSONException {
        int networkCount = 1;
        for (AdNetworkType network : adNetworks) {
            Map<AdFormat, AdUnit> tfvaAdUnits = new HashMap<>();
            Map<AdFormat, AdUnit> tfaAdUnits = new HashMap<>();
            for (AdFormat format : AdFormat.values()) {
                AdUnit tfvaAdUnit;
                // getPaidId chooses getAdUnit (paid units) or getFallbackAdUnit for both SKUs, and
                // formats that return null are left out of the maps.
                if (getPaidId) {
                    tfvaAdUnit = tfvaConfigurator.getAdUnit(network, format);
                } else {
                    tfvaAdUnit = tfvaConfigurator.getFallbackAdUnit(network, format);
                }
                if (tfvaAdUnit != null) {
                    tfvaAdUnits.put(format, tfvaAdUnit);
                }
                AdUnit tfaAdUnit;
                if (getPaidId) {
                    tfaAdUnit = tfaConfigurator.getAdUnit(network, format);
                } else {
                    tfaAdUnit = tfaConfigurator.getFallbackAdUnit(network, format);
                }
                if (tfaAdUnit != null) {
                    tfaAdUnits.put(format, tfaAdUnit);
                }
            }

            // A network with no unit for any format in either SKU prints nothing and takes no
            // number, so the numbering has no gaps.
            if (tfaAdUnits.keySet().isEmpty() && tfvaAdUnits.keySet().isEmpty()) {
                continue;
            }

            appendLine(sb, "");
            appendHeader(sb, networkCount++ + ") " + network.getType());
            appendHeader(sb, "TFA (9)");

            if (!getPaidId) {
                String key = tfaConfigurator.getApplicationId(network);
                if (key != null) {
                    appendLine(sb, "  applicationId : " + key);
                }
            }

            // HashMap iteration order is unspecified, so formats may appear in any order within a
            // section.
            for (AdFormat adFormat : tfaAdUnits.keySet()) {
                AdUnit adUnit = tfaAdUnits.get(adFormat);

                if (null != adUnit) {
                    appendLine(sb, "  [" + adFormat.getValue() + "]");

                    String appId = adUnit.getDefaultConfig().getTrackId();
                    String testId = adUnit.getTestConfig().getTrackId();
                    if (appId != null) {
                        // When the default and test ids match they share one line; a null default
                        // id prints only the format label.
                        if (appId.equals(testId)) {
                            appendLine(sb, "    default: test: " + appId);
                        } else {
                            appendLine(sb, "    default: " + appId);
                            appendLine(sb, "    test: " + testId);
                        }
                    }
                }
            }
            appendSeparator();
            appendHeader(sb, "TFVA (84)");

            if (!getPaidId) {
                String key = tfvaConfigurator.getApplicationId(network);
                if (key != null) {
                    appendLine(sb, "  applicationId : " + key);
                }
            }

            for (Map.Entry<AdFormat, AdUnit> entry : tfvaAdUnits.entrySet()) {
                AdUnit adUnit = entry.getValue();
                if (null != adUnit) {
                    appendLine(sb, "  [" + entry.getKey().getValue() + "]");

                    String appId = adUnit.getDefaultConfig().getTrackId();
                    String testId = adUnit.getTestConfig().getTrackId();
                    if (appId != null) {
                        if (appId.equals(testId)) {
                            appendLine(sb, "    default: test: " + appId);
                        } else {
                            appendLine(sb, "    default: " + appId);
                            appendLine(sb, "    test: " + testId);
                        }
                    }
                }
            }

            appendSeparator();
            appendSeparator();
        }
    }


    /**
     * This does nothing here; a subclass can override it to emit a separator at each point where
     * the report calls it.
     */
    protected void appendSeparator() {
    }

    protected void appendHeader(StringBuilder sb, String header) throws JSONException {
        appendLine(sb, header);
    }

    public String buildReport() throws JSONException {
        StringBuilder sb = new StringBuilder();

        // append library version
        appendLine(sb, "MisaDex version: " + AdManager.getConfig().getVersion());
        appendLine(sb, "");

        // append sdk versions
        appendHeader(sb, "Sdk Versions:");
        for (SdkProvider provider : SdkProvider.values()) {
            String sdkVersion = AdManager.getImpressionTracker().getSdkVersion2(provider);
            appendLine(sb, "  " + provider.getType() + ": " + sdkVersion);
        }
        appendSeparator();

        // ad networks
        List<AdNetworkType> adNetworks = Arrays.asList(AdNetworkType.values());
        // Arrays.asList wraps the fresh array returned by values(), and sorting through it in
        // place works because the list supports set.
        Collections.sort(adNetworks, (network1, network2) -> compareByType(network1, network2));

        // configurators
        AdConfigurator tfvaConfigurator = new AdConfigurator(SkuType.TFVA);
        AdConfigurator tfaConfigurator = new AdConfigurator(SkuType.TFA);

        appendLine(sb, "");

        // append paid tracking ids
        appendHeader(sb, "PaidDefaultAds:");
        // The paid pass comes first; the second pass below prints fallback units along with
        // application ids.
        appendTrackIds(sb, adNetworks, tfvaConfigurator, tfaConfigurator, true);
        appendSeparator();

        appendLine(sb, "");

        // append default and test tracking ids
        appendHeader(sb, "Default and Test trackIds:");
        appendTrackIds(sb, adNetworks, tfvaConfigurator, tfaConfigurator, false);
        appendSeparator();

        return sb.toString();
    }

    /**
     * JSONException is declared but never thrown here; declaring it lets an override throw it.
     */
    protected void appendLine(StringBuilder sb, String text) throws JSONException {
        sb.append(text);
        sb.append("\n");
    }
}
