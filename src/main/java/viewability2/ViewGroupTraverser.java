/*
 * Walks one level of a view hierarchy. traverse reports each direct child of a ViewGroup to the
 * listener, with itself as the traverser for going deeper. Children come in child index order or
 * grouped by ascending z. getViewInfo turns a view into a screen-position rect.
 */
package viewability2;

import android.annotation.TargetApi;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

import app.device.ViewJsonHelper;

public class ViewGroupTraverser implements ViewTraverser {

    /**
     * Reused by every getViewInfo call as the output buffer of getLocationOnScreen.
     */
    private final int[] location = new int[2];

    @Override
    public JSONObject getViewInfo(View view) {
        if (view != null) {
            final int width = view.getWidth();
            final int height = view.getHeight();
            view.getLocationOnScreen(location);

            return ViewJsonHelper.createRect(location[0], location[1], width, height);
        }
        else {
            // A null view yields a zero rect instead of failing.
            return ViewJsonHelper.createRect(0, 0, 0, 0);
        }
    }

    @Override
    public void traverse(View view, JSONObject args, final ViewTraverserListener traverserListener, boolean orderByZ, boolean interrupt) {
        if (!(view instanceof ViewGroup)) {
            // Views that are not ViewGroups have no children, so nothing is reported.
            return;
        }
        final ViewGroup viewGroup = (ViewGroup) view;
        if (orderByZ) {
            traverseSortedByZ(viewGroup, args, traverserListener, interrupt);
        }
        else {
            traverseChildren(viewGroup, args, traverserListener, interrupt);
        }
    }

    private void traverseChildren(ViewGroup viewGroup, JSONObject args, final ViewTraverserListener traverserListener, boolean interrupt) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            final View childView = viewGroup.getChildAt(i);
            traverserListener.onViewTraversed(childView, this, args, interrupt);
        }
    }

    @TargetApi(21)
    private void traverseSortedByZ(ViewGroup viewGroup, JSONObject args, final ViewTraverserListener traverserListener, boolean interrupt) {
        HashMap<Float, ArrayList<View>> viewsSortedByZ = new HashMap<Float, ArrayList<View>>();
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            final View adView = viewGroup.getChildAt(i);
            final float z = adView.getZ();
            ArrayList<View> viewsForZ = viewsSortedByZ.get(z);
            if (viewsForZ == null) {
                viewsForZ = new ArrayList<View>();
                viewsSortedByZ.put(z, viewsForZ);
            }
            viewsForZ.add(adView);
        }

        ArrayList<Float> keys = new ArrayList<Float>(viewsSortedByZ.keySet());
        Collections.sort(keys);
        for (Float key : keys) {
            final ArrayList<View> viewsForZ = viewsSortedByZ.get(key);
            for (View view : viewsForZ) {
                traverserListener.onViewTraversed(view, this, args, interrupt);
            }
        }
    }

}
