/*
 * Keeps an in-memory table of countries built from fixed rows whose display names come from string
 * resources, and answers lookups by two-letter code. The constructor subscribes to request types
 * 2088 and 2115 on the injected RequestService and fills the table at once, so lookups work as
 * soon as injection finishes. Later, a 2088 response rebuilds the whole table, while a 2115
 * response sets countriesLoaded and, on success, refills visibleCountries from the entries whose
 * isVisible is true. Lookups scan the sorted table and fall back to the US row, so a null result
 * needs both the requested code and "US" to be missing.
 */
package com.galvidex.textfree.call.util;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.messaging.MessageHelper;
import com.galvidex.common.messaging.RequestListener;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.net.requests.Request;
import com.galvidex.textfree.call.beans.Country;
import com.galvidex.utilities.phonenumber.CountryCodeFromPhoneNumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import debug.Assertions;
import debug.BuildConfigFlags;
import diagnostics.Checks;
import diagnostics.Logger;
import resources.SettingsFragmentProvider;

@Singleton
public class CountryManager implements RequestListener {

    /**
     * Needed after construction as well, because populateCountries runs again on every 2088
     * response and resolves each localized name through this context again.
     */
    private Context context;
    private CountryCodeFromPhoneNumber countryCodeLookup;
    /**
     * Master table that lookups and the visibility filter both read. populateCountries clears and
     * refills it in place rather than reassigning the field, and leaves it sorted each time.
     */
    private List<Country> countries = new ArrayList<>();
    /**
     * Holds the entries whose isVisible was true at the last successful 2115 response. It is empty
     * from construction until then, and populateCountries never touches it.
     */
    private List<Country> visibleCountries = new ArrayList<>();
    /**
     * Starts false by the Java default for boolean fields and is written only inside
     * onRequestCompleted.
     */
    private boolean countriesLoaded;

    /**
     * Package-private constructor for the injector. It registers both listeners first and then
     * builds the table, so by the time it returns both the subscriptions and a full, sorted
     * country list exist.
     */
    @Inject
    CountryManager(
            Context context,
            CountryCodeFromPhoneNumber countryCodeLookup,
            RequestService requestService) {
        this.context = context;
        this.countryCodeLookup = countryCodeLookup;
        // Subscribes to request type 2088 so that later responses rebuild the table. Both
        // registrations pass Integer.MIN_VALUE as the third argument.
        requestService.registerListener(2088, this, Integer.MIN_VALUE);
        // Subscribes to request type 2115, whose responses drive countriesLoaded and
        // visibleCountries.
        requestService.registerListener(2115, this, Integer.MIN_VALUE);
        // Fills the table now instead of waiting for a 2088 response, because getCountryByCode
        // depends on a non-empty list and would otherwise find nothing, not even the US fallback.
        populateCountries();
    }

    /**
     * Linear, case-insensitive scan that returns the first entry whose iso code matches, or null.
     * For example "gb" and "GB" both match the entry built with "GB". A null iso never matches,
     * because String.equalsIgnoreCase returns false for a null argument, so the loop runs to the
     * end and null comes back. Each call costs one pass over the whole table in the worst case.
     */
    private Country findCountryByCode(String iso) {
        for (Country country : countries) {
            if (country.getIsoCode().equalsIgnoreCase(iso)) {
                // The condition joins BuildConfigFlags.DEBUG with non-empty checks on the name,
                // localized name, dialing code and iso code of the matched entry, so it reads each
                // of those four fields on every successful lookup.
                Logger.check(BuildConfigFlags.DEBUG &&
                        !TextUtils.isEmpty(country.getName()) &&
                        !TextUtils.isEmpty(country.getLocalizedName()) &&
                        !TextUtils.isEmpty(country.getDialingCode()) &&
                        !TextUtils.isEmpty(country.getIsoCode()), "Country object has invalid data");
                // Returns at the first hit. Because the table is sorted before any lookup can run,
                // first here means first in Country's natural order if two entries ever shared a
                // code.
                return country;
            }
        }

        // Reached for a null code, an empty code or any code not in the table. getCountryByCode
        // turns this result into the US fallback.
        return null;
    }

