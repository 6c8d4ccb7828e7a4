package com.elnotec.sdk.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.elnotec.R;
import com.elnotec.sdk.activities.fullscreen.FullscreenController;

/**
 * Full-screen activity whose UI controls are shown and hidden on user
 * interaction.
 */
public class FullscreenActivity extends Activity {

    private FullscreenController fullscreenController;
    /**
     * Touch listener that delays any scheduled hide while the controls are
     * being used.
     */
    View.OnTouchListener dummyTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every touch on the control restarts the 3-second countdown, so controls stay up
            // while in use. Returning false leaves the event unconsumed, so the view's own touch
            // and click handling still runs.
            scheduleHide(3000);
            return false;
        }
    };

    Handler handler = new Handler();
    Runnable hideRunnable = new Runnable() {
        @Override
        public final void run() {
            // Only ever posted through scheduleHide, which runs after onCreate has assigned
            // fullscreenController.
            fullscreenController.hide();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fullscreen);

        final View controlsView = findViewById(R.id.fullscreen_content_controls);
        final View contentView = findViewById(R.id.fullscreen_content);

        fullscreenController = FullscreenController.create(this, contentView);
        fullscreenController.enable();
        fullscreenController.setVisibilityListener(new FullscreenController.VisibilityListener() {
            // Both fields start at 0, meaning not yet read. They are filled on first use because
            // the controls have no height until after layout.
            int animTime;
            int controlsHeight;

            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
            public void onVisibilityChanged(boolean visible) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                    // If the ViewPropertyAnimator API is available
                    // (Honeycomb MR2 and later), use it to animate the
                    // in-layout UI controls at the bottom of the
                    // screen.
                    if (controlsHeight == 0) {
                        controlsHeight = controlsView.getHeight();
                    }
                    if (animTime == 0) {
                        animTime = getResources().getInteger(
                                android.R.integer.config_shortAnimTime);
                    }
                    // Translating by the full height slides the controls just below their laid-out
                    // position when hidden, and back to 0 when shown.
                    controlsView.animate()
                                .translationY(visible ? 0 : controlsHeight)
                                .setDuration(animTime);
                } else {
                    // If the ViewPropertyAnimator APIs aren't
                    // available, simply show or hide the in-layout UI
                    // controls.
                    controlsView.setVisibility(visible ? View.VISIBLE : View.GONE);
                }

                // Each show starts a 3-second countdown to hide again.
                if (visible) {
                    // Schedule a hide().
                    scheduleHide(3000);
                }
            }
        });

        // Set up the user interaction to manually show or hide the UI.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FullscreenController controller = fullscreenController;
                if (controller.isVisible()) {
                    controller.hide();
                } else {
                    controller.show();
                }
            }
        });

        // Upon interacting with UI controls, delay any scheduled hide()
        // operations to prevent the jarring behavior of controls going away
        // while interacting with the UI.
        findViewById(R.id.dummy_button).setOnTouchListener(dummyTouchListener);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Trigger the initial hide() shortly after the activity has been
        // created, to briefly hint to the user that UI controls
        // are available.
        scheduleHide(100);
    }

    /**
     * Removing the earlier post first keeps at most one hide pending, so the last caller's delay
     * wins.
     */
    private void scheduleHide(int delayMillis) {
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, delayMillis);
    }
}
