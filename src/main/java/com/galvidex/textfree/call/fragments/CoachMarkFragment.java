/*
 * Keeps a queue of coach mark views, shows only the head of the queue in the toolbar layout, and
 * calls back the hosting activity when the queue runs out. Marks enter through addCoachMark. The
 * head is attached on resume and detached on pause, and it stays queued in between. Closing or
 * removing a mark advances to the next valid one. The fragment registers itself as each mark's
 * close listener, so close clicks come back to onCoachMarkCloseButtonClicked.
 */
package com.galvidex.textfree.call.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.galvidex.textfree.R;
import com.galvidex.textfree.call.ui.CoachMark;

import java.util.Iterator;
import java.util.LinkedList;

import debug.BuildConfigFlags;
import debug.Assertions;
import common.BaseFragment;
import common.CoachMarkCloseRunnable;
import common.CoachMarkLayoutListener;
import common.CoachMarkRemovalRunnable;
import com.google.android.gms.common.annotation.KeepName;

/**
 * Hosts the queued {@link com.galvidex.textfree.call.ui.CoachMark} views and shows them
 * one at a time in the toolbar.
 */
@KeepName
public class CoachMarkFragment extends BaseFragment implements CoachMark.CoachMarkListener {

    public static final int SALESFORCE_COACHMARK_IDENTIFIER = 1;

    public interface CoachMarkHost {
        void onCoachMarksExhausted();
    }

    /**
     * The head of this list is the mark on screen. The list is created in onCreate, so marks can
     * only be added after that point.
     */
    public LinkedList<CoachMark> coachMarkList;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Assertions.check(BuildConfigFlags.enabled && activity instanceof CoachMarkHost, "parent activity doesn't implement " + CoachMarkHost.class.getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        coachMarkList = new LinkedList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        setCurrentCoachMark();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the view is detached here; the head stays in the queue, so onResume shows it again.
        hideCurrentCoachMark();
    }

    public void addCoachMark(CoachMark coachMark) {
        // we don't want to show a coach mark that has nothing important to show
        if (coachMark == null || !coachMark.isValid()) {
            return;
        }

        coachMark.setCoachMarkCloseListener(this);

        coachMarkList.add(coachMark);
    }

    /**
     * Invalid marks at the head are dropped by recursing. For example, in a queue of three where
     * the first two have become invalid, the third is shown. An empty queue notifies the host
     * instead.
     */
    public final void setCurrentCoachMark() {
        if (coachMarkList.isEmpty()) {
            ((CoachMarkHost) getActivity()).onCoachMarksExhausted();
            return;
        }

        CoachMark coachMark = coachMarkList.peek();
        if (coachMark.isValid()) {
            // The listener is registered before addView, so it is already in place for the layout
            // pass that addView triggers.
            coachMark.getViewTreeObserver().addOnGlobalLayoutListener(new CoachMarkLayoutListener(this, coachMark));
            ((RelativeLayout) getActivity().findViewById(R.id.rl_toolbar_content)).addView(coachMark);
        } else {
            coachMarkList.remove();
            setCurrentCoachMark();
        }
    }

    public final void removeCurrentCoachMark() {
        if (coachMarkList.isEmpty()) {
            return;
        }

        ((RelativeLayout) getActivity().findViewById(R.id.rl_toolbar_content)).removeView(coachMarkList.remove());

        // Shows the next head after removal; if no mark is left, the host is told the marks are
        // exhausted.
        setCurrentCoachMark();
    }

    /**
     * Removes all coach marks with the given identifier.
     *
     * @return true if a coach mark was removed
     */
    public boolean removeCoachMark(int identifier) {
        boolean coachMarkRemoved = false;
        if (coachMarkList.isEmpty()) {
            return coachMarkRemoved;
        }

        Iterator<CoachMark> coachMarkIterator = coachMarkList.iterator();
        while (coachMarkIterator.hasNext()) {
            CoachMark coachMark = coachMarkIterator.next();
            if (coachMark.getIdentifier() == identifier) {
                coachMark.cleanup();
                // the removed coach mark was the current one
                CoachMark topToShow = coachMarkList.peek();
                coachMarkIterator.remove();
                if (topToShow == coachMark) {
                    runSafely(new CoachMarkRemovalRunnable(this, coachMark));
                }

                coachMarkRemoved = true;
            }
        }

        return coachMarkRemoved;
    }

    private void hideCurrentCoachMark() {
        if (coachMarkList.isEmpty()) {
            return;
        }

        ((RelativeLayout) getActivity().findViewById(R.id.rl_toolbar_content)).removeView(coachMarkList.peek());
    }

    public void onCoachMarkCloseButtonClicked(CoachMark coachMark) {
        if (coachMark != null) {
            coachMark.cleanup();
        }

        runSafely(new CoachMarkCloseRunnable(this));
    }
}
