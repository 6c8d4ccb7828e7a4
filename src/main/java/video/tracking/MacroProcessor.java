/*
 * Fills bracketed macros in tracking URLs. Values are registered per key as ValueSupplier entries
 * in a shared map. replaceMacros then passes the string and the map through a fixed chain of
 * replacers, each working on the output of the one before, and ends with a pass over any macros
 * that remain unknown. If a string has no match for the bracket pattern, it skips the whole chain
 * and comes back unchanged. replaceErrorCode is a one-off helper that builds a fresh processor
 * whose only registered key is [ERRORCODE].
 */
package video.tracking;

import app.misadex.log.AdLog;
import app.macro.values.ContentIdMacro;
import app.macro.values.AdPlayheadMacro;
import app.macro.values.AdServingIdMacro;
import app.macro.values.AssetUriMacro;
import app.macro.values.ContentPlayheadMacro;
import app.macro.values.ContentUriMacro;
import app.macro.values.InventoryStateMacro;
import app.macro.values.PlayerSizeMacro;
import app.macro.values.PlayerStateMacro;
import app.macro.values.PodSequenceMacro;
import app.macro2.ClickPositionMacro;
import app.macro.providers.ClientUaMacro;
import app.macro.providers.DeviceIpMacro;
import app.macro.providers.DeviceUaMacro;
import app.macro.providers.IfaMacro;
import app.macro.providers.IfaTypeMacro;
import app.macro.providers.LatLongMacro;
import app.macro.providers.ServerSideMacro;
import app.macro.providers.ServerUaMacro;
import ad.macro.AppBundleMacro;
import ad.macro.DomainMacro;
import ad.macro.PageUrlMacro;
import macro.extended.EarlyExtendedMacro;
import macro.extended.LateExtendedMacro;
import macro.extended.MiddleExtendedMacro;
import macro.registered.RegisteredMacro;
import macros.CacheBustingMacro;
import macros.TimestampMacro;
import macros2.MacroHelper;
import macro.defaults.AdCategoriesMacro;
import macro.defaults.AdCountMacro;
import macro.defaults.AdTypeMacro;
import macro.defaults.BlockedAdCategoriesMacro;
import macro.defaults.BreakMaxAdLengthMacro;
import macro.defaults.BreakMaxAdsMacro;
import macro.defaults.BreakMaxDurationMacro;
import macro.defaults.BreakMinAdLengthMacro;
import macro.defaults.BreakMinDurationMacro;
import macro.defaults.BreakPositionMacro;
import macro.defaults.MediaPlayheadMacro;
import macro.defaults.PlacementTypeMacro;
import macro.defaults.TransactionIdMacro;
import macro.defaults.UniversalAdIdMacro;
import app.macro.ApiFrameworksMacro;
import app.macro.ClickTypeMacro;
import app.macro.ExtensionsMacro;
import app.macro.MediaMimeMacro;
import app.macro.OmidPartnerMacro;
import app.macro.PlayerCapabilitiesMacro;
import app.macro.VastVersionsMacro;
import app.macro.VerificationVendorsMacro;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class MacroProcessor {
    /**
     * Keys are the full bracketed tokens passed to putValue, such as "[ERRORCODE]". As a
     * Hashtable, the map throws on a null key, and registering the same key again replaces the
     * earlier supplier.
     */
    private Map<String, ValueSupplier> macros;
    private final Pattern pattern;

    public MacroProcessor(){
        macros = new Hashtable<>();
        // Used only as a gate. A single match anywhere in the string is enough to run every
        // replacer.
        pattern = Pattern.compile("\\[([^]]+])");
    }

    /**
     * The value is captured when putValue is called and handed back as the same reference each
     * time the supplier is asked.
     */
    private static Object identity(Object x){
        return x;
    }

    public static void logInfo(String message) {
        AdLog.debugLog(AdLog.LogArea.BASIC,"[VASTMacroProcessor] " + message);
    }

    /**
     * A null URL list gives an empty list, and null entries are dropped. Every remaining URL goes
     * through the full replacement chain, not only the [ERRORCODE] substitution.
     */
    public static List<String> replaceErrorCode(List<String> urls, int errorCode){
        MacroProcessor macroProcessor = new MacroProcessor();
        // The int is boxed to an Integer when it is stored as the supplier's value.
        macroProcessor.putValue("[ERRORCODE]", errorCode);

        return macroProcessor.replaceMacrosInAll(urls);
    }

    public String replaceMacros(String str){
        Matcher matcher = pattern.matcher(str);

        // Checks only whether a first match exists. When there is none, the string is returned
        // without logging or any replacement.
        if(matcher.find()) {
            logInfo("Trying to replace macros in string : " + str);
            // The steps run in this fixed order, each one receiving the previous step's result, so
            // moving a step changes what text the later steps see.
            str = RegisteredMacro.applyMacro(str, macros);
            // The timestamp and cache-busting steps take no map, so registered values do not
            // affect them.
            str = TimestampMacro.applyTimestamp(str);
            str = CacheBustingMacro.applyCacheBusting(str);
            str = AssetUriMacro.replaceMacro(str, macros);
            str = MediaPlayheadMacro.applyMacro(str, macros);
            str = AdPlayheadMacro.replaceMacro(str, macros);
            str = BreakPositionMacro.applyMacro(str, macros);
            str = BlockedAdCategoriesMacro.applyMacro(str, macros);
            str = AdCategoriesMacro.applyMacro(str, macros);
            str = EarlyExtendedMacro.applyMacro(str, macros);
            str = MacroHelper.replaceReasonMacro(str, macros);
            str = AdTypeMacro.applyMacro(str, macros);
            str = MiddleExtendedMacro.applyMacro(str, macros);
            str = ServerSideMacro.applyMacro(str, macros);
            str = ClickTypeMacro.replaceMacros(str, macros);
            str = PlayerStateMacro.replaceMacro(str, macros);
            str = InventoryStateMacro.replaceMacro(str, macros);
            str = PlayerCapabilitiesMacro.replaceMacros(str, macros);
            str = ApiFrameworksMacro.replaceMacros(str, macros);
            str = VastVersionsMacro.replaceMacros(str, macros);
            str = LateExtendedMacro.applyMacro(str, macros);
            str = TransactionIdMacro.applyMacro(str, macros);
            str = ClickPositionMacro.applyClickPosition(str, macros);
            str = BreakMaxDurationMacro.applyMacro(str, macros);
            str = BreakMinDurationMacro.applyMacro(str, macros);
            str = BreakMinAdLengthMacro.applyMacro(str, macros);
            str = BreakMaxAdLengthMacro.applyMacro(str, macros);
            str = BreakMaxAdsMacro.applyMacro(str, macros);
            str = PlacementTypeMacro.applyMacro(str, macros);
            str = AdCountMacro.applyMacro(str, macros);
            str = UniversalAdIdMacro.applyMacro(str, macros);
            str = IfaMacro.applyMacro(str, macros);
            str = IfaTypeMacro.applyMacro(str, macros);
            str = ClientUaMacro.applyMacro(str, macros);
            str = ServerUaMacro.applyMacro(str, macros);
            str = DeviceUaMacro.applyMacro(str, macros);
            str = DeviceIpMacro.applyMacro(str, macros);
            str = LatLongMacro.applyMacro(str, macros);
            str = DomainMacro.replaceDomain(str, macros);
            str = PageUrlMacro.replacePageUrl(str, macros);
            str = AppBundleMacro.replaceAppBundle(str, macros);
            str = MediaMimeMacro.replaceMacros(str, macros);
            str = ExtensionsMacro.replaceMacros(str, macros);
            str = VerificationVendorsMacro.replaceMacros(str, macros);
            str = OmidPartnerMacro.replaceMacros(str, macros);
            str = PlayerSizeMacro.replaceMacro(str, macros);
            str = AdServingIdMacro.replaceMacro(str, macros);
            str = PodSequenceMacro.replaceMacro(str, macros);
            str = ContentIdMacro.replaceMacro(str, macros);
            str = ContentUriMacro.replaceMacro(str, macros);
            str = ContentPlayheadMacro.replaceMacro(str, macros);

            logInfo("String after macro replacement : " + str);
            // Runs after every named replacer and sees their combined output.
            str = com.galvidex.misadex.video.model.macro.UnknownMacro.replaceUnknownMacros(str);
            logInfo("String after unknown macro replacement : " + str);
        }

        return str;
    }

    /**
     * Nulls are filtered out before replaceMacros, which would otherwise pass null to
     * Pattern.matcher and throw. The order of the remaining URLs is kept.
     */
    public List<String> replaceMacrosInAll(List<String> urls) {
        if (urls != null)
            return urls.stream().filter(Objects::nonNull).map(this::replaceMacros).collect(Collectors.toList());
        else
            return new ArrayList<>();
    }

    public void putValue(String key, Object value){
        registerMacro(key, () -> identity(value));
    }

    /**
     * The supplier is stored here and not called, so nothing is computed when a macro is
     * registered.
     */
    public void registerMacro(String key, ValueSupplier supplier){
        macros.put(key, supplier);
    }
}
