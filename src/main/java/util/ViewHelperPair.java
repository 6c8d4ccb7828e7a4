/*
 * Holds a view and its OMID friendly obstruction purpose, both set once in the constructor and
 * read through getters.
 */
package util;

import android.view.View;

import com.iab.omid.library.pinger.adsession.FriendlyObstructionPurpose;

public class ViewHelperPair {
    private View view;
    private FriendlyObstructionPurpose helper;

    public ViewHelperPair(View view, FriendlyObstructionPurpose helper) {
        this.view = view;
        this.helper = helper;
    }

    public FriendlyObstructionPurpose getHelper() {
        return helper;
    }

    public View getView() {
        return view;
    }
}
