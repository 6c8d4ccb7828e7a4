/*
 * Binds the generic state listener to Play Core install states.
 */
package app.install;

import com.google.android.play.core.install.InstallState;

import listener.StateListener;

public interface InstallStateListener extends StateListener<InstallState> {

}
