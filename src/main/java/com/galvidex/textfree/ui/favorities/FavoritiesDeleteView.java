package com.galvidex.textfree.ui.favorities;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.galvidex.textfree.R;
import com.galvidex.textfree.ui.favorities.base.DeleteDropZoneView;

public class FavoritiesDeleteView extends DeleteDropZoneView {

    private TextView labelView;

    public FavoritiesDeleteView(Context context) {
        super(context);
        initViews();
    }

    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.favorities_delete_layout, this);
        setBackgroundResource(R.drawable.favorites_remove_gradient_periwinkle);
        labelView = (TextView) findViewById(R.id.remove);
    }

    @Override
    public void onDragStarted() {
        // While dragging over the zone it is marked selected and turns red with white text.
        setSelected(true);
        setBackgroundResource(R.drawable.favorites_remove_gradient_red);
        labelView.setTextColor(getResources().getColor(android.R.color.white));
    }

    @Override
    public void onDragEnded() {
        // Ending the drag restores the periwinkle background and gray label.
        setSelected(false);
        setBackgroundResource(R.drawable.favorites_remove_gradient_periwinkle);
        labelView.setTextColor(getResources().getColor(R.color.light_gray_favorities));
    }
}
