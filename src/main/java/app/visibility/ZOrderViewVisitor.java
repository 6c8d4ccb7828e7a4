/*
 * Visits the children of a ViewGroup, either in child-index order or grouped by ascending Z. It
 * reports a view's on-screen position and size as a rectangle. A single location array is reused,
 * so every getLocation call overwrites the previous result.
 */
package app.visibility;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

import viewutils.ViewJson;

public class ZOrderViewVisitor implements ViewVisitor {

    /**
     * Reused buffer filled by getLocationOnScreen, which avoids allocating an array on each call.
     */
    private final int[] location = new int[2];

    @Override
    public JSONObject getLocation(View view) {
        if (view == null) return ViewJson.createRect(0, 0, 0, 0);

        int width = view.getWidth();
        int height = view.getHeight();

        view.getLocationOnScreen(location);
        return ViewJson.createRect(location[0], location[1], width, height);
    }

    @Override
    public void visit(View view, JSONObject tree, Callback callback, boolean asFlat, boolean isOverlay) {
        // A view that is not a ViewGroup has no children to visit, so nothing is passed to the
        // callback.
        if (!(view instanceof ViewGroup)) return;

        ViewGroup parent = (ViewGroup) view;

        if (!asFlat) {
            visitChildren(parent, tree, callback, isOverlay);
        } else {
            visitSortedByZ(parent, tree, callback, isOverlay);
        }
    }

    private void visitChildren(ViewGroup viewGroup, JSONObject tree, Callback callback, boolean isOverlay) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            callback.visit(viewGroup.getChildAt(i), this, tree, isOverlay);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void visitSortedByZ(ViewGroup viewGroup, JSONObject tree, Callback callback, boolean isOverlay) {
        // Children are grouped by exact float Z value, and within a group they keep child-index
        // order.
        HashMap<Float, ArrayList<View>> zToViews = new HashMap<>();
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);

            ArrayList<View> views = zToViews.get(child.getZ());
            if (views == null) {
                views = new ArrayList<>();
                zToViews.put(child.getZ(), views);
            }

            views.add(child);
        }

        ArrayList<Float> zLevels = new ArrayList<>(zToViews.keySet());
        // Ascending order. For example, children with Z values 0, 4 and 0 are visited as child 0,
        // child 2, then child 1.
        Collections.sort(zLevels);

        for (Float zLevel : zLevels) {
            ArrayList<View> children = zToViews.get(zLevel);
            for (View child : children) {
                callback.visit(child, this, tree, isOverlay);
            }
        }
    }
}
