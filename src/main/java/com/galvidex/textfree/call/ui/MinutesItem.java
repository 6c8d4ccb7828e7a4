/*
 * Shows a purchasable minutes product as a tappable row with a primary label and an optional
 * button label. Callers either set a plain label, which hides the button text, or set both texts,
 * which shows it. The attached ProductDetails and a ProductClickListener are supplied separately,
 * and a tap anywhere on the row forwards the product to that listener. setEnabled recolors both
 * texts between their enabled and disabled colors.
 */
package com.galvidex.textfree.call.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.resources3.AttrIds;

import debug.BuildConfigFlags;
import debug.Preconditions;

import app.billing2.ProductDetails;

import res.LayoutIds;
import res.ViewIds;
import res.Colors;

import app.ui.ext.ThemeColorKt;

public class MinutesItem extends RelativeLayout implements View.OnClickListener {
    
    public interface ProductClickListener {
        void onProductClick(ProductDetails product, int position);
    }

    /**
     * Null until setProduct is called, and in that case clicks report a null product.
     */
    private ProductDetails product;
    private TextView primaryText;
    private TextView buttonText;
    private ProductClickListener productClickListener;

    public MinutesItem(Context context) {
        super(context);
        setupView(context);
    }
    
    public MinutesItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    private void setupView(Context context) {
        LayoutInflater.from(context).inflate(LayoutIds.minutes_item, this);
        
        primaryText = (TextView) findViewById(ViewIds.primary_text);
        buttonText = (TextView) findViewById(ViewIds.button_text);

        // The whole row is the click target, so taps on either text reach onClick.
        setOnClickListener(this);
    }

    public void setLabel(String text) {
        Preconditions.assertTrue(BuildConfigFlags.enabled && !TextUtils.isEmpty(text), "primary text must not be empty");
        
        primaryText.setText(text);
        // This hides the button text. Only setProductDetails shows it again.
        buttonText.setVisibility(View.GONE);
    }

    public void setProductDetails(String primaryText, String buttonText) {
        Preconditions.assertTrue(BuildConfigFlags.enabled && !TextUtils.isEmpty(primaryText), "primary text must not be empty");
        Preconditions.assertTrue(BuildConfigFlags.enabled && !TextUtils.isEmpty(buttonText), "secondary text must not be empty");
        
        this.primaryText.setText(primaryText);
        this.buttonText.setText(buttonText);
        this.buttonText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        if(productClickListener != null) {
            // The view's own id, not an adapter position, is sent as the position argument, so
            // callers need distinct ids to tell items apart.
            productClickListener.onProductClick(product, getId());
        }
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        // When enabled, the button text uses the theme's colorPrimary and the primary text uses
        // Colors.black_87_opacity. When disabled, they switch to Colors.pruple_25_opacity and
        // Colors.black_26_opacity.
        super.setEnabled(enabled);

        primaryText.setTextColor(getResources().getColor(enabled ? Colors.black_87_opacity : Colors.black_26_opacity));
        int color = enabled ? ThemeColorKt.resolveColor(getContext(), AttrIds.colorPrimary) : ContextCompat.getColor(getContext(), Colors.pruple_25_opacity);
        buttonText.setTextColor(color);
    }

    public MinutesItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView(context);
    }

    public ProductDetails getProduct() {
        return product;
    }

    public void setProduct(ProductDetails product) {
        this.product = product;
    }
    
    public void setProductClickListener(ProductClickListener productClickListener) {
        this.productClickListener = productClickListener;
    }
    
}
