/*
 * Adds start and a readiness check to an AdComponent's execute contract.
 */
package ad.core;

public abstract class AdTask extends AdComponent {

    abstract public void start();

    abstract public boolean isReady();
}
