/*
 * Compound view that pairs an image with a text label, inflated from
 * image_with_text_custom_layout. The shorter constructors chain into the three-argument one, so
 * initView runs for every construction path and both child views exist before any setter is used.
 */
package com.galvidex.textfree.call.ui.callscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galvidex.textfree.R;

public class CustomImageWithTextView extends LinearLayout
{
    private TextView textView;
    private ImageView imageView;

    public CustomImageWithTextView(Context context)
    {
        this(context, null);
    }

    public CustomImageWithTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, -1);
    }

    public CustomImageWithTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.image_with_text_custom_layout, this);
        textView = (TextView) findViewById(R.id.tv_text);
        imageView = (ImageView) findViewById(R.id.iv_image);
    }

    public void setTextVisible(boolean visible)
    {
        textView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setupView(int imageResource, String text)
    {
        imageView.setImageResource(imageResource);
        textView.setText(text);
    }

    public void setupView(int imageResource, String text, int imageColor)
    {
        imageView.setImageResource(imageResource);
        // imageColor is a colour resource id, resolved here through ContextCompat; setTextColor
        // instead uses its argument directly as the colour.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), imageColor));
        textView.setText(text);
    }

    public void setTextColor(int textColor)
    {
        textView.setTextColor(textColor);
    }

    public void setDialpadViewClickListener(OnClickListener onClickListener)
    {
        // The listener goes on this container view itself, not on the image or text child.
        setOnClickListener(onClickListener);
    }
}
