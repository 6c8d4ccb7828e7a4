/*
 * Gives each location source a fixed integer code from 1 to 3 that does not depend on ordinal().
 */
package analytics;

public enum LocationSource {
    GPS_LOCATION_SERVICES(1),
    IP_ADDRESS(2),
    USER_PROVIDED(3);

    private int value;

    LocationSource(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
