/*
 * Single-method contract that reports whether something is ready for use.
 */
package ad.api;

public interface Readiness {

    boolean isReady();

}
