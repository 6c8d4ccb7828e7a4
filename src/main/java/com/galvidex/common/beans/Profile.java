/*
 * Holds a user's account and personal details and moves them between a JSON object,
 * SharedPreferences, and values filled in from an outside source. Gender is kept as an int of 0, 1
 * or 2 and mapped to and from the strings N/A, male and female. The birth date is kept as epoch
 * milliseconds, with -1 for unknown, and mapped to and from a date-only string through DateHelper.
 * Age is derived from the birth date on demand. updateFromExternalSource fills only empty fields
 * before sending the profile to PingerService.
 */
package com.galvidex.common.beans;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galvidex.common.app.PingerService;
import com.galvidex.common.util.DateHelper;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Profile {

	public final static int GENDER_N_A = 0;
	public final static int GENDER_MALE = 1;
	public final static int GENDER_FEMALE = 2;
	public final static int AGE_N_A = -1;

	public static final String KEY_PREFERENCES_USER_ID = "user_id";
	public static final String KEY_PREFERENCES_USER_ID_DIRTY = "user_id_dirty";
	public static final String KEY_PREFERENCES_USERNAME = "username";
	public static final String KEY_PREFERENCES_PREVIOUS_USERNAME = "previous_username";
	public static final String KEY_PREFERENCES_COUNTRY_CODE = "country_code";
	public static final String KEY_PREFERENCES_FIRST_NAME = "first_name";
	public static final String KEY_PREFERENCES_LAST_NAME = "last_name";
	public static final String KEY_PREFERENCES_TIME_ZONE = "time_zone";
	public static final String KEY_PREFERENCES_PIN = "pin";
	public static final String KEY_PREFERENCES_GENDER = "gender";
	public static final String KEY_PREFERENCES_BIRTH_DATE = "birth_date";
	public static final String KEY_PREFERENCES_ZIP_CODE = "zip_code";
	public static final String KEY_PREFERENCES_DEVICE_EMAIL = "device_email";
	public static final String KEY_PREFERENCES_FORGOT_PASSWORD_EMAIL = "forgot_password_email";
	public static final String KEY_PREFERENCES_LOCATION = "location";

	private static final String STR_GENDER_NA = "N/A";
	private static final String STR_GENDER_MALE = "male";
	private static final String STR_GENDER_FEMALE = "female";

	private String userId;
	private boolean userIdDirty;

	private String username;
	private String previousUsername;
	private String firstName;
	private String lastName;
	private String countryCode;
	private String pin;
	private String timeZone;
	private int gender = GENDER_N_A;
	/**
	 * -1 marks an unknown birth date here, in the preferences default and in
	 * updateFromExternalSource.
	 */
	private long birthDate = -1;
	/**
	 * Cache for getAge. It stays AGE_N_A until the first call that finds a known birth date.
	 */
	private int age = AGE_N_A;
	private String zipCode;
	private String deviceEmail;
	private String forgotPasswordEmail;
    private String location;

	public String getUserId() {
		return userId;
	}

	/**
	 * Writes only eight fields; the user id, its dirty flag, username, previous username, country
	 * code, pin and location are left out. Gender goes out as its string and the birth date as a
	 * date-only string, empty when unknown. org.json drops any key whose value is null.
	 */
	public void save(JSONObject json) throws JSONException {
		json.put("fname", firstName);
		json.put("lname", lastName);
		json.put("timeZone", timeZone);
		json.put("gender", getStrGender());
		json.put("birthday", getStrBirthdate());
		json.put("zipCode", zipCode);
		json.put("deviceEmail", deviceEmail);
		json.put("forgotPasswordEmail", forgotPasswordEmail);
	}

	public void load(JSONObject json) throws JSONException {
		// Each getString throws JSONException when its key is missing, so all nine keys must be
		// present, including userId and countryCode, which save(JSONObject) does not write. A
		// gender string other than male or female becomes GENDER_N_A. An empty birthday becomes
		// -1, and an unparsable one throws IllegalArgumentException.
		userId = json.getString("userId");
		firstName = json.getString("fname");
		lastName = json.getString("lname");
		countryCode = json.getString("countryCode");
		String strGender = json.getString("gender");
		setGender(strGender);
		String strBirthDate = json.getString("birthday");
		setBirthDate(strBirthDate);
		zipCode = json.getString("zipCode");
		deviceEmail = json.getString("deviceEmail");
		forgotPasswordEmail = json.getString("forgotPasswordEmail");
	}

	public void save(SharedPreferences.Editor preferences) {
		// Stores all fifteen fields, gender as its int and the birth date as milliseconds. The
		// values reach storage only once the caller commits or applies the editor.
		preferences.putString(KEY_PREFERENCES_USER_ID, userId);
		preferences.putBoolean(KEY_PREFERENCES_USER_ID_DIRTY, userIdDirty);
		preferences.putString(KEY_PREFERENCES_USERNAME, username);
		preferences.putString(KEY_PREFERENCES_PREVIOUS_USERNAME, previousUsername);
		preferences.putString(KEY_PREFERENCES_FIRST_NAME, firstName);
		preferences.putString(KEY_PREFERENCES_LAST_NAME, lastName);
		preferences.putString(KEY_PREFERENCES_COUNTRY_CODE, countryCode);
		preferences.putString(KEY_PREFERENCES_PIN, pin);
		preferences.putString(KEY_PREFERENCES_TIME_ZONE, timeZone);
		preferences.putInt(KEY_PREFERENCES_GENDER, gender);
		preferences.putLong(KEY_PREFERENCES_BIRTH_DATE, birthDate);
		preferences.putString(KEY_PREFERENCES_ZIP_CODE, zipCode);
		preferences.putString(KEY_PREFERENCES_DEVICE_EMAIL, deviceEmail);
		preferences.putString(KEY_PREFERENCES_FORGOT_PASSWORD_EMAIL, forgotPasswordEmail);
		preferences.putString(KEY_PREFERENCES_LOCATION, location);

	}

	public void load(SharedPreferences preferences) {
		// Missing keys fall back to null strings, false for the dirty flag, GENDER_N_A, and -1.
		// Gender is assigned as stored, without the range check in setGender(int).
		userId = preferences.getString(KEY_PREFERENCES_USER_ID, null);
		userIdDirty = preferences.getBoolean(KEY_PREFERENCES_USER_ID_DIRTY, false);
		username = preferences.getString(KEY_PREFERENCES_USERNAME, null);
		previousUsername = preferences.getString(KEY_PREFERENCES_PREVIOUS_USERNAME, null);
		firstName = preferences.getString(KEY_PREFERENCES_FIRST_NAME, null);
		lastName = preferences.getString(KEY_PREFERENCES_LAST_NAME, null);
		countryCode = preferences.getString(KEY_PREFERENCES_COUNTRY_CODE, null);
		pin = preferences.getString(KEY_PREFERENCES_PIN, null);
		timeZone = preferences.getString(KEY_PREFERENCES_TIME_ZONE, null);
		gender = preferences.getInt(KEY_PREFERENCES_GENDER, GENDER_N_A);
		birthDate = preferences.getLong(KEY_PREFERENCES_BIRTH_DATE, -1);
		zipCode = preferences.getString(KEY_PREFERENCES_ZIP_CODE, null);
		deviceEmail = preferences.getString(KEY_PREFERENCES_DEVICE_EMAIL, null);
		forgotPasswordEmail = preferences.getString(KEY_PREFERENCES_FORGOT_PASSWORD_EMAIL, null);
        location = preferences.getString(KEY_PREFERENCES_LOCATION, null);
	}

	public void loadAuthSettings(SharedPreferences preferences) {
		// Reads the keys userId and pin, not KEY_PREFERENCES_USER_ID and KEY_PREFERENCES_PIN, and
		// leaves every other field as it was.
		userId = preferences.getString("userId", null);
		pin = preferences.getString("pin", null);
	}

	public void setUserId(String userId, boolean dirty) {
		this.userId = userId;
		userIdDirty = dirty;
	}

	public boolean isUserIdDirty() {
		return userIdDirty;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		// Setting a username clears previousUsername, so a caller that wants to keep the old name
		// must call setPreviousUsername afterwards.
		this.username = username;
		previousUsername = null;
	}

	public String getPreviousUsername() {
		return previousUsername;
	}

	public void setPreviousUsername(String previousUsername) {
		this.previousUsername = previousUsername;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public int getGender() {
		return gender;
	}

	public String getStrGender() {
		String result;
		// Throws for any gender outside 0 to 2. setGender(int) never stores such a value, but
		// load(SharedPreferences) assigns the stored int directly.
		switch (gender) {
			case GENDER_N_A:
				result = STR_GENDER_NA;
				break;
			case GENDER_MALE:
				result = STR_GENDER_MALE;
				break;
			case GENDER_FEMALE:
				result = STR_GENDER_FEMALE;
				break;
			default:
				throw new IllegalArgumentException("Invalid gender: " + gender);
		}
		return result;
	}

	public void setGender(int gender) {
		// Only GENDER_N_A, GENDER_MALE and GENDER_FEMALE are accepted. Any other int throws and
		// leaves gender unchanged.
		switch (gender) {
			case GENDER_N_A:
			case GENDER_MALE:
			case GENDER_FEMALE:
				this.gender = gender;
				break;
			default:
				throw new IllegalArgumentException("Invalid gender: " + gender);
		}
	}

	public void setGender(String strGender) {
		// Matching is exact and case-sensitive, so "Male", "N/A", an empty string or null all give
		// GENDER_N_A.
		if (STR_GENDER_FEMALE.equals(strGender))
			setGender(GENDER_FEMALE);
		else if (STR_GENDER_MALE.equals(strGender))
			setGender(GENDER_MALE);
		else
			setGender(GENDER_N_A);
	}

	public int getAge() {
		// Computed only while age is unset and a birth date is known, then cached, so later calls
		// return the stored value. For example, with the years 30 apart, equal month indexes, a
		// birth day of 20 and a current day of 10, the result is 30 - 1 = 29.
		if (age == AGE_N_A && getBirthDate() != -1) {
			GregorianCalendar currentDate = new GregorianCalendar();
			GregorianCalendar birthdate = new GregorianCalendar();
			birthdate.setTimeInMillis(getBirthDate());

			// Subtracting the birth year from the current year gives the age. Before the
			// birthday's month and day are reached in a year, the result is one lower.
			int years = currentDate.get(Calendar.YEAR) - birthdate.get(Calendar.YEAR);
			if (currentDate.get(Calendar.MONTH) < birthdate.get(Calendar.MONTH)
					|| (currentDate.get(Calendar.MONTH) == birthdate.get(Calendar.MONTH)
					&& currentDate.get(Calendar.DAY_OF_MONTH) < birthdate.get(Calendar.DAY_OF_MONTH)))
				years--;

			age = years;
		}

		return age;
	}

	public long getBirthDate() {
		return birthDate;
	}

	public String getStrBirthdate() {
		// An unknown date gives an empty string, which setBirthDate(String) reads back as -1, so a
		// JSON round trip keeps the date unknown.
		if (birthDate == -1)
			return "";
		return DateHelper.formatDateOnly(new Date(birthDate));
	}

	public void setBirthDate(long birthDate) {
		this.birthDate = birthDate;
	}

	public void setBirthDate(String strBirthdate) {
		// Null or empty means unknown. A string DateHelper cannot parse is rethrown as
		// IllegalArgumentException with the ParseException as cause, and birthDate is left
		// unchanged.
		if (strBirthdate == null || strBirthdate.length() == 0)
			birthDate = -1;
		else
			try {
				birthDate = DateHelper.parseDateOnly(strBirthdate);
			} catch (ParseException e) {
				throw new IllegalArgumentException("Cannot parse date only: " + strBirthdate, e);
			}
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getDeviceEmail() {
		return deviceEmail;
	}

	public void setDeviceEmail(String deviceEmail) {
		this.deviceEmail = deviceEmail;
	}

	public String getForgotPasswordEmail() {
		return forgotPasswordEmail;
	}

	public void setForgotPasswordEmail(String forgotPasswordEmail) {
		this.forgotPasswordEmail = forgotPasswordEmail;
	}

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Fills in profile values that are still empty with the given ones and, if anything changed,
     * sends the profile to {@link PingerService#setProfile}.
     * @param fname
     * @param gender
     * @param birthday
     * @param location
     */
    public void updateFromExternalSource(String fname, String gender, long birthday, String location) {
        boolean changed = false;
        // Each field is filled only when it is still empty or unknown and the new value is
        // present, so values already set are never overwritten.
        if (TextUtils.isEmpty(getFirstName()) && !TextUtils.isEmpty(fname)) {
            setFirstName(fname);
            changed = true;
        }
        if ((getGender() == GENDER_N_A) && !TextUtils.isEmpty(gender)) {
            setGender(gender);
            changed = true;
        }
        if (getBirthDate() == -1 && birthday != -1) {
            setBirthDate(birthday);
            changed = true;
        }
        if (TextUtils.isEmpty(getLocation()) && !TextUtils.isEmpty(location)) {
            setLocation(location);
            changed = true;
        }
        // The profile is sent at most once per call, and only when at least one field was filled.
        if (changed) {
            PingerService.getInstance().setProfile(this, true);
        }
    }
}
