/*
 * Builds one transition that animates view bounds and transforms together.
 */
package com.galvidex.textfree.call.util;

import android.transition.ChangeBounds;
import android.transition.ChangeTransform;
import android.transition.TransitionSet;

/**
 * This transition will handle bounds and transform position changes.
 *
 */
public class BoundsTransitionSet extends TransitionSet {

	public BoundsTransitionSet() {
		setupTransitions();
	}

	private void setupTransitions() {
		// Together ordering makes both changes run at the same time instead of one after the
		// other.
		setOrdering(ORDERING_TOGETHER);
		addTransition(new ChangeBounds());
		addTransition(new ChangeTransform());
	}
}
