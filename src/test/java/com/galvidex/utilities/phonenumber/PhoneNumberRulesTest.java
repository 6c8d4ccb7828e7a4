package com.galvidex.utilities.phonenumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galvidex.utilities.time.SystemTimeProvider;
import com.galvidex.utilities.time.TimeLogger;
import org.junit.Test;

/**
 * Rules the calling and number screens rest on: the region a number belongs to (for international
 * calls), and a dialled vertical service code such as *67 taken off the number.
 */
public class PhoneNumberRulesTest {

    @Test
    public void regionComesFromTheNumberWithOrWithoutPlusAndFallsBackToUs() {
        CountryCodeFromPhoneNumber regions =
                new CountryCodeFromPhoneNumber(new TimeLogger(new SystemTimeProvider()), new PhoneNumberUtilProvider());

        assertEquals("GB", regions.resolveRegionCode("+442071838750"));
        assertEquals("GB", regions.resolveRegionCode("442071838750"));
        assertEquals("CA", regions.resolveRegionCode("16135550123"));
        assertEquals("US", regions.resolveRegionCode("9991234"));
    }

    @Test
    public void verticalServiceCodeIsStrippedOnlyWhenANumberFollows() {
        VerticalServiceCodeUtils codes = new VerticalServiceCodeUtils();

        assertEquals("4155550100", codes.stripServiceCode("*674155550100"));
        assertNull(codes.stripServiceCode("*67"));
        assertNull(codes.stripServiceCode("4155550100"));
    }
}
