package com.galvidex.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import com.galvidex.common.ads.AdManager;
import com.galvidex.common.ads.MOS;

public class MOSDialog extends Dialog {
	protected AdView adView;
	
    public MOSDialog(Context context) {
		super(context);
	}
    
    /**
	 * Shows the MOS ad in a title-less dialog, if one is available.
	 * 
	 * @param savedInstanceState The Bundle object that contains the dialog's
	 *            saved state. If this is the first time the dialog is being
	 *            created, this Bundle object will be null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			MOS mos = AdManager.getInstance().getMOS();
			if (mos != null) {
				// init() is never called here, so this view sends no GetAdRequest and shows only
				// the MOS page.
				adView = new AdView(getContext());
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				adView.setLayoutParams(layoutParams);
				adView.setAd(mos);
				// This must precede setContentView(). Without a MOS, the dialog gets no content.
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				setContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
	}
}
