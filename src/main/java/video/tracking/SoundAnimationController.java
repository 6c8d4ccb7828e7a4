/*
 * Runs two kinds of animation on views supplied by the caller. Four bars pulse their scaleY
 * together and forever, each at its own period, while the container's scaleX grows linearly to 1
 * as a progress bar. The constructor shows the container and builds both animations but starts
 * neither. playAnimations starts or resumes them, pauseAnimations pauses both, restartAnimation
 * swaps in a new progress animator without starting it, and endAnimations jumps both to their end.
 */
package video.tracking;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import app.misadex.log.AdLog;

public class SoundAnimationController {
    /**
     * The hex hash code tells instances apart in the log.
     */
    private final String logPrefix = "[SoundAnimationController_" + Integer.toHexString(hashCode()) + "]";

    private final AnimatorSet animatorSet;
    private ObjectAnimator progressAnimator;
    private final View container;
    private final View bar1;
    private final View bar2;
    private final View bar3;
    private final View bar4;

    public SoundAnimationController(View container, View bar1, View bar2, View bar3, View bar4) {
        this.container = container;

        this.bar1 = bar1;
        this.bar2 = bar2;
        this.bar3 = bar3;
        this.bar4 = bar4;

        container.setVisibility(View.VISIBLE);
        // The four different durations, in milliseconds, keep the bars out of step with each
        // other.
        ObjectAnimator animator1 = createScaleYAnimator(bar1, 600);
        ObjectAnimator animator2 = createScaleYAnimator(bar2, 900);
        ObjectAnimator animator3 = createScaleYAnimator(bar3, 750);
        ObjectAnimator animator4 = createScaleYAnimator(bar4, 550);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator1, animator2, animator3, animator4);

        // A placeholder 1 ms progress animator, so cancel, pause and end always have an object to
        // act on before restartAnimation is called.
        progressAnimator = createScaleXAnimator(0, 0);
    }

    private ObjectAnimator createScaleYAnimator(View bar, long duration) {
        // Goes from 0.3 to 1.0 and then reverses, with no end, so each bar bounces between those
        // scales until ended or paused.
        ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(bar, "scaleY", 0.3f, 1.0f);
        scaleYAnimation.setDuration(duration);
        scaleYAnimation.setInterpolator(new DecelerateInterpolator());
        scaleYAnimation.setRepeatMode(ValueAnimator.REVERSE);
        scaleYAnimation.setRepeatCount(ValueAnimator.INFINITE);

        return scaleYAnimation;
    }

    private ObjectAnimator createScaleXAnimator(long start, long duration) {
        // Example: start 3000 and duration 10000 give a scaleX that begins at 0.3 and runs 7000 ms
        // to 1.0. A start past the duration is clamped to it, giving a zero-length run at full
        // width. A negative start becomes 0, and a duration of 0 becomes 1.
        long correctDuration = Math.max(duration, 1);
        long correctStart = Math.max(Math.min(start, correctDuration), 0);

        ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(container, "scaleX", correctStart * 1.0f / (correctDuration * 1.0f), 1.0f);
        scaleXAnimation.setDuration(correctDuration - correctStart);
        scaleXAnimation.setInterpolator(new LinearInterpolator());
        return scaleXAnimation;
    }

    private void logInfo(String msg) {
        AdLog.debugLog(AdLog.LogArea.BASIC, logPrefix + msg);
    }

    public void restartAnimation(long start, long duration) {
        progressAnimator.cancel();
        // The old animator is cancelled first so it stops writing scaleX on the container. The new
        // one does not run until playAnimations.
        progressAnimator = createScaleXAnimator(start, duration);
        logInfo("AnimationCreated duration=" + duration + " start=" + start);
    }

    public void endAnimations() {
        progressAnimator.end();
        animatorSet.end();
        logInfo("animations end");
    }

    public void pauseAnimations() {
        progressAnimator.pause();
        animatorSet.pause();
        logInfo("pause");
    }

    public void playAnimations() {
        logInfo("play");
        progressAnimator.start();

        // An AnimatorSet that was paused continues from where it stopped; otherwise it starts from
        // the beginning.
        if (animatorSet.isPaused()) {
            animatorSet.resume();
        } else {
            animatorSet.start();
        }
    }

    /**
     * Changes the four bars only, not the container.
     */
    public void setBarVisibility(int visibility) {
        bar1.setVisibility(visibility);
        bar2.setVisibility(visibility);
        bar3.setVisibility(visibility);
        bar4.setVisibility(visibility);
    }
}
