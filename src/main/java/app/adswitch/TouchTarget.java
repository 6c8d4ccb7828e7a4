package app.adswitch;

/**
 * Checks whether a point hits this target.
 */
public interface TouchTarget {

    /**
     * Implementations define the hit area; the interface fixes no units for x and y.
     */
    boolean isHit(float x, float y);
}
