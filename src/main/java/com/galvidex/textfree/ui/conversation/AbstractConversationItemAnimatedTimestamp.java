package com.galvidex.textfree.ui.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvidex.textfree.R;

import util.FadeAnimationListener;

/**
 * A parent class for all Views in the conversation ListView that have an animating timestamp view.
 * The timestamp is shown while scrolling and fades out afterwards.
 *
 */
public abstract class AbstractConversationItemAnimatedTimestamp extends LinearLayout {

	public enum TimestampVisibility {
		VISIBLE,
		INVISIBLE,
		FADING;
	}

	public TextView timestampView;

	private Animation fadeAnimation;

	private boolean fadeCancelled;

	/**
	 * Starts as null, which updateTimestampVisibility treats as no change until a state is set.
	 */
	private TimestampVisibility visibilityState;

	public static TimestampVisibility setVisibilityState(AbstractConversationItemAnimatedTimestamp view, TimestampVisibility state) {
		view.visibilityState = state;
		return state;
	}

	public static boolean isFadeCancelled(AbstractConversationItemAnimatedTimestamp view) {
		return view.fadeCancelled;
	}

	public static boolean setFadeCancelled(AbstractConversationItemAnimatedTimestamp view, boolean cancelled) {
		view.fadeCancelled = cancelled;
		return cancelled;
	}

	/**
	 * Creates a new AbstractConversationItemAnimatedTimestamp with the specified parameters.
	 * @param context Context to use
	 * @param attributeSet Set of Attributes for the View
	 */
	public AbstractConversationItemAnimatedTimestamp(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		initFadeAnimation();
	}

	/**
	 * Loads the fade animation and sets its listener
	 */
	protected void initFadeAnimation() {
		fadeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
		fadeAnimation.setAnimationListener(new FadeAnimationListener(this));
	}

	/**
	 * Updates the timestamp visibility according to the current visibility state.
	 */
	protected void updateTimestampVisibility() {
		// Subclasses must assign timestampView before this runs; views without a timestamp
		// override this method.
		Animation animation = timestampView.getAnimation();
		if (visibilityState == TimestampVisibility.VISIBLE) {
			if (animation != null && !animation.hasEnded()) {
				// Set before cancel() so the flag is already true for any callback the cancel
				// triggers.
				fadeCancelled = true;
				animation.cancel();
				animation.reset();
			}
			timestampView.setVisibility(View.VISIBLE);
		} else if (visibilityState == TimestampVisibility.INVISIBLE) {
			timestampView.setVisibility(View.INVISIBLE);
		} else if (visibilityState == TimestampVisibility.FADING) {
			// A fade already in progress is left running, so repeated binds while fading do not
			// restart it.
			if (animation == null || !animation.hasStarted() || animation.hasEnded()) {
				timestampView.startAnimation(fadeAnimation);
			}
		}
	}

	/**
	 * Shows the timestamp and replays the fade animation.
	 */
	public void replayFade() {
		// Showing first cancels and resets any running fade, so the FADING step always starts a
		// fresh animation.
		visibilityState = TimestampVisibility.VISIBLE;
		updateTimestampVisibility();
		visibilityState = TimestampVisibility.FADING;
		updateTimestampVisibility();
	}

	/**
	 *
	 * @param isScrolling Whether the ListView is being scrolled or not
	 */
	public void setTimestampVisibilityByScrollingState(boolean isScrolling) {
		// Only the state changes here; it takes effect at the next updateTimestampVisibility.
		// INVISIBLE is kept when scrolling stops.
		if (isScrolling) {
			visibilityState = TimestampVisibility.VISIBLE;
		} else if (visibilityState == TimestampVisibility.VISIBLE) {
			visibilityState = TimestampVisibility.FADING;
		}
	}
}
