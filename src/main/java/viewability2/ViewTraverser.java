/*
 * Contract for walking views: traverse reports each visited view to a listener with the traverser
 * to continue from, and getViewInfo describes a view as JSON.
 */
package viewability2;

import android.view.View;

import org.json.JSONObject;

public interface ViewTraverser {

    interface ViewTraverserListener {

        void onViewTraversed(View view, ViewTraverser parentTraverser, JSONObject args, boolean interrupt);
    }

    void traverse(View view, JSONObject args, ViewTraverserListener traverserListener, boolean orderByZ, boolean interrupt);

    JSONObject getViewInfo(View view);
}
