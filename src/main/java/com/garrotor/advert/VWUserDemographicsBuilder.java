package com.garrotor.advert;

import android.content.Context;
import android.content.res.Resources;

import com.garrotor.advert.demographics.VWAgeRange;
import com.garrotor.advert.demographics.VWDateComponents;
import com.garrotor.advert.demographics.VWEducation;
import com.garrotor.advert.demographics.VWEthnicity;
import com.garrotor.advert.demographics.VWGender;
import com.garrotor.advert.demographics.VWIncomeRange;
import com.garrotor.advert.demographics.VWMaritalStatus;

/**
 * VWUserDemographicsBuilder collects user demographics information for the SDK.
 *
 * <p>
 *     An error is logged when the resulting age range is under 13 after setting the age,
 *     birth date components or age range, and when an invalid age or income is given.
 * </p>
 * <p>
 *     Sample code:
 *     <pre>
 *         VWUserDemographics demographics = VWUserDemographicsBuilder.create(context)
 *                                               .gender(VWGender.FEMALE)
 *                                               .income(990000)
 *                                               .build();
 *     </pre>
 * </p>
 */
public final class VWUserDemographicsBuilder {

    /**
     * Mutated in place. build() returns this same instance, so later setter calls change an object
     * already handed out, until clear() replaces it.
     */
    private VWUserDemographics demographics;
    private Resources resources;

    public VWUserDemographicsBuilder(Context context) {
        demographics = new VWUserDemographics();
        resources = context.getResources();
    }

    /**
     * Only logs. The value that was set is kept.
     */
    private void validateAge() {
        if (!isAdultAge()) {
            Log.e(resources.getString(R.string.error_demographics_ageUnder13));
        }
    }

    private boolean isAdultAge() {
        // Checks the stored range only, so a null or unset range counts as adult. Only an explicit
        // UNDER_13 range causes the log.
        return demographics.getUserDemographicsInternal().getAgeRange() != VWAgeRange.UNDER_13;
    }

    /**
     * Returns a demographics builder.
     *
     * @param context - the context used by this class
     * @return A new instance of VWUserDemographicsBuilder
     */
    public static VWUserDemographicsBuilder create(Context context) {
        return new VWUserDemographicsBuilder(context);
    }

    /**
     * Sets the user's age on their demographic.
     *
     * @param age User's age in years.
     * @return this demographics builder instance
     */
    public VWUserDemographicsBuilder age(int age) {
        // Zero or a negative value is stored as -1 and logged, and the range check is skipped. For
        // example, age(0) stores -1.
        if (age > 0) {
            demographics.setAge(age);
            validateAge();
        } else {
            demographics.setAge(-1);
            Log.e(resources.getString(R.string.error_demographics_invalidAge, age));
        }
        return this;
    }

    /**
     * Sets the user's age range on their demographic.
     *
     * @param ageRange User's age range
     * @return this demographics builder instance
     */
    public VWUserDemographicsBuilder ageRange(VWAgeRange ageRange) {
        // Null is accepted and stored unchecked.
        demographics.setAgeRange(ageRange);
        validateAge();

        return this;
    }

    /**
     * Sets the user's birth date components on their demographic.
     *
     * @param birthDateComponents Instance of {@link VWDateComponents}.
     * @return this demographics builder instance
     */
    public VWUserDemographicsBuilder birthDateComponents(VWDateComponents birthDateComponents) {
        demographics.setBirthDateComponents(birthDateComponents);
        validateAge();

        return this;
    }

    /**
     * Returns the demographics object built so far.
     *
     * @return the built demographics
     */
    public VWUserDemographics build() {
        // No copy is made. Calling build() again returns the same object.
        return demographics;
    }

    /**
     * Clears all previously set data by creating an entirely new instance
     */
    public void clear() {
        // A new instance is created, so objects returned earlier by build() keep their data.
        demographics = new VWUserDemographics();
    }

    /**
     * Sets user's {@link VWEducation} on the demographics.
     *
     * @param education User's education level.
     * @return this demographics builder instance
     */
    public VWUserDemographicsBuilder education(VWEducation education) {
        demographics.setEducation(education);
        return this;
    }

    /**
     * Sets user's {@link VWEthnicity} on the demographics.
     *
     * @param ethnicity User's ethnicity.
     * @return this demographics builder instance
     */
    public VWUserDemographicsBuilder ethnicity(VWEthnicity ethnicity) {
        demographics.setEthnicity(ethnicity);
        return this;
    }

    /**
     * Sets user's {@link VWGender} on the demographics.
     *
     * @param gender User's gender.
     * @return this demographics builder instance
     */
    public VWUserDemographicsBuilder gender(VWGender gender) {
        demographics.setGender(gender);
        return this;
    }

    /**
     * Sets user's income on the demographics.
     *
     * @param income User's income
     * @return this demographics builder instance
     */
    public VWUserDemographicsBuilder income(int income) {
        // This value is overwritten below. The end result is the income when positive, otherwise
        // -1 with a log. For example, income(0) stores -1.
        demographics.setIncome(income);

        if (income > 0) {
            demographics.setIncome(income);
        } else {
            demographics.setIncome(-1);
            Log.e(resources.getString(R.string.error_demographics_invalidIncome, income));
        }

        return this;
    }

    /**
     * Sets user's {@link VWIncomeRange} on the demographics builder.
     *
     * @param incomeRange User's income range.
     * @return this demographics builder instance
     */
    public VWUserDemographicsBuilder incomeRange(VWIncomeRange incomeRange) {
        demographics.setIncomeRange(incomeRange);
        return this;
    }

    /**
     * Sets the {@link VWMaritalStatus} of the user on the demographics.
     *
     * @param maritalStatus User's marital status.
     * @return this demographics builder instance
     */
    public VWUserDemographicsBuilder maritalStatus(VWMaritalStatus maritalStatus) {
        demographics.setMaritalStatus(maritalStatus);
        return this;
    }

    /**
     * Sets any other data as a key-value pair on the demographics
     *
     * @param key        Name of the data
     * @param value      Value of the data
     * @return this demographics builder instance
     */
    public VWUserDemographicsBuilder other(String key, String value) {
        // Key and value are forwarded without checks.
        demographics.setOther(key, value);
        return this;
    }
}
