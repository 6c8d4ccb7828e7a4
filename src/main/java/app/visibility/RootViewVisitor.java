/*
 * Acts as the top-level visitor. It hands the callback each distinct root view that holds a
 * visible tracked ad view, and pairs each root with the delegate visitor for the next level. Its
 * own location is a zero rectangle tagged with the screen state.
 */
package app.visibility;

import android.view.View;

import viewutils.ScreenInfo;
import viewutils.ViewJson;
import viewutils.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;

import org.json.JSONObject;

import tracking.AdTracker;
import viewregistry.AdViewRegistry;

public class RootViewVisitor implements ViewVisitor {

    private final ViewVisitor delegate;

    public RootViewVisitor(ViewVisitor delegate) {
        this.delegate = delegate;
    }

    @Override
    public JSONObject getLocation(View view) {
        // The rectangle is all zeros whatever view is passed. Only the screen-state extra carries
        // information.
        JSONObject jsonRect = ViewJson.createRect(0, 0, 0, 0);

        String screenState = ScreenInfo.getState();
        ViewJson.putExtra(jsonRect, screenState);

        return jsonRect;
    }

    @Override
    public void visit(View view, JSONObject leaf, ViewVisitor.Callback callback, boolean isComplete, boolean isOverlay) {
        // The view and isComplete arguments are ignored. Roots are visited in the order
        // collectRootViews returns them.
        for (View rootView : collectRootViews()) {
            callback.visit(rootView, delegate, leaf, isOverlay);
        }
    }

    /**
     * Finds all unique root views of the tracked ad views, sorted by z-order.
     */
    ArrayList<View> collectRootViews() {
        ArrayList<View> sortedRootViews = new ArrayList<>();
        AdViewRegistry registry = AdViewRegistry.getInstance();
        if (registry == null) return sortedRootViews;

        Collection<AdTracker> trackers = registry.getTrackers();
        // Capacity hint only. For example, 5 trackers give 13.
        int size = (trackers.size() * 2) + 3;

        // Identity rather than equals() is used, so a root reached from several ad views is kept
        // once.
        IdentityHashMap<View, View> seen = new IdentityHashMap<>(size);

        for (AdTracker tracker : trackers) {
            View adView = tracker.getView();

            if (adView == null) continue;
            if (!ViewUtils.isVisibleView(adView)) continue;

            View rootView = adView.getRootView();
            if (rootView == null) continue;
            if (seen.containsKey(rootView)) continue;

            seen.put(rootView, rootView);

            float currentZ = ViewUtils.getZOrder(rootView);

            int rootViewCount = sortedRootViews.size();
            int index = rootViewCount;
            // Insertion sort in ascending Z order. For example, roots with Z values 0 and 2
            // already in the list and a new root with Z 1: the index goes from 2 to 1, giving [0,
            // 1, 2]. A root with equal Z stops the loop, so ties keep their discovery order.
            while (index > 0 && ViewUtils.getZOrder(sortedRootViews.get(index - 1)) > currentZ) {
                index--;
            }

            sortedRootViews.add(index, rootView);
        }

        return sortedRootViews;
    }
}
