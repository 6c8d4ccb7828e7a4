/*
 * An abstract coach mark type for marks shown in the toolbar.
 */
package com.galvidex.textfree.call.ui;

import android.content.Context;

public abstract class ToolbarCoachMark extends CoachMark {

    public ToolbarCoachMark(Context context) {
        super(context);
    }
}
