/*
 * Holds one named int, allow_expedited_workers, set to 2131034114 when the class initializes.
 */
package app.resources2;

public final class ResBool {
    public static int allow_expedited_workers;
    static {
        ResBool.allow_expedited_workers = 2131034114;
    }
}
