/*
 * Creates daemon-thread timers that never keep the JVM from exiting.
 */
package util;

import java.util.Timer;

public class TimerFactory {
    public static Timer newTimer(){
        return new Timer(true);
    }
}
