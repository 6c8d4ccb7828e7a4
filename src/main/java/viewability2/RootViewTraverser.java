/*
 * Traversal entry point across windows: it does not walk the given view. Instead it hands each
 * distinct drawn root view of the views ViewTracker follows to the listener, paired with the
 * wrapped traverser that walks their children. getViewInfo describes this top level as an empty
 * rect carrying current screen info.
 */
package viewability2;

import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;

import org.json.JSONObject;

import app.device.ScreenInfo;
import app.device.ViewJsonHelper;
import app.device.ViewUtils;
import session.TrackedView;
import registry.ViewTracker;

public class RootViewTraverser implements ViewTraverser {

    private final ViewTraverser traverser;

    public RootViewTraverser(final ViewTraverser traverser) {
        this.traverser = traverser;
    }

    @Override
    public void traverse(View view, JSONObject args, final ViewTraverserListener traverserListener, boolean orderByZ, boolean interrupt) {
        final ArrayList<View> rootViews = collectRootViews();
        for (View rootView : rootViews) {
            traverserListener.onViewTraversed(rootView, traverser, args, interrupt);
        }
    }

    @Override
    public JSONObject getViewInfo(View view) {
        final JSONObject root = ViewJsonHelper.createRect(0, 0, 0, 0);
        ViewJsonHelper.addScreenInfo(root, ScreenInfo.getCurrent());
        return root;
    }

    /**
     * This method collects the distinct root views of all tracked views that are drawn,
     * sorted by their z value
     */
    ArrayList<View> collectRootViews() {
        final ArrayList<View> sortedRootViews = new ArrayList<View>();
        final ViewTracker viewTracker = ViewTracker.getInstance();
        if (viewTracker != null) {
            // there is a tracker, use its tracked views
            final Collection<TrackedView> trackedViews = viewTracker.getTrackedViews();
            // Identity keys dedupe roots by reference, so tracked views sharing a window yield one
            // root; the capacity is only a sizing hint.
            final IdentityHashMap<View, View> rootViewSet = new IdentityHashMap<View, View>(trackedViews.size() * 2 + 3);
            for (TrackedView trackedView : trackedViews) {
                final View adView = trackedView.getView();
                if (adView != null && ViewUtils.isDrawn(adView)) {
                    final View rootView = adView.getRootView();
                    if (rootView != null) {
                        if (!rootViewSet.containsKey(rootView)) {
                            rootViewSet.put(rootView, rootView);
                            final float z = ViewUtils.getZ(rootView);
                            // Insertion sort from the end that moves left only past strictly
                            // greater z, so roots with equal z keep discovery order. Example: for
                            // list z [0, 2], a new z 1 stops at index 1, giving [0, 1, 2]; another
                            // z 2 is appended after the existing 2.
                            int insertIndex = sortedRootViews.size();
                            while (insertIndex > 0 && ViewUtils.getZ(sortedRootViews.get(insertIndex - 1)) > z) {
                                insertIndex -= 1;
                            }
                            sortedRootViews.add(insertIndex, rootView);
                        }
                    }
                }
            }
        }
        return sortedRootViews;
    }
}