    /**
     * Rebuilds visibleCountries from scratch and keeps the relative order of countries, so after a
     * sorted fill the visible subset is sorted too. Clearing first stops several successful 2115
     * responses from stacking duplicate entries. If no entry reports visible, the list ends empty.
     */
    private void updateVisibleCountries() {
        visibleCountries.clear();

        for (Country country : countries) {
            // Visibility is read from each Country at filtering time only. A flag that changes
            // afterwards is not reflected here until the next successful 2115 response runs this
            // loop again.
            if (country.isVisible()) {
                visibleCountries.add(country);
            }
        }
    }

    /**
     * Rebuilds the full table by clearing the list, appending one Country per row and then sorting
     * it. Each row passes an English name, a name resolved by context.getString with an id from
     * SettingsFragmentProvider, a two-letter code, a dialing-code string and two double values.
     * Since the names are resolved on every call, each rebuild uses whatever strings the context
     * returns at that moment.
     */
    private void populateCountries() {
        // Logs a fixed marker on each rebuild, which happens once at construction and once per
        // 2088 response.
        PingerLogger.getInstance().log("CountryManager.populateCountryListInternal");
        // Clearing first makes a repeated call replace the table instead of appending a second
        // copy of every row. Country objects already copied into visibleCountries stay in that
        // list, because clear only empties this one.
        countries.clear();

        // The rows are only roughly alphabetical (Bahamas follows Bangladesh, and Austria and
        // Albania sit far down), so the sort at the end, not this order, decides the final order
        // of the list.
        countries.add(new Country("Algeria", context.getString(SettingsFragmentProvider.Algeria), "DZ", "213", 36.70000, 3.216667));
        countries.add(new Country("Angola", context.getString(SettingsFragmentProvider.Angola), "AO", "244", -8.833333, 13.333333));
        // Many rows share dialing code "1", for example Anguilla, Canada and United States.
        // Lookups go by two-letter code, so the shared dialing code never makes these rows collide
        // in findCountryByCode.
        countries.add(new Country("Anguilla", context.getString(SettingsFragmentProvider.Anguilla), "AI", "1", 18.220833, -63.051667));
        countries.add(new Country("Antigua And Barbuda", context.getString(SettingsFragmentProvider.Antigua_And_Barbuda), "AG", "1", 17.116667, -61.850000));
        countries.add(new Country("Argentina", context.getString(SettingsFragmentProvider.Argentina), "AR", "54", -34.600000, -58.383333));
        countries.add(new Country("Armenia", context.getString(SettingsFragmentProvider.Armenia), "AM", "374", 40.183333, 44.516667));
        countries.add(new Country("Aruba", context.getString(SettingsFragmentProvider.Aruba), "AW", "297", 12.516667, -70.033333));
        countries.add(new Country("Australia", context.getString(SettingsFragmentProvider.Australia), "AU", "61", -35.308000, 149.124500));
        countries.add(new Country("Azerbaijan", context.getString(SettingsFragmentProvider.Azerbaijan), "AZ", "994", 40.416667, 49.833333));
        countries.add(new Country("Bangladesh", context.getString(SettingsFragmentProvider.Bangladesh), "BD", "880", 23.700000, 90.350000));
        countries.add(new Country("Bahamas", context.getString(SettingsFragmentProvider.Bahamas), "BS", "1", 25.066667, -77.333333));
        countries.add(new Country("Bahrain", context.getString(SettingsFragmentProvider.Bahrain), "BH", "973", 26.216667, 50.583333));
        countries.add(new Country("Barbados", context.getString(SettingsFragmentProvider.Barbados), "BB", "1", 13.100000, -59.616667));
        countries.add(new Country("Belarus", context.getString(SettingsFragmentProvider.Belarus), "BY", "375", 53.916667, 27.550000));
        countries.add(new Country("Belgium", context.getString(SettingsFragmentProvider.Belgium), "BE", "32", 50.850000, 4.350000));
        countries.add(new Country("Belize", context.getString(SettingsFragmentProvider.Belize), "BZ", "501", 17.250000, -88.766667));
        countries.add(new Country("Benin", context.getString(SettingsFragmentProvider.Benin), "BJ", "229", 6.466667, 2.600000));
        countries.add(new Country("Bermuda", context.getString(SettingsFragmentProvider.Bermuda), "BM", "1", 32.300000, -64.783333));
        countries.add(new Country("Bhutan", context.getString(SettingsFragmentProvider.Bhutan), "BT", "975", 27.466667, 89.641667));
        countries.add(new Country("Bolivia", context.getString(SettingsFragmentProvider.Bolivia), "BO", "591", -17.800000, -63.166667));
        countries.add(new Country("Bosnia and Herzegovina", context.getString(SettingsFragmentProvider.Bosnia_and_Herzegovina), "BA", "387", 43.866667, 18.416667));
        countries.add(new Country("Botswana", context.getString(SettingsFragmentProvider.Botswana), "BW", "267", -25.666667, 25.916667));
        countries.add(new Country("Brazil", context.getString(SettingsFragmentProvider.Brazil), "BR", "55", -15.783333, -47.866667));
        countries.add(new Country("Brunei Darussalam", context.getString(SettingsFragmentProvider.Brunei_Darussalam), "BN", "673", 4.890283, 114.942217));
        countries.add(new Country("Bulgaria", context.getString(SettingsFragmentProvider.Bulgaria), "BG", "359", 42.683333, 23.316667));
        countries.add(new Country("Burkina Faso", context.getString(SettingsFragmentProvider.Burkina_Faso), "BF", "226", 12.333333, -1.666667));
        countries.add(new Country("Cape Verde", context.getString(SettingsFragmentProvider.Cape_Verde), "CV", "238", 14.916667, -23.516667));
        countries.add(new Country("Cambodia", context.getString(SettingsFragmentProvider.Cambodia), "KH", "855", 11.550000, 104.916667));
        countries.add(new Country("Cameroon", context.getString(SettingsFragmentProvider.Cameroon), "CM", "237", 3.866667, 11.516667));
        countries.add(new Country("Canada", context.getString(SettingsFragmentProvider.Canada), "CA", "1", 45.400000, -75.666667));
        countries.add(new Country("Cayman Islands", context.getString(SettingsFragmentProvider.Cayman_Islands), "KY", "1", 19.333333, -81.400000));
        countries.add(new Country("Czech Republic", context.getString(SettingsFragmentProvider.Czech_Republic), "CZ", "420", 50.083333, 14.466667));
        countries.add(new Country("Chad", context.getString(SettingsFragmentProvider.Chad), "TD", "235", 50.083333, 14.466667));
        countries.add(new Country("Chile", context.getString(SettingsFragmentProvider.Chile), "CL", "56", -33.433333, -70.666667));
        countries.add(new Country("China", context.getString(SettingsFragmentProvider.China), "CN", "86", 39.916667, 116.383333));
        countries.add(new Country("Colombia", context.getString(SettingsFragmentProvider.Colombia), "CO", "57", 4.650000, -74.050000));
        countries.add(new Country("Congo, Republic of", context.getString(SettingsFragmentProvider.Congo_Republic_of), "CG", "242", 4.650000, -74.050000));
        countries.add(new Country("Costa Rica", context.getString(SettingsFragmentProvider.Costa_Rica), "CR", "506", 9.933333, -84.083333));
        countries.add(new Country("Ivory Coast", context.getString(SettingsFragmentProvider.Ivory_Coast), "CI", "225", 6.850000, -5.300000));
        countries.add(new Country("Cyprus", context.getString(SettingsFragmentProvider.Cyprus), "CY", "357", 35.133333, 33.466667));
        countries.add(new Country("Denmark", context.getString(SettingsFragmentProvider.Denmark), "DK", "45", 55.716667, 12.566667));
        countries.add(new Country("Germany", context.getString(SettingsFragmentProvider.Germany), "DE", "49", 52.516667, 13.383333));
        countries.add(new Country("Dominica", context.getString(SettingsFragmentProvider.Dominica), "DM", "1", 15.300000, -61.383333));
        countries.add(new Country("Dominican Republic", context.getString(SettingsFragmentProvider.Dominican_Republic), "DO", "1", 19.000000, -70.666667));
        countries.add(new Country("Ecuador", context.getString(SettingsFragmentProvider.Ecuador), "EC", "593", -0.150000, -78.350000));
        countries.add(new Country("Estonia", context.getString(SettingsFragmentProvider.Estonia), "EE", "372", 59.416667, 24.750000));
        countries.add(new Country("Egypt", context.getString(SettingsFragmentProvider.Egypt), "EG", "20", 30.033333, 31.216667));
        countries.add(new Country("El Salvador", context.getString(SettingsFragmentProvider.El_Salvador), "SV", "503", 13.666667, -89.166667));
        countries.add(new Country("Spain", context.getString(SettingsFragmentProvider.Spain), "ES", "34", 40.433333, -3.700000));
        countries.add(new Country("France", context.getString(SettingsFragmentProvider.France), "FR", "33", 48.856667, 2.350833));
        countries.add(new Country("Gabon", context.getString(SettingsFragmentProvider.Gabon), "GA", "241", 0.383333, 9.450000));
        countries.add(new Country("Gambia", context.getString(SettingsFragmentProvider.Gambia), "GM", "220", 48.856667, 2.350833));
        countries.add(new Country("Ghana", context.getString(SettingsFragmentProvider.Ghana), "GH", "233", 5.550000, -0.250000));
        countries.add(new Country("Greece", context.getString(SettingsFragmentProvider.Greece), "GR", "30", 37.966667, 23.716667));
        countries.add(new Country("Grenada", context.getString(SettingsFragmentProvider.Grenada), "GD", "1", 12.050000, -61.750000));
        countries.add(new Country("Guinea-Bissau", context.getString(SettingsFragmentProvider.Guinea_Bissau), "GW", "245", 12.050000, -61.750000));
        countries.add(new Country("Guatemala", context.getString(SettingsFragmentProvider.Guatemala), "GT", "502", 14.633333, -90.500000));
        countries.add(new Country("Guyana", context.getString(SettingsFragmentProvider.Guyana), "GY", "592", 6.766667, -58.166667));
        countries.add(new Country("Haiti", context.getString(SettingsFragmentProvider.Haiti), "HT", "509", 18.533333, -72.333333));
        countries.add(new Country("Honduras", context.getString(SettingsFragmentProvider.Honduras), "HN", "504", 14.100000, -87.216667));
        countries.add(new Country("Hong Kong", context.getString(SettingsFragmentProvider.Hong_Kong), "HK", "852", 22.278333, 114.158889));
        countries.add(new Country("Croatia", context.getString(SettingsFragmentProvider.Croatia), "HR", "385", 45.800000, 16.000000));
        countries.add(new Country("Hungary", context.getString(SettingsFragmentProvider.Hungary), "HU", "36", 47.433333, 19.250000));
        countries.add(new Country("India", context.getString(SettingsFragmentProvider.India), "IN", "91", 28.613333, 77.208333));
        countries.add(new Country("Indonesia", context.getString(SettingsFragmentProvider.Indonesia), "ID", "62", -6.175000, 106.828333));
        countries.add(new Country("Ireland", context.getString(SettingsFragmentProvider.Ireland), "IE", "353", 53.344167, -6.267500));
        countries.add(new Country("Iceland", context.getString(SettingsFragmentProvider.Iceland), "IS", "354", 64.133333, -21.933333));
        countries.add(new Country("Israel", context.getString(SettingsFragmentProvider.Israel), "IL", "972", 31.783333, 35.216667));
        countries.add(new Country("Italy", context.getString(SettingsFragmentProvider.Italy), "IT", "39", 41.900000, 12.483333));
        countries.add(new Country("Jamaica", context.getString(SettingsFragmentProvider.Jamaica), "JM", "1", 17.983333, -76.800000));
        countries.add(new Country("Japan", context.getString(SettingsFragmentProvider.Japan), "JP", "81", 35.683333, 139.766667));
        countries.add(new Country("Jordan", context.getString(SettingsFragmentProvider.Jordan), "JO", "962", 31.950000, 35.933333));
        // Kazakstan and Russia both carry dialing code "7". Each is still found by its own
        // two-letter code, "KZ" or "RU".
        countries.add(new Country("Kazakstan", context.getString(SettingsFragmentProvider.Kazakstan), "KZ", "7", 51.166667, 71.416667));
        countries.add(new Country("Kenya", context.getString(SettingsFragmentProvider.Kenya), "KE", "254", -1.266667, 36.800000));
        countries.add(new Country("Kuwait", context.getString(SettingsFragmentProvider.Kuwait), "KW", "965", 29.366667, 47.966667));
        countries.add(new Country("Kyrgyzstan", context.getString(SettingsFragmentProvider.Kyrgyzstan), "KG", "996", 42.866667, 74.600000));
        countries.add(new Country("Lao Peoples Democratic Republic", context.getString(SettingsFragmentProvider.Lao_Peoples_Democratic_Republic), "LA", "856", 42.866667, 74.600000));
        countries.add(new Country("Latvia", context.getString(SettingsFragmentProvider.Latvia), "LV", "371", 56.950000, 24.100000));
        countries.add(new Country("Lebanon", context.getString(SettingsFragmentProvider.Lebanon), "LB", "961", 33.900000, 35.533333));
        countries.add(new Country("Liberia", context.getString(SettingsFragmentProvider.Liberia), "LR", "231", 6.316667, -10.800000));
        countries.add(new Country("Lithuania", context.getString(SettingsFragmentProvider.Lithuania), "LT", "370", 54.683333, 25.316667));
        countries.add(new Country("Luxembourg", context.getString(SettingsFragmentProvider.Luxembourg), "LU", "352", 49.600000, 6.116667));
        countries.add(new Country("Macau", context.getString(SettingsFragmentProvider.Macau), "MO", "853", 22.166667, 113.550000));
        countries.add(new Country("Macedonia", context.getString(SettingsFragmentProvider.Macedonia), "MK", "389", 42.000000, 21.433333));
        countries.add(new Country("Madagascar", context.getString(SettingsFragmentProvider.Madagascar), "MG", "261", -18.916667, 47.516667));
        countries.add(new Country("Malawi", context.getString(SettingsFragmentProvider.Malawi), "MW", "265", -18.916667, 47.516667));
        countries.add(new Country("Malaysia", context.getString(SettingsFragmentProvider.Malaysia), "MY", "60", 3.133333, 101.700000));
        countries.add(new Country("Mali", context.getString(SettingsFragmentProvider.Mali), "ML", "223", 12.650000, -8.000000));
        countries.add(new Country("Malta", context.getString(SettingsFragmentProvider.Malta), "MT", "356", 35.883333, 14.500000));
        countries.add(new Country("Mauritania", context.getString(SettingsFragmentProvider.Mauritania), "MR", "222", 18.150000, -15.966667));
        countries.add(new Country("Mauritius", context.getString(SettingsFragmentProvider.Mauritius), "MU", "230", -20.166667, 57.516667));
        countries.add(new Country("Mexico", context.getString(SettingsFragmentProvider.Mexico), "MX", "52", 19.050000, -99.366667));
        countries.add(new Country("Micronesia, Federated States of", context.getString(SettingsFragmentProvider.Micronesia_Federated_States_of), "FM", "691", 19.050000, -99.366667));
        countries.add(new Country("Moldova", context.getString(SettingsFragmentProvider.Moldova), "MD", "373", 47.000000, 28.916667));
        countries.add(new Country("Montserrat", context.getString(SettingsFragmentProvider.Montserrat), "MS", "1", 16.750000, -62.200000));
        countries.add(new Country("Morocco", context.getString(SettingsFragmentProvider.Morocco), "MA", "212", 34.033333, -6.850000));
        countries.add(new Country("Mozambique", context.getString(SettingsFragmentProvider.Mozambique), "MZ", "258", 16.750000, -62.200000));
        countries.add(new Country("Mongolia", context.getString(SettingsFragmentProvider.Mongolia), "MN", "976", 47.916667, 106.883333));
        countries.add(new Country("Namibia", context.getString(SettingsFragmentProvider.Namibia), "NA", "264", -22.570000, 17.086117));
        countries.add(new Country("Netherlands", context.getString(SettingsFragmentProvider.Netherlands), "NL", "31", 52.316667, 5.550000));
        countries.add(new Country("Nepal", context.getString(SettingsFragmentProvider.Nepal), "NP", "977", 27.700000, 85.316667));
        countries.add(new Country("New Zealand", context.getString(SettingsFragmentProvider.New_Zealand), "NZ", "64", -41.283333, 174.450000));
        countries.add(new Country("Nicaragua", context.getString(SettingsFragmentProvider.Nicaragua), "NI", "505", 12.150000, -86.266667));
        countries.add(new Country("Niger", context.getString(SettingsFragmentProvider.Niger), "NE", "227", 13.533333, 2.083333));
        countries.add(new Country("Nigeria", context.getString(SettingsFragmentProvider.Nigeria), "NG", "234", 9.066667, 7.483333));
        countries.add(new Country("Norway", context.getString(SettingsFragmentProvider.Norway), "NO", "47", 59.933333, 10.683333));
        countries.add(new Country("Oman", context.getString(SettingsFragmentProvider.Oman), "OM", "968", 23.600000, 58.550000));
        countries.add(new Country("Austria", context.getString(SettingsFragmentProvider.Austria), "AT", "43", 48.200000, 16.350000));
        countries.add(new Country("Pakistan", context.getString(SettingsFragmentProvider.Pakistan), "PK", "92", 33.666667, 73.166667));
        countries.add(new Country("Palau", context.getString(SettingsFragmentProvider.Palau), "PW", "680", 7.350000, 134.466667));
        countries.add(new Country("Panama", context.getString(SettingsFragmentProvider.Panama), "PA", "507", 8.966667, -79.533333));
        countries.add(new Country("Papua New Guinea", context.getString(SettingsFragmentProvider.Papua_New_Guinea), "PG", "675", -9.500000, 147.116667));
        countries.add(new Country("Paraguay", context.getString(SettingsFragmentProvider.Paraguay), "PY", "595", -25.266667, -57.666667));
        countries.add(new Country("Peru", context.getString(SettingsFragmentProvider.Peru), "PE", "51", -12.043333, -77.028333));
        countries.add(new Country("Philippines", context.getString(SettingsFragmentProvider.Philippines), "PH", "63", 14.583333, 121.000000));
        countries.add(new Country("Poland", context.getString(SettingsFragmentProvider.Poland), "PL", "48", 52.216667, 21.033333));
        countries.add(new Country("Portugal", context.getString(SettingsFragmentProvider.Portugal), "PT", "351", 38.766667, -9.150000));
        countries.add(new Country("Qatar", context.getString(SettingsFragmentProvider.Qatar), "QA", "974", 25.300000, 51.516667));
        countries.add(new Country("Romania", context.getString(SettingsFragmentProvider.Romania), "RO", "40", 44.416667, 26.100000));
        countries.add(new Country("Russia", context.getString(SettingsFragmentProvider.Russia), "RU", "7", 55.750000, 37.616667));
        countries.add(new Country("Rwanda", context.getString(SettingsFragmentProvider.Rwanda), "RW", "250", -1.943883, 30.059450));
        countries.add(new Country("St Kitts And Nevis", context.getString(SettingsFragmentProvider.St_Kitts_And_Nevis), "KN", "1", 17.250000, -62.666667));
        countries.add(new Country("St Lucia", context.getString(SettingsFragmentProvider.St_Lucia), "LC", "1", 14.016667, -60.983333));
        countries.add(new Country("St Vincent And the Grenadines", context.getString(SettingsFragmentProvider.St_Vincent_And_the_Grenadines), "VC", "1", 13.166667, -61.233333));
        countries.add(new Country("Sao Tome and Principe", context.getString(SettingsFragmentProvider.Sao_Tome_and_Principe), "ST", "239", 0.333333, 6.733333));
        countries.add(new Country("Saudi Arabia", context.getString(SettingsFragmentProvider.Saudi_Arabia), "SA", "966", 24.650000, 46.766667));
        countries.add(new Country("Senegal", context.getString(SettingsFragmentProvider.Senegal), "SN", "221", 14.666667, -17.416667));
        countries.add(new Country("Serbia", context.getString(SettingsFragmentProvider.Serbia), "RS", "381", 44.800000, 20.466667));
        countries.add(new Country("Seychelles", context.getString(SettingsFragmentProvider.Seychelles), "SC", "248", -4.616667, 55.450000));
        // Albania is added this late, yet after the final sort it sits wherever Country's ordering
        // places it, so insertion position here has no effect on lookups.
        countries.add(new Country("Albania", context.getString(SettingsFragmentProvider.Albania), "AL", "355", 41.333333, 19.800000));
        countries.add(new Country("Sierra Leone", context.getString(SettingsFragmentProvider.Sierra_Leone), "SL", "232", 8.484450, -13.234450));
        countries.add(new Country("Singapore", context.getString(SettingsFragmentProvider.Singapore), "SG", "65", 1.283333, 103.833333));
        countries.add(new Country("Slovenia", context.getString(SettingsFragmentProvider.Slovenia), "SI", "386", 46.050000, 14.500000));
        countries.add(new Country("Slovakia", context.getString(SettingsFragmentProvider.Slovakia), "SK", "421", 48.150000, 17.116667));
        countries.add(new Country("Solomon Islands", context.getString(SettingsFragmentProvider.Solomon_Islands), "SB", "677", -9.466667, 159.816667));
        countries.add(new Country("South Africa", context.getString(SettingsFragmentProvider.South_Africa), "ZA", "27", -25.746111, 28.188056));
        countries.add(new Country("South Korea", context.getString(SettingsFragmentProvider.South_Korea), "KR", "82", 37.583333, 127.000000));
        countries.add(new Country("Sri Lanka", context.getString(SettingsFragmentProvider.Sri_Lanka), "LK", "94", 6.900000, 79.900000));
        countries.add(new Country("Finland", context.getString(SettingsFragmentProvider.Finland), "FI", "358", 60.166667, 24.933333));
        countries.add(new Country("Suriname", context.getString(SettingsFragmentProvider.Suriname), "SR", "597", 5.833333, -55.166667));
        countries.add(new Country("Sweden", context.getString(SettingsFragmentProvider.Sweden), "SE", "46", 59.350000, 18.066667));
        countries.add(new Country("Swaziland", context.getString(SettingsFragmentProvider.Swaziland), "SZ", "268", -26.316667, 31.133333));
        countries.add(new Country("Switzerland", context.getString(SettingsFragmentProvider.Switzerland), "CH", "41", 46.950000, 7.450000));
        countries.add(new Country("Taiwan", context.getString(SettingsFragmentProvider.Taiwan), "TW", "886", 25.033333, 121.633333));
        countries.add(new Country("Tajikistan", context.getString(SettingsFragmentProvider.Tajikistan), "TJ", "992", 38.550000, 68.800000));
        countries.add(new Country("Tanzania", context.getString(SettingsFragmentProvider.Tanzania), "TZ", "255", -6.173056, 35.741944));
        countries.add(new Country("Thailand", context.getString(SettingsFragmentProvider.Thailand), "TH", "66", 13.750000, 100.483333));
        countries.add(new Country("Togo", context.getString(SettingsFragmentProvider.Togo), "TG", "228", 6.116667, 1.216667));
        countries.add(new Country("Trinidad And Tobago", context.getString(SettingsFragmentProvider.Trinidad_And_Tobago), "TT", "1", 10.666667, -61.516667));
        countries.add(new Country("Tunisia", context.getString(SettingsFragmentProvider.Tunisia), "TN", "216", 36.833333, 10.150000));
        countries.add(new Country("Turkey", context.getString(SettingsFragmentProvider.Turkey), "TR", "90", 39.916667, 32.833333));
        countries.add(new Country("Turkmenistan", context.getString(SettingsFragmentProvider.Turkmenistan), "TM", "993", 37.966667, 58.333333));
        countries.add(new Country("Turks And Caicos Islands", context.getString(SettingsFragmentProvider.Turks_And_Caicos_Islands), "TC", "1", 21.459000, -71.139000));
        countries.add(new Country("Uganda", context.getString(SettingsFragmentProvider.Uganda), "UG", "256", 0.313611, 32.581111));
        countries.add(new Country("Ukraine", context.getString(SettingsFragmentProvider.Ukraine), "UA", "380", 50.450000, 30.500000));
        countries.add(new Country("United Arab Emirates", context.getString(SettingsFragmentProvider.United_Arab_Emirates), "AE", "971", 24.466667, 54.366667));
        countries.add(new Country("United Kingdom", context.getString(SettingsFragmentProvider.United_Kingdom), "GB", "44", 51.500000, -0.116667));
        // This row holds the "US" code that getCountryByCode falls back on. If it were removed or
        // its code changed, that method could return null for any unknown code.
        countries.add(new Country("United States", context.getString(SettingsFragmentProvider.United_States), "US", "1", 38.883333, -77.016667));
        countries.add(new Country("Uruguay", context.getString(SettingsFragmentProvider.Uruguay), "UY", "598", -34.883333, -56.166667));
        countries.add(new Country("Uzbekistan", context.getString(SettingsFragmentProvider.Uzbekistan), "UZ", "998", 41.266667, 69.216667));
        countries.add(new Country("Venezuela", context.getString(SettingsFragmentProvider.Venezuela), "VE", "58", 10.500000, -66.966667));
        countries.add(new Country("Vietnam", context.getString(SettingsFragmentProvider.Vietnam), "VN", "84", 21.033333, 105.850000));
        countries.add(new Country("Virgin Islands", context.getString(SettingsFragmentProvider.Virgin_Islands), "VI", "1", 18.350000, -64.933333));
        countries.add(new Country("Fiji", context.getString(SettingsFragmentProvider.Fiji), "FJ", "679", -18.166667, 178.450000));
        countries.add(new Country("Yemen", context.getString(SettingsFragmentProvider.Yemen), "YE", "967", 15.348333, 44.206389));
        countries.add(new Country("Zambia", context.getString(SettingsFragmentProvider.Zambia), "ZM", "260", -15.416667, 28.283333));
        countries.add(new Country("Zimbabwe", context.getString(SettingsFragmentProvider.Zimbabwe), "ZW", "263", -17.833333, 31.050000));

        // Uses Country's natural ordering, which requires Country to implement Comparable. The
        // sorted result is the list that lookups scan and that updateVisibleCountries copies from.
        Collections.sort(countries);
    }

