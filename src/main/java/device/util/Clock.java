/*
 * Thin wrappers over System.nanoTime and the current Date.
 */
package device.util;

import java.util.Date;

public class Clock {

    public static long nanoTime() {
        return System.nanoTime();
    }

    public Date currentDate() {
        return new Date();
    }

}
