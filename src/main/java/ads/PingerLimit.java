/*
 * A limit rule built from comma-separated screen and ad network strings, a tier label, a count and
 * a period in seconds. The constructor splits both lists, caps the period at 1200 seconds while
 * scaling the count down in proportion, and stores the period in milliseconds. Only the screens
 * can be replaced afterward. The lists from Arrays.asList are fixed-size, so add or remove on them
 * throws UnsupportedOperationException.
 */
package ads;

import java.util.Arrays;
import java.util.List;

public class PingerLimit {

    private List<String> screens;
    private final List<String> adns;
    private final String tier;
    private final long  count, periodMillis;


    public PingerLimit(String screen, String adn, String type,long count,long periodSeconds) {
        // split(",") does not trim, so "a, b" gives "a" and " b"; an empty string gives one empty
        // entry, and a null argument throws NullPointerException.
        String[] screens = screen.split(",");
        String[] adnList = adn.split(",");
        final  long MAX_PERIOD = 1200;
        // Cap the period and scale the count down proportionally, keeping at least one.
        if (periodSeconds>MAX_PERIOD) {
            // Integer arithmetic that multiplies before dividing: a count of 10 over 3600 seconds
            // becomes 10*1200/3600 = 3 over 1200 seconds, and a count of 1 over 3600 would round
            // to 0, so it is raised to 1.
            count=Math.max(count*MAX_PERIOD/periodSeconds,1L);
            periodSeconds=MAX_PERIOD;
        }

        this.screens = Arrays.asList(screens);
        this.adns = Arrays.asList(adnList);
        this.tier = type;
        this.count = count;
        // Converted to milliseconds, so a capped period of 1200 seconds is stored as 1200000.
        this.periodMillis = periodSeconds * 1000;
    }

    public List<String> getAdns() {
        return adns;
    }

    public long getCount() {
        return count;
    }

    public long getPeriodMillis() {
        return periodMillis;
    }

    public List<String> getScreens() {
        return screens;
    }

    public String getTier() {
        return tier;
    }

    public void setScreens(List<String> screens) {
        this.screens = screens;
    }

    @Override
    public String toString()
    {
        return "PingerLimit{"+"screen="+screens+", adn="+adns+", tier='"+tier+'\''+", count="+count+", period="+periodMillis+" seconds}";
    }
}
