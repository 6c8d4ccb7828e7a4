/*
 * Contract for view-tree scanners: scanViewTree hands views to a ViewVisitor together with the
 * scanner for their children, and getViewInfo describes a single view as JSON.
 */
package viewability;

import android.view.View;

import org.json.JSONObject;

public interface ViewScanner {

    public interface ViewVisitor {
        void visit(View view, ViewScanner viewScanner, JSONObject parentInfo, boolean visitFlag);
    }

    JSONObject getViewInfo(View view);

    void scanViewTree(View view, JSONObject parentInfo, ViewVisitor viewVisitor, boolean byZOrder, boolean visitFlag);
}
