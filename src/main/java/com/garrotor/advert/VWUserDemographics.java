/*
 * Wraps one UserDemographics object and forwards each package-private setter to it unchanged, so
 * code outside this package can only read the result through getUserDemographicsInternal.
 */
package com.garrotor.advert;

import com.garrotor.advert.demographics.UserDemographics;
import com.garrotor.advert.demographics.VWAgeRange;
import com.garrotor.advert.demographics.VWDateComponents;
import com.garrotor.advert.demographics.VWEducation;
import com.garrotor.advert.demographics.VWEthnicity;
import com.garrotor.advert.demographics.VWGender;
import com.garrotor.advert.demographics.VWIncomeRange;
import com.garrotor.advert.demographics.VWMaritalStatus;

/**
 * User demographics produced by VWUserDemographicsBuilder.
 */
public final class VWUserDemographics {

    /**
     * Created once and never replaced, so every setter writes into the same object the getter
     * returns.
     */
    private UserDemographics demographics;

    VWUserDemographics() {
        demographics = new UserDemographics();
    }

    /**
     * Values arrive as given; the builder rejects ages and incomes of zero or below, storing -1
     * instead, before calling these.
     */
    void setAge(int age) {
        demographics.setAge(age);
    }

    void setAgeRange(VWAgeRange ageRange) {
        demographics.setAgeRange(ageRange);
    }

    void setBirthDateComponents(VWDateComponents birthDate) {
        demographics.setBirthDateComponents(birthDate);
    }

    void setEducation(VWEducation education) {
        demographics.setEducation(education);
    }

    void setEthnicity(VWEthnicity ethnicity) {
        demographics.setEthnicity(ethnicity);
    }

    void setGender(VWGender gender) {
        demographics.setGender(gender);
    }

    void setIncomeRange(VWIncomeRange incomeRange) {
        demographics.setIncomeRange(incomeRange);
    }

    /**
     * Returns the underlying demographics object.
     *
     * @return Demographics object filled with the provided data
     */
    public UserDemographics getUserDemographicsInternal() {
        // Returns the live field itself, so later setter calls also show up through a reference
        // returned earlier.
        return demographics;
    }

    void setMaritalStatus(VWMaritalStatus maritalStatus) {
        demographics.setMaritalStatus(maritalStatus);
    }

    void setOther(String key, String value) {
        demographics.setOther(key, value);
    }

    void setIncome(int income) {
        demographics.setIncome(income);
    }
}
