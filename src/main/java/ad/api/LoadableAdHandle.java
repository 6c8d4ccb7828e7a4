/*
 * AdHandle variant that can also report whether its ad has loaded.
 */
package ad.api;

public interface LoadableAdHandle extends AdHandle {

    boolean isLoaded();

}
