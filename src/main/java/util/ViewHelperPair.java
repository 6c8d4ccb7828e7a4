package util;

import android.view.View;

import ui.ViewHelper;

/**
 * There are no setters, so the view and helper stay paired as constructed.
 */
public class ViewHelperPair {
    private View view;
    private ViewHelper helper;

    public ViewHelperPair(View view, ViewHelper helper) {
        this.view = view;
        this.helper = helper;
    }

    public ViewHelper getHelper() {
        return helper;
    }

    public View getView() {
        return view;
    }
}
