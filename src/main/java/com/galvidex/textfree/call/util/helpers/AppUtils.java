package com.galvidex.textfree.call.util.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvidex.common.app.PingerApplication;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.registration.view.AreaCodeIntentProvider;
import com.galvidex.textfree.call.ui.FormValidationEditText;
import com.galvidex.textfree.call.util.validation.ErrorMessageSetter;
import com.galvidex.utilities.keyboard.KeyboardUtils;
import com.galvidex.utilities.network.CarrierNetworkUtils;
import com.galvidex.utilities.network.NetworkUtils;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer;
import com.galvidex.utilities.phonenumber.PhoneNumberValidator;
import com.galvidex.utilities.preferences.DefaultDevicePreferences;
import com.galvidex.utilities.validation.ValidationUtils;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

import registration.AssignNumberMode;

/**
 * Static access to the app's helpers for classes that are not injected. Each member hands the call
 * on to the helper of the application's scope that does the work, so the scope must be open.
 */
public final class AppUtils {

    public static final GeneralUtils generalUtils = new GeneralUtils();
    public static final SerializationUtils serializationUtils = new SerializationUtils();
    public static final ConnectivityUtils connectivityUtils = new ConnectivityUtils();
    public static final PhoneNumberTools phoneNumberHelper = new PhoneNumberTools();
    public static final PhoneNumberTools phoneNumberFormatter = phoneNumberHelper;
    public static final PhoneNumberTools phoneNumberUtils = phoneNumberHelper;
    public static final PhoneNumberTools phoneNumbers = phoneNumberHelper;
    public static final AddressTools addressUtils = new AddressTools();
    public static final Components components = new Components();
    public static final KeyboardHelper keyboardHelper = new KeyboardHelper();
    public static final Navigation navigationHelper = new Navigation();
    public static final Navigation navigation = navigationHelper;
    public static final Navigation activityLauncher = navigationHelper;
    public static final Navigation navigator = navigationHelper;
    public static final FormValidator formValidator = new FormValidator();
    public static final FormValidator validator = formValidator;
    public static final TextTools textUtils = new TextTools();
    public static final TextTools stringUtils = textUtils;
    public static final Linkifier linkifier = new Linkifier();

    private AppUtils() {
    }

    private static <T> T get(Class<T> type) {
        return PingerApplication.getInstance().getAppScope().getInstance(type);
    }

    public static final class GeneralUtils {

        /** Reads the "id=value" entries that {@link #mapToStringSet} wrote back into a map. */
        public Map<String, Long> stringSetToMap(Set<String> set) {
            return get(PushIdsConverter.class).toLongMap(set);
        }

        /** Writes each entry of the map as "id=value". */
        public Set<String> mapToStringSet(Map<String, Long> map) {
            return get(PushIdsConverter.class).toStringSet(map);
        }

        /** A string of the given number of random digits. */
        public String generateRandomString(int length) {
            return get(PingerStringUtils.class).randomDigits(length);
        }
    }

    public static final class SerializationUtils {

        /** The object Java-serialized as a Base64 string; null when it can't be written. */
        public String serialize(Serializable object) {
            return get(PingerStringUtils.class).serialize(object);
        }

        /** Reads back what {@link #serialize} wrote; null when it can't be read. */
        public Serializable deserialize(String serialized) {
            return get(PingerStringUtils.class).deserialize(serialized);
        }
    }

    public static final class ConnectivityUtils {

