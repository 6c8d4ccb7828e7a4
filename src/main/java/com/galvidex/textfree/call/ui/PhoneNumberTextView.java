/*
 * Shows a phone number formatted with libphonenumber's US as-you-type formatter. setNumberText
 * normalizes the input and splits off any tail starting at a comma, star or hash. It formats the
 * leading digits and stores the result as displayedText. getPhoneNumber normalizes that displayed
 * text back for callers.
 */
package com.galvidex.textfree.call.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer;

import toothpick.Scope;
import toothpick.Toothpick;

@Deprecated
public class PhoneNumberTextView extends AppCompatTextView {
    /**
     * Text currently shown in the view.
     */
    private String displayedText = "";

    /**
     * Built for the US region and reused for every number. It is cleared before each formatting
     * pass so digits from the previous number do not carry over.
     */
    protected AsYouTypeFormatter formatter;

    private PhoneNumberNormalizer normalizer;

    public PhoneNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Scope scope = Toothpick.openScope(context.getApplicationContext());
        formatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter("US");
        normalizer = scope.getInstance(PhoneNumberNormalizer.class);
    }

    /**
     * A null or empty normalized number yields an empty string. A number with a star, hash or
     * comma is returned as normalized, without formatting. Otherwise each digit goes to the
     * formatter, and the string returned for the last digit formats the whole sequence.
     */
    private String formatNumber(String numberWithFormat) {
        String normalizedNumber = normalizer.normalize(numberWithFormat);
        if (!TextUtils.isEmpty(normalizedNumber)) {
            String numberWithoutFormat = extractDialableDigits(normalizedNumber);

            // The tail from the first special character onward. It is empty whenever the
            // formatting branch below runs, because that branch needs no special characters.
            String preformattedNumber = normalizedNumber.substring(numberWithoutFormat.length(), normalizedNumber.length());
            if (normalizedNumber.contains("*") || normalizedNumber.contains("#") || normalizedNumber.contains(",")) {
                return numberWithoutFormat + preformattedNumber;
            } else {
                formatter.clear();
                String formattedNumber = "";
                for (int i = 0; i < numberWithoutFormat.length(); i++) {
                    char digit = numberWithoutFormat.charAt(i);
                    formattedNumber = formatter.inputDigit(digit);
                }
                String processedNumber = formattedNumber + preformattedNumber;
                return processedNumber;
            }
        } else {
            return "";
        }
    }

    /**
     * Only the false path records displayedText; the true path sets the view's text without
     * updating it.
     */
    private void setFormattedText(String numberWithoutFormat, boolean shouldBeRawText) {

        if (shouldBeRawText) {
            setText(numberWithoutFormat);
        } else {
            displayedText = !TextUtils.isEmpty(numberWithoutFormat) ? numberWithoutFormat.toString() : "";
            super.setText(numberWithoutFormat);
        }
    }

    /**
     * Cuts at the earliest comma, star or hash, but a match at index 0 is ignored because only
     * positions above 0 count. Example: "555,12*3" has a comma at 3 and a star at 6, giving "555".
     * For "*55" the star is at 0, so the whole string is returned.
     */
    private String extractDialableDigits(String originalNumber) {
        int numberLength = originalNumber.length();

        int stopAt;
        //find minimum value of the special character position in original number
        stopAt = originalNumber.indexOf(",");
        if (stopAt > 0 && numberLength > originalNumber.indexOf(",")) {
            numberLength = originalNumber.indexOf(",");
        }

        stopAt = originalNumber.indexOf("*");
        if (stopAt > 0 && numberLength > originalNumber.indexOf("*")) {
            numberLength = originalNumber.indexOf("*");
        }

        stopAt = originalNumber.indexOf("#");
        if (stopAt > 0 && numberLength > originalNumber.indexOf("#")) {
            numberLength = originalNumber.indexOf("#");
        }

        String numberWithoutCommas = originalNumber.substring(0, numberLength);

        return numberWithoutCommas;
    }

    /**
     * Runs the shown text, including the formatter's punctuation, back through the normalizer.
     */
    public String getPhoneNumber() {
        return normalizer.normalize(displayedText);
    }

    public void setNumberText(String text) {
        final String formattedNumber = formatNumber(text);
        setFormattedText(formattedNumber, false);
    }


}
