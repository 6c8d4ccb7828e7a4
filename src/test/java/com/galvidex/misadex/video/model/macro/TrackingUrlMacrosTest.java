/*
 * Checks the ad tracking code on the plain JVM. Four macro functions are chained over one URL
 * string, each taking the previous output, with a map of ValueSupplier lambdas giving the values
 * that are not computed. The offset parser and VastReader's verification list are then checked
 * against fixed inputs. The tests share no state.
 */
package com.galvidex.misadex.video.model.macro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ad.macro.DomainMacro;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import macro.defaults.PlacementTypeMacro;
import macros.CacheBustingMacro;
import macros.TimestampMacro;
import org.junit.Test;
import vast.VastReader;
import video.tracking.TrackingOffsetParser;
import video.tracking.ValueSupplier;
import video.tracking.XmlUtils;

/**
 * VAST macros in an ad's tracking URL, filled by the app's macro objects in the order its macro
 * processor runs them; each value goes through MacroReplacer. Also the progress offsets and the
 * verifications that the tracking reads from a VAST document.
 */
public class TrackingUrlMacrosTest {

    @Test
    public void trackingUrlGetsEachMacroFilledAndEncoded() {
        Map<String, ValueSupplier> values = new HashMap<>();
        // The placement type is given as an Integer here; the next test shows that a String "3" is
        // not taken.
        values.put("[PLACEMENTTYPE]", () -> 3);
        values.put("[DOMAIN]", () -> "news site.example");

        // The macros stand in the order they are applied below; each call returns a new string, so
        // the result is assigned back.
        String url = "https://track.example/imp?ts=[TIMESTAMP]&cb=[CACHEBUSTING]&pt=[PLACEMENTTYPE]&d=[DOMAIN]";
        url = TimestampMacro.applyTimestamp(url);
        url = CacheBustingMacro.applyCacheBusting(url);
        url = PlacementTypeMacro.applyMacro(url, values);
        url = DomainMacro.replaceDomain(url, values);

        // The timestamp is ISO 8601 with milliseconds and a zone offset, with its colons and plus
        // sign percent-encoded (%3A, %2B) while a minus stays as it is. The cache buster is eight
        // digits with no leading zero, and the space in the domain becomes %20, not +.
        assertTrue(url, url.matches("https://track\\.example/imp"
                + "\\?ts=\\d{4}-\\d\\d-\\d\\dT\\d\\d%3A\\d\\d%3A\\d\\d\\.\\d{3}(%2B|-)\\d{4}"
                + "&cb=[1-9]\\d{7}&pt=3&d=news%20site\\.example"));
    }

    @Test
    public void unusableOrMissingValuesGetTheDefaultsAndAbsentMacrosAreNotAsked() {
        Map<String, ValueSupplier> values = new HashMap<>();
        // A String, even one holding a number, is not an accepted placement type, so the macro
        // falls back to 5; [DOMAIN], absent from the map, becomes -1.
        values.put("[PLACEMENTTYPE]", () -> "3");
        assertEquals("pt=5&d=-1",
                DomainMacro.replaceDomain(PlacementTypeMacro.applyMacro("pt=[PLACEMENTTYPE]&d=[DOMAIN]", values), values));

        // A supplier that throws shows that the macro looks for its token before asking for a
        // value; the click URL below holds no [DOMAIN], so it comes back unchanged.
        values.put("[DOMAIN]", () -> {
            throw new AssertionError("asked for a macro the URL does not hold");
        });
        assertEquals("https://track.example/click", DomainMacro.replaceDomain("https://track.example/click", values));
    }

    @Test
    public void offsetInTheTwelfthHourKeepsItsHours() {
        // 12 h is 43,200,000 ms, and adding 5.5 s gives 43,205,500 ms; reading the hour on a
        // 12-hour clock would give only 5,500.
        assertEquals(12 * 60 * 60 * 1000L + 5500, TrackingOffsetParser.parseOffset("12:00:05.500", 60000));
    }

    @Test
    public void verificationsComeFromEveryAdVerificationsOfTheChainOnly() {
        // %s is filled per document, so each not-executed URL tells which VAST it came from; the
        // apiFramework "other" is still taken as a verification.
        String verification = "<AdVerifications><Verification vendor=\"v\">"
                + "<JavaScriptResource apiFramework=\"other\">https://v.example/v.js</JavaScriptResource>"
                + "<TrackingEvents><Tracking event=\"verificationNotExecuted\">https://v.example/%s?r=[REASON]</Tracking></TrackingEvents>"
                + "</Verification></AdVerifications>";
        // The wrapper VAST comes first, as in a resolved chain; the inline ad also holds a vpaid
        // JavaScriptResource under Extensions, which must not count as a verification.
        String vasts = "<VASTS><VAST version=\"4.1\"><Ad><Wrapper>" + String.format(verification, "wrapper") + "</Wrapper></Ad></VAST>"
                + "<VAST version=\"4.1\"><Ad><InLine>" + String.format(verification, "inline")
                + "<Extensions><Extension type=\"player\"><JavaScriptResource apiFramework=\"vpaid\">https://p.example/p.js</JavaScriptResource>"
                + "</Extension></Extensions></InLine></Ad></VAST></VASTS>";

        // getFormattedUrls(2) fills [REASON] with 2; the URLs of one verification are joined by
        // spaces, giving one string per verification.
        List<String> notExecuted = new VastReader(XmlUtils.createDocument(vasts)).getVerifications().stream()
                .map(v -> String.join(" ", v.getFormattedUrls(2))).collect(Collectors.toList());
        // There are exactly two, in document order: one per AdVerifications and none from the
        // extension.
        assertEquals(List.of("https://v.example/wrapper?r=2", "https://v.example/inline?r=2"), notExecuted);
    }
}