        /**
         * The type of the active connection ({@link ConnectivityManager#TYPE_MOBILE} or
         * {@link ConnectivityManager#TYPE_WIFI}) and, on Wi-Fi, its SSID without quotes. The type is
         * Integer.MIN_VALUE when neither kind is connected.
         */
        public Pair<Integer, String> getCurrentConnection() {
            Context context = PingerApplication.getInstance();
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info == null || !info.isAvailable() || !info.isConnected()
                    || (info.getType() != ConnectivityManager.TYPE_MOBILE && info.getType() != ConnectivityManager.TYPE_WIFI)) {
                return Pair.create(Integer.MIN_VALUE, null);
            }
            String ssid = null;
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiInfo wifiInfo = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
                if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getSSID())) {
                    ssid = wifiInfo.getSSID();
                    if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                        ssid = ssid.substring(1, ssid.length() - 1);
                    }
                }
            }
            return Pair.create(info.getType(), ssid);
        }
    }

    public static final class PhoneNumberTools {

        /** Only the digits of the number. */
        public String stripNonDigits(String number) {
            return get(PhoneNumberNormalizer.class).filterDigits(number, true);
        }

        /** The digits of the number, with a leading '+', '*' or '#' kept. */
        public String clean(String number) {
            return get(PhoneNumberNormalizer.class).filterDigits(number, false);
        }

        /** A phone number normalized to its digits (a leading '+' kept); other addresses trimmed and lowercased. */
        public String normalize(String address) {
            return get(PhoneNumberNormalizer.class).normalize(address);
        }

        /** As {@link #normalize(String)}; with {@code digitsOnly} a phone number keeps no leading '+'. */
        public String normalize(String address, boolean digitsOnly) {
            return get(PhoneNumberNormalizer.class).normalizeDigits(address, digitsOnly);
        }

        /** The number formatted for reading, in its national form where it has one. */
        public String format(String number) {
            return get(PhoneNumberFormatter.class).format(number);
        }

        /** The number formatted for reading; with {@code forceInternationalFormat} always in international form. */
        public String format(String number, boolean forceInternationalFormat) {
            return get(PhoneNumberFormatter.class).format(number, forceInternationalFormat);
        }

        /** Same as {@link #format(String)}. */
        public String formatForDisplay(String number) {
            return get(PhoneNumberFormatter.class).formatNumber(number);
        }
    }

    public static final class AddressTools {

        public boolean isEmailAddress(String address) {
            return get(ValidationUtils.class).isValidEmail(address);
        }
    }

    public static final class Components {

        /** A new instance of the class that the string resource names. */
        public Object get(int classNameResId) {
            return AppUtils.get(LegacyDynamicComponentFactory.class).<Object>initDynamicComponent(classNameResId);
        }
    }

    public static final class KeyboardHelper {

        /** Hides the soft keyboard shown for the view's window. */
        public void hideKeyboard(Activity activity, View view) {
            get(KeyboardUtils.class).hideKeyboard(view);
        }
    }

    public static final class Navigation {

        public void startActivity(Context context, Class<?> activityClass) {
            context.startActivity(new Intent(context, activityClass));
        }

        public void startActivity(Context context, Intent intent) {
            context.startActivity(intent);
        }

        /** Starts the intent and has every other open activity of the app closed, except those of {@code keptClass}. */
        public void startActivity(Context context, Intent intent, Class<?> keptClass) {
            get(NavigationHelper.class).startActivityExcludingClasses(context, intent, keptClass);
        }

        public void launch(Activity activity, Class<?> activityClass) {
            startActivity(activity, activityClass);
        }

        public void launch(Activity activity, Intent intent) {
            startActivity(activity, intent);
        }

        public void launch(Activity activity, Intent intent, Class<?> keptClass) {
            startActivity(activity, intent, keptClass);
        }

        /** A new instance of the fragment class that the string resource names. */
        public Object createFragment(int classNameResId) {
            return components.get(classNameResId);
        }

        /** The screen where a new user picks a number: the area code step of registration. */
        public Intent getSelectNumberIntent(Activity activity) {
            return get(AreaCodeIntentProvider.class).createIntent(activity, AssignNumberMode.REGISTRATION);
        }

        /** Opens the web address. */
        public void open(Activity activity, String url) {
            get(NavigationHelper.class).openUrl(activity, url);
        }
    }

    public static final class FormValidator {

        public boolean isEmailFormat(String text) {
            return get(ValidationUtils.class).isValidEmail(text);
        }

        /** Shows the field's error when the e-mail address is not valid. */
        public boolean isValidEmail(FormValidationEditText field) {
            return get(ErrorMessageSetter.class).validateEmailField(field);
        }

        /** Shows the field's error when the password is not valid. */
        public boolean isValidPassword(FormValidationEditText field) {
            return get(ErrorMessageSetter.class).validatePasswordField(field);
        }

        /** Shows the field's error when the name is empty, too long or holds characters a name can't have. */
        public boolean isValidName(FormValidationEditText field) {
            boolean valid = !get(ValidationUtils.class).isInvalidName(field.getEditTextContent());
            showError(field, valid ? null : field.getContext().getString(R.string.error_incorrect_firstname_or_lastname));
            return valid;
        }

        /**
         * The error of the username in the field, which is also shown on it, or null when the
         * username is valid: it must be there, start with a letter, and hold only letters and digits.
         */
        public String getUsernameError(FormValidationEditText field) {
            Context context = field.getContext();
            String username = field.getEditTextContent();
            String error = null;
            if (TextUtils.isEmpty(username)) {
                error = context.getString(R.string.error_missing_username);
            } else if (!Character.isLetter(username.charAt(0))) {
                error = context.getString(R.string.error_username_must_start_with_letter);
            } else if (username.contains(" ")) {
                error = context.getString(R.string.error_username_contains_spaces);
            } else {
                for (int i = 0; i < username.length(); i++) {
                    char c = username.charAt(i);
                    if (!Character.isLetterOrDigit(c)) {
                        error = context.getString(R.string.error_username_contains_bad_chars, String.valueOf(c));
                        break;
                    }
                }
            }
            showError(field, error);
            return error;
        }

        private void showError(FormValidationEditText field, String error) {
            field.setErrorText(error == null ? "" : error);
            field.setErrorTextViewVisibility(error != null);
        }
    }

    public static final class TextTools {

        public String getText(EditText editText) {
            return editText.getText().toString();
        }

        /** A string of the given number of random digits. */
        public String randomString(int length) {
            return get(PingerStringUtils.class).randomDigits(length);
        }
    }

    public static final class Linkifier {

        /** Makes the part of the text from start to end clickable, calling the listener on a click. */
        public void link(TextView textView, CharSequence text, int start, int end, View.OnClickListener listener, boolean highlightLink) {
            get(UiHandler.class).setClickableLink(textView, text, start, end, listener, highlightLink);
        }
    }

    public static final class PhoneNumbers {

        private PhoneNumbers() {
        }

        /** The country of the device, e.g. "US". */
        public static String getDefaultRegion() {
            return get(DefaultDevicePreferences.class).getCountryCode();
        }

        /**
         * Whether the number is the user's own: the profile's number or the carrier number. The
         * numbers are compared as they are, so the region is not needed to read them.
         */
        public static boolean isOwnNumber(String region, String number) {
            return get(PhoneNumberHelper.class).isOwnNumber(number);
        }

        public static String normalize(String address, boolean digitsOnly) {
            return phoneNumberHelper.normalize(address, digitsOnly);
        }
    }

    public static final class Carrier {

        private Carrier() {
        }

        /** The name of the network operator, or "" when there is none. */
        public static String getName() {
            return get(CarrierNetworkUtils.class).getCarrierName(false);
        }
    }

    public static final class Validators {

        private Validators() {
        }

        public static boolean isPhoneNumber(String address) {
            return get(PhoneNumberValidator.class).matchesPhonePattern(address);
        }
    }

    public static final class Connectivity {

        private Connectivity() {
        }

        /** Whether there is a network connection with validated internet access. */
        public static boolean isConnected() {
            return get(NetworkUtils.class).isNetworkConnected();
        }
    }
}
