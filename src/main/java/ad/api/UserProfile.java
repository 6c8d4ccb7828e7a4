/*
 * User profile accessors: name, city, zip, age, email and gender.
 */
package ad.api;

public interface UserProfile {

    String getUserName();

    String getCity();

    String getZipCode();

    int getAge();

    String getEmail();

    int getGender();

}
