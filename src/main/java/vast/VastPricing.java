/*
 * Turns a Pricing element into a float price, accepting only a CPM model priced in USD. Every
 * other case logs an error and yields 0, so a caller cannot tell a rejected price from a real
 * price of zero. Model and currency are compared ignoring case, so "cpm" and "usd" pass.
 */
package vast;

import org.w3c.dom.Node;

import app.misadex.log.AdLog;
import app.misadex.log.AdLog.LogArea;
import video.tracking.XmlUtils;

public class VastPricing {
    public static float parsePrice(Node node) {
        String model = XmlUtils.getAttributeValue(node, VastTag.MODEL_ATTRIBUTE.getValue());
        String currency = XmlUtils.getAttributeValue(node, VastTag.CURRENCY_ATTRIBUTE.getValue());
        String price = XmlUtils.getTextContent(node);
        // The text is parsed before the model check, so missing or non-numeric text
        // returns 0 even when the price would be ignored.
        float priceFloat;
        try {
            priceFloat = Float.parseFloat(price);
        } catch (NumberFormatException | NullPointerException e) {
            logError("Ignoring price value ! Price is not a number");
            return 0.0f;
        }
        logInfo("Price string value = " + price);
        logInfo("Price float value = " + priceFloat);
        logInfo("Model = " + model);
        logInfo("Currency = " + currency);
        // Calling equalsIgnoreCase on the literal handles a missing attribute: a null model fails
        // the check and returns 0 instead of throwing.
        if (!"CPM".equalsIgnoreCase(model)) {
            logError("Ignoring price value ! Model is not CPM");
            return 0.0f;
        } else if ("USD".equalsIgnoreCase(currency)) {
            return priceFloat;
        } else {
            logError("Ignoring price value ! Currency is not USD");
            return 0.0f;
        }
    }

    private static void logInfo(String msg) {
        AdLog.debugLog(LogArea.BASIC, "[VASTAdPricing] " + msg);
    }

    private static void logError(String msg) {
        AdLog.errorLog(LogArea.BASIC, "[VASTAdPricing] " + msg);
    }
}
