/*
 * Scans one level of a view tree. scanViewTree passes each child of a ViewGroup to the visitor,
 * either in child index order or grouped by z, with this scanner as the one for deeper levels, so
 * the visitor can recurse. getViewInfo reports a view's on-screen position and size, or an
 * all-zero box for null.
 */
package viewability;

import android.annotation.TargetApi;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class ViewHierarchyScanner implements ViewScanner {
    /**
     * Reused by every getViewInfo call instead of allocating an array for each view.
     */
    private final int[] cachedLocation = new int[2];

    private void scanChildren(ViewGroup viewGroup, JSONObject parentInfo, ViewScanner.ViewVisitor viewVisitor, boolean visitFlag) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            viewVisitor.visit(viewGroup.getChildAt(i), this, parentInfo, visitFlag);
        }
    }

    // Visits children grouped by z value, lowest first.
    @TargetApi(21)
    private void scanChildrenByZOrder(ViewGroup viewGroup, JSONObject parentInfo, ViewScanner.ViewVisitor viewVisitor, boolean visitFlag) {
        // View.getZ needs API 21. Children with equal z share a list and keep index order within
        // it. Example: children at z 1, 0, 1 are visited as child 1, then child 0, then child 2.
        HashMap map = new HashMap();
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childAt = viewGroup.getChildAt(i);
            ArrayList children = (ArrayList) map.get(Float.valueOf(childAt.getZ()));
            if (children == null) {
                children = new ArrayList();
                map.put(Float.valueOf(childAt.getZ()), children);
            }
            children.add(childAt);
        }
        ArrayList zValues = new ArrayList(map.keySet());
        // Float keys sort in ascending numeric order, so the lowest z is visited first.
        Collections.sort(zValues);
        Iterator it = zValues.iterator();
        while (it.hasNext()) {
            Iterator childIterator = ((ArrayList) map.get((Float) it.next())).iterator();
            while (childIterator.hasNext()) {
                viewVisitor.visit((View) childIterator.next(), this, parentInfo, visitFlag);
            }
        }
    }

    @Override
    public JSONObject getViewInfo(View view) {
        if (view == null) {
            return UrlUtils.createViewInfo(0, 0, 0, 0);
        }
        int width = view.getWidth();
        int height = view.getHeight();
        view.getLocationOnScreen(this.cachedLocation);
        int[] location = this.cachedLocation;
        return UrlUtils.createViewInfo(location[0], location[1], width, height);
    }

    @Override
    public void scanViewTree(View view, JSONObject parentInfo, ViewScanner.ViewVisitor viewVisitor, boolean byZOrder, boolean visitFlag) {
        // A view that is not a ViewGroup has no children, so the visitor is not called.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            if (byZOrder) {
                scanChildrenByZOrder(viewGroup, parentInfo, viewVisitor, visitFlag);
            } else {
                scanChildren(viewGroup, parentInfo, viewVisitor, visitFlag);
            }
        }
    }
}
