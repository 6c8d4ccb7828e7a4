package com.galvidex.textfree.call.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.galvidex.textfree.call.store.TFSettings;

import common.PhoneNumberFormatter;
import common.ViewUtils;

/**
 * PhoneNumberEditText is a custom EditText which is used to enter a phone number.
 * The number is formatted as it is typed.
 *
 */
public class PhoneNumberEditText extends EditText {
    /**
     * numberText mirrors the formatted text on screen, and cursorPosition is the caret index
     * within it.
     */
    private String numberText = "";
    private int cursorPosition = 0;
    protected PhoneNumberFormatter formatter;

    /**
     * PhoneNumberEditText constructor
     * @param context   context context
     * @param attrs     attr set
     */
    public PhoneNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The formatter is bound to the country selected when the view is built, and later changes
        // to that setting do not reach it.
        formatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(TFSettings.getTFInstance().getSelectedCountryCode());
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    @Override
    public boolean isTextSelectable() {
        return true;
    }

    /**
     * setNumberText
     * @param phone String
     */
    public void setNumberText(String phone) {
        updateText(formatNumber(phone), false);
    }

    /**
     * Only empty text resets the tracked number and cursor, so key handling then starts from an
     * empty string.
     */
    @Override
    public void setText(final CharSequence text, BufferType type) {
        super.setText(text, type);
        if (TextUtils.isEmpty(text)) {
            cursorPosition = 0;
            numberText = "";
        }
    }

    /**
     * handleKey
     * @param pressed String
     */
    public void handleKey(String pressed) {
        if (TextUtils.isEmpty(pressed)) {
            return;
        }

        switch (pressed) {
            case "BACK":
                // With cursor support we need to start deleting at cursor position
                cursorPosition = getSelectionStart();

                // If no text, just ignore
                if (cursorPosition > 0) {

                    // Remove a character in the formatted string and set to display
                    StringBuilder sb = new StringBuilder(numberText);
                    // This deletes the character left of the caret, which may be a separator, and
                    // the result is not reformatted.
                    sb = sb.deleteCharAt(cursorPosition - 1);
                    numberText = sb.toString();

                    cursorPosition--;

                    updateText(numberText, true);

                    setSelection(cursorPosition);
                }
                break;
            default:
                // With cursor support we need to start adding at cursor position
                cursorPosition = getSelectionStart();

                // It is possible for old and new formatted length to be exactly the same, so keep them.
                final String beforePressedText = new StringBuilder(numberText).insert(cursorPosition, pressed).toString();
                numberText = formatNumber(beforePressedText);

                // The caret moves past the inserted text plus any length change from formatting.
                // For example, caret 3 with one key typed gives 4 chars; if formatting yields 5,
                // the caret lands at 5.
                cursorPosition = cursorPosition + pressed.length() + (numberText.length() - beforePressedText.length());

                updateText(numberText, true);

                // Adjust number of length changes to adjust cursor.
                if (cursorPosition < 0) {
                    cursorPosition = 0;
                }
                setSelection(cursorPosition);
                break;
        }
    }

    /**
     * With useSetText the overridden setText runs, and it resets state only for empty text. The
     * other path also refreshes numberText and puts the caret at the end.
     */
    private void updateText(final String text, boolean useSetText) {
        if (useSetText) {
            setText(text);
        } else {
            numberText = TextUtils.isEmpty(text) ? "" : text.toString();
            cursorPosition = numberText.length();
            super.setText(text);

            if (!TextUtils.isEmpty(text)) {
                setSelection(cursorPosition);
            }
        }
    }

    /**
     * Empty or normalized-empty input returns "". With any '*', '#' or ',' present the text is
     * kept as entered. Otherwise every character passes through the formatter.
     */
    private String formatNumber(String phoneNumber) {
        String formattedNumber = "";
        phoneNumber = ViewUtils.normalizeNumber(phoneNumber);

        if (!TextUtils.isEmpty(phoneNumber)) {
            // Numbers containing '*', '#' or ',' are left unformatted; otherwise the part before
            // those characters goes through the formatter. The rest is appended as entered.

            String shortPhoneNumber = extractNumber(phoneNumber);
            final String specialPhoneNumber = phoneNumber.substring(shortPhoneNumber.length(), phoneNumber.length());

            if (phoneNumber.contains("*") || phoneNumber.contains("#") || phoneNumber.contains(",")) {
                // Use as is
                formattedNumber = shortPhoneNumber;
            } else {
                // The formatter is shared across calls and keeps prior digits unless cleared.
                formatter.clear();

                for (int i = 0, l = shortPhoneNumber.length(); i < l; i++) {
                    formattedNumber = formatter.inputDigit(shortPhoneNumber.charAt(i));
                }
            }

            formattedNumber += specialPhoneNumber;
        }
        return formattedNumber;
    }

    /**
     * This cuts at the earliest ',', '*' or '#' after index 0, and one at index 0 is not a cut
     * point. For example, "123*45" gives "123".
     */
    private String extractNumber(final String phoneNumber) {
        int limit = phoneNumber.length();

        if (phoneNumber.indexOf(",") > 0 && limit > phoneNumber.indexOf(",")) {
            limit = phoneNumber.indexOf(",");
        }
        if (phoneNumber.indexOf("*") > 0 && limit > phoneNumber.indexOf("*")) {
            limit = phoneNumber.indexOf("*");
        }
        if (phoneNumber.indexOf("#") > 0 && limit > phoneNumber.indexOf("#")) {
            limit = phoneNumber.indexOf("#");
        }
        return phoneNumber.substring(0, limit);
    }

    public String getNumber() {
        return ViewUtils.normalizeNumber(numberText);
    }
}
