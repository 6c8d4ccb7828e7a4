/*
 * Top level of a view-tree walk: instead of a view's children, it visits the root views of the
 * visible subscriber views that SessionManager knows. Each root goes to the visitor with the child
 * scanner for the deeper levels. getViewInfo describes the root as a zero-sized box at 0,0 with
 * device info attached. ScannerHolder wires this scanner to a ViewHierarchyScanner as its child
 * scanner.
 */
package viewability;

import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;

import manager.SessionManager;

import org.json.JSONObject;

import subscribers.Subscriber;

import tools.DeviceInfo;
import device.util.UrlUtils;
import tools.ViewUtils;

public class RootViewScanner implements ViewScanner {
    private final ViewScanner childScanner;

    public RootViewScanner(ViewScanner viewScanner) {
        this.childScanner = viewScanner;
    }

    @Override
    public JSONObject getViewInfo(View view) {
        JSONObject viewInfo = UrlUtils.createViewInfo(0, 0, 0, 0);
        UrlUtils.addDeviceInfo(viewInfo, DeviceInfo.getCurrent());
        return viewInfo;
    }

    @Override
    public void scanViewTree(View view, JSONObject parentInfo, ViewScanner.ViewVisitor viewVisitor, boolean byZOrder, boolean visitFlag) {
        // The view and byZOrder arguments are ignored; roots are always visited in
        // collectRootViews order.
        Iterator<View> it = collectRootViews().iterator();
        while (it.hasNext()) {
            viewVisitor.visit(it.next(), this.childScanner, parentInfo, visitFlag);
        }
    }

    // Distinct visible root views, sorted by ascending z order.
    ArrayList<View> collectRootViews() {
        ArrayList<View> rootViews = new ArrayList<>();
        SessionManager sessionManager = SessionManager.getInstance();
        // Without a SessionManager the list is empty and nothing is visited.
        if (sessionManager != null) {
            Collection<Subscriber> subscribers = sessionManager.getSubscribers();
            // An identity map, so roots are deduplicated by instance rather than by equals; its
            // capacity is sized from the subscriber count.
            IdentityHashMap seenRootViews = new IdentityHashMap((subscribers.size() * 2) + 3);
            Iterator<Subscriber> it = subscribers.iterator();
            while (it.hasNext()) {
                View view = it.next().getView();
                // Null or invisible subscriber views contribute no root.
                if (view != null && ViewUtils.isVisible(view)) {
                    View rootView = view.getRootView();
                    if (rootView != null && !seenRootViews.containsKey(rootView)) {
                        seenRootViews.put(rootView, rootView);
                        float zOrder = ViewUtils.getZOrder(rootView);
                        int insertIndex = rootViews.size();
                        // Insertion sort: the index steps back only past roots with a greater z,
                        // so equal z keeps arrival order. Example: with roots at z 0 and 2, a new
                        // root at z 1 moves from index 2 to 1, giving 0, 1, 2.
                        while (insertIndex > 0 && ViewUtils.getZOrder(rootViews.get(insertIndex - 1)) > zOrder) {
                            insertIndex--;
                        }
                        rootViews.add(insertIndex, rootView);
                    }
                }
            }
        }
        return rootViews;
    }
}
