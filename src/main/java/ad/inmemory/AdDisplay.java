/*
 * Lifecycle and placement contract for an attachable ad view.
 */
package ad.inmemory;

import android.view.ViewGroup;

public interface AdDisplay {
    void pause();

    void resume();

    boolean isLoaded();

    void attachTo(ViewGroup viewGroup);

    void show();

    void destroy();

    void setAboveKeyboard(boolean aboveKeyboard);

    void setPlacement(String placement);
}
