/*
 * An overlay that shows either a play icon or an animated progress bar for a video. setProgress
 * switches to the progress layout if needed and animates the bar from its current value to the new
 * one over 500 ms. Once the value equals the bar's maximum, it switches to the play icon.
 * setPlayView and setVideoLoadingView switch between the two states directly.
 */
package com.galvidex.textfree.call.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.resources.Layouts;
import app.resources.ResourceIds;

import logging.Logger2;

public class PlayVideoProgressBarView extends RelativeLayout {

    /**
     * One interpolator shared by all instances and by every animator they create.
     */
    private static final DecelerateInterpolator interpolator = new DecelerateInterpolator();
    private ObjectAnimator progressAnimator;
    private RelativeLayout progressLayout;
    private ProgressBar progressBar;
    private ImageView playIcon;

    public PlayVideoProgressBarView(Context context) {
        this(context, null);
    }

    public PlayVideoProgressBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayVideoProgressBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(Layouts.video_progress_bar, this);
        progressBar = findViewById(ResourceIds.video_progress_bar);
        playIcon = findViewById(ResourceIds.iv_play_video);
        progressLayout = findViewById(ResourceIds.progress_layout);

        // Starts as an animator from the current value to the same value, so the first setProgress
        // finds it non-null and not running.
        progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), progressBar.getProgress());
        progressAnimator.setDuration(500);
        progressAnimator.setInterpolator(interpolator);
    }

    /**
     * Click listeners are attached to the play icon only, so taps on the progress layout are not
     * delivered.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        playIcon.setOnClickListener(l);
    }

    public void setPlayView() {
        setVisibility(View.VISIBLE);
        playIcon.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
    }

    public void setProgress(int progress) {
        if (progressLayout.getVisibility() != View.VISIBLE) {
            setVideoLoadingView();
        }
        // Example: with a maximum of 100, setProgress(100) shows the play icon. A value of 1 or
        // less, other than the maximum, leaves the progress layout visible with the bar unchanged.
        if (progressBar.getMax() == progress) {
            setPlayView();
        } else if (progress > 1) {
            Logger2.e("UPLOAD PROGRESS UI " + progress + "%");

            // A new animation starts only when none is running. An update that arrives
            // mid-animation is skipped, not queued, so the bar waits for the next call.
            if (progressAnimator != null && !progressAnimator.isRunning()) {
                progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), progress);
                progressAnimator.setDuration(500);
                progressAnimator.setInterpolator(interpolator);
                progressAnimator.start();
            }
        }
    }

    public void setVideoLoadingView() {
        setVisibility(View.VISIBLE);
        playIcon.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
    }
}