    /**
     * Public case-insensitive lookup by two-letter code. It searches for the given code and, on a
     * miss, searches again for "US". A call with "xx" therefore makes two full passes, the first
     * missing and the second returning the United States row. The result can be null only when the
     * table has no US row.
     */
    public Country getCountryByCode(String iso) {
        // Debug-build checks that the table exists and is non-empty. The constructor's call to
        // populateCountries normally ensures both before any caller gets the instance.
        Assertions.check(BuildConfigFlags.DEBUG && countries != null, "countries is null");
        Assertions.check(BuildConfigFlags.DEBUG && countries.size() != 0, "countries size is 0");

        // First pass over the table, using the caller's code exactly as given apart from letter
        // case.
        Country ret = findCountryByCode(iso);
        // Checks for a miss before the fallback below. Through string concatenation the message
        // shows "null" when iso is null.
        Checks.check(BuildConfigFlags.DEBUG && ret != null, "Cannot find country by code: " + iso);
        // Unknown codes fall back to the United States entry
        if (ret == null) {
            // The fallback reuses findCountryByCode, so it is case-insensitive like the main
            // search and costs one more pass over the table.
            ret = findCountryByCode("US");
        }

        return ret;
    }

    /**
     * RequestService callback for the two request types registered in the constructor. It branches
     * on msg.what, and any other value matches no case and changes nothing.
     */
    @Override
    public void onRequestCompleted(Request request, Message msg) {
        // msg.what carries the request type, the same numbers passed to registerListener.
        int what = msg.what;

        switch (what) {
            case 2115:
                // Success is judged only by MessageHelper.isError, and the flag is overwritten on
                // every 2115 response, whether it succeeded or failed.
                countriesLoaded = !MessageHelper.isError(msg);

                if (countriesLoaded) {
                    // Refills the visible subset only on success, so a failed response leaves the
                    // earlier visibleCountries in place while countriesLoaded turns false.
                    updateVisibleCountries();
                }
                break;
            case 2088:
                // Rebuilds the full table from the fixed rows and reads the localized names again.
                // countriesLoaded and visibleCountries keep their current values.
                populateCountries();
                break;
        }
    }
}
