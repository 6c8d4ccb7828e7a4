/*
 * Handle over one ad: view, response object, pause, destroy and validity checks.
 */
package ad.api;

import android.view.View;

import ads.AdResponse;

public interface AdHandle {

    boolean isExpired();

    void destroy();

    void setPaused(boolean paused);

    View getView();

    AdResponse getAdObject();

    boolean isInvalid();

}
