/*
 * Keeps an expandable widget's expanded flag and an expanded-component id hint, and saves or
 * restores both through a Bundle under the keys "expanded" and "expandedComponentIdHint". When the
 * restored state is expanded, a CoordinatorLayout parent is told that the views depending on this
 * one have changed, so their layout can follow the restored state.
 */
package expansion;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class ExpansionState {
    private boolean expanded = false;
    private int expandedComponentIdHint = 0;
    private final View view;

    /**
     * The widget must itself be a View, or this cast throws ClassCastException.
     */
    public ExpansionState(com.google.android.material.expandable.ExpandableWidget expandable) {
        this.view = (View) expandable;
    }

    private void notifyParentLayout() {
        // Only a CoordinatorLayout parent is notified; any other parent, or none, gets no notice.
        ViewParent parent = this.view.getParent();
        if (parent instanceof CoordinatorLayout) {
            ((CoordinatorLayout) parent).dispatchDependentViewsChanged(this.view);
        }
    }

    public int getExpandedComponentIdHint() {
        return this.expandedComponentIdHint;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void restoreState(Bundle bundle) {
        // Missing keys fall back to collapsed and a hint of 0, so restoring from an empty Bundle
        // leaves the defaults in place.
        this.expanded = bundle.getBoolean("expanded", false);
        this.expandedComponentIdHint = bundle.getInt("expandedComponentIdHint", 0);
        if (this.expanded) {
            notifyParentLayout();
        }
    }

    public Bundle saveState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("expanded", this.expanded);
        bundle.putInt("expandedComponentIdHint", this.expandedComponentIdHint);
        return bundle;
    }

    public void setExpandedComponentIdHint(int expandedComponentIdHint) {
        this.expandedComponentIdHint = expandedComponentIdHint;
    }
}
