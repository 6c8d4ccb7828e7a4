/*
 * Custom-reply fragment that keeps the parent's view setup but hides the optional view after it.
 */
package com.galvidex.textfree.call.fragments;

import android.view.View;

import com.galvidex.common.util.Marker;

@Marker
public class TextfreeCustomReplyFragment extends CustomReplyFragment {

    @Override
    protected void setupViews() {
        super.setupViews();
        binding.optionalView.setVisibility(View.GONE);
    }

}
