/*
 * Shows a landscape full-screen video in a layout built in code. A VideoPlayerView fills the
 * screen, and an oval "Visit Us" label is added on top only when the StoryManager config has a
 * non-empty visit-us URL. The activity is the player's callback and the label's BounceHelper
 * listener. onPause stops the player, and onResume restarts it on every resume except the first.
 * The activity leaves by onClose (saves a captured frame), by back (marks full screen inactive) or
 * by a bounce (runs the bounce action and marks full screen active).
 */
package com.ellevan.library;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import o.BounceHelper;
import o.DisplayUtil;
import o.GestureListener;
import o.Logger;
import o.StoryBounceAction;
import o.StoryManager;
import o.VideoPlayerView;
import o.ViewUtil;

public class StoryFullScreenVideoActivity extends Activity implements BounceHelper.Listener, GestureListener.Callback {
    private VideoPlayerView player;
    /**
     * Stays true only until the first onResume ends, so only later resumes, which follow an
     * onPause that stopped the player, call start.
     */
    private boolean firstResume = true;
    /**
     * Stays null when no visit-us URL is configured.
     */
    private TextView visitUsLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Landscape either way round, following the sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        RelativeLayout rootLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams rootLayoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootLayoutParam);
        setContentView(rootLayout);

        // The player is added before the label, so the RelativeLayout draws the label over the
        // video.
        player = new VideoPlayerView(this);
        RelativeLayout.LayoutParams videoParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(player,videoParam);
        // 16dp in pixels, used as the label's right and bottom margin.
        int padding = DisplayUtil.dpToPx(this,16);
        if (!TextUtils.isEmpty(StoryManager.getInstance().getConfig().getVisitUsUrl())) {
            addVisitUsLabel(rootLayout, padding);
        }
        player.init();
        player.setCallback(this);
        StoryManager.getInstance().trackEvents(new int[]{11, 8});
    }

    private void addVisitUsLabel(RelativeLayout rootLayout, int padding) {
        visitUsLabel = new TextView(this);
        rootLayout.addView(visitUsLabel);
        RelativeLayout.LayoutParams textViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        textViewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        textViewParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // One value sets both margins, keeping the label the same distance from the right and
        // bottom edges.
        textViewParam.rightMargin = textViewParam.bottomMargin = padding;
        visitUsLabel.setLayoutParams(textViewParam);
        visitUsLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        visitUsLabel.setTextColor(Color.WHITE);
        visitUsLabel.setText("Visit\nUs");
        visitUsLabel.setGravity(Gravity.CENTER);
        // 35dp on every side around the two centred lines makes the oval much larger than its
        // text.
        int textPadding = DisplayUtil.dpToPx(this, 35);
        visitUsLabel.setPadding(textPadding,textPadding,textPadding,textPadding);
        visitUsLabel.setTypeface(null, Typeface.BOLD);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(0xFF7AA202);
        // A 6dp white ring around the oval.
        shape.setStroke(DisplayUtil.dpToPx(this, 6),Color.WHITE);
        ViewUtil.setBackground(visitUsLabel, shape);
        // Bounces on the label arrive in onBounce.
        BounceHelper.attach(visitUsLabel, this);
    }

    @Override
    public void onClose() {
        // The frame is captured before the player is released, and a null frame just skips the
        // save.
        Bitmap frame = player.captureFrame();
        if (frame != null) {
            StoryManager.getInstance().saveLastFrame(frame);
        }
        player.release();
        finish();
    }

    @Override
    public void onBackPressed() {
        player.release();
        player.pause();
        // Marks full screen inactive before the default back handling runs.
        StoryManager.getInstance().setFullScreenActive(false);
        StoryManager.getInstance().trackEvents(new int[]{7});
        super.onBackPressed();
    }

    @Override
    public void onBounce(View v) {
        // With no action set, the activity still marks full screen active and finishes.
        StoryBounceAction action = StoryManager.getInstance().getBounceAction();
        if (action != null) {
            action.perform();
        }
        StoryManager.getInstance().setFullScreenActive(true);
        finish();
    }

    @Override
    public void onLongPress(View v) {
        // not used
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log(3, 64, "StoryFullScreenVideoActivity", "StoryFullScreenVideoActivity: onResume called");
        // Trace: onCreate, onResume (no start, flag cleared), onPause (stop), onResume (start).
        if (!firstResume) {
            Logger.log(3, 64, "StoryFullScreenVideoActivity", "StoryFullScreenVideoActivity: onResume calling start");
            player.start();
        }
        firstResume = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.log(3, 64, "StoryFullScreenVideoActivity", "StoryFullScreenVideoActivity: onPause. Pausing player");
        player.stop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                handleVolumeKey();
                break;
        }
        // Volume keys are not consumed, and they still reach super.onKeyDown.
        return super.onKeyDown(keyCode, event);
    }

    private void handleVolumeKey() {
        StoryBounceAction action = StoryManager.getInstance().getBounceAction();
        // Needs a non-null action that reports ready, and calls run() here where onBounce calls
        // perform().
        if (action != null && action.isReady()) {
            action.run();
        }
    }
}
