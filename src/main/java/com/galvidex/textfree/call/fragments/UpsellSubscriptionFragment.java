/*
 * Shows the reserve-number upsell offer. onCreateView inflates a data-bound layout and keeps its
 * binding. onViewCreated then fills the icon, title, description, pricing and primary button text
 * from string resources and wires both buttons to onClick. The primary button closes the host
 * activity and starts a RESERVE_NUMBER purchase through subscriptionHelper. The secondary button
 * only closes it. Every bind method reads the binding, so none may run before onCreateView.
 */
package com.galvidex.textfree.call.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.galvidex.textfree.R;
import com.galvidex.textfree.call.billing.product.SubscriptionProduct;
import com.galvidex.textfree.call.databinding.UpsellRegistrationLayoutBinding;
import com.galvidex.textfree.call.fragments.base.PingerFragment;
import com.galvidex.textfree.call.util.helpers.SubscriptionHelper;

/**
 * Fragment that shows the upsell dialog
 */

public class UpsellSubscriptionFragment extends PingerFragment implements View.OnClickListener
{
	SubscriptionHelper subscriptionHelper;

	private UpsellRegistrationLayoutBinding binding;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		binding = DataBindingUtil.inflate(inflater, R.layout.upsell_registration_layout, container, false);
		return binding.getRoot();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// String.valueOf turns the product's default USD price into text before it fills the
		// pricing format placeholder.
		bindContent(getString(R.string.reserve_number_upsell_title),
				getString(R.string.reserve_number_upsell_description),
				String.format(getString(R.string.reserve_number_upsell_pricing_text), String.valueOf(SubscriptionProduct.RESERVE_NUMBER.getDefaultPriceUSD())),
				getString(R.string.reserve_my_number), R.drawable.ic_reserve_number);
		bindClickListeners();
	}

	private void bindClickListeners()
	{
		binding.secondaryButton.setOnClickListener(this);
		binding.primaryButton.setOnClickListener(this);
	}

	private void bindContent(String title, String description, String pricingText, String buttonName, int resId)
	{
		binding.icon.setImageResource(resId);
		// SRC_IN keeps the icon's shape but paints all of its visible pixels in the
		// primary_75_opacity colour.
		binding.icon.getDrawable().setColorFilter(getResources().getColor(R.color.primary_75_opacity), PorterDuff.Mode.SRC_IN);
		binding.title.setText(title);
		binding.primaryButton.setText(buttonName);

		// A null or empty description hides the view with GONE, so no blank gap is left in the
		// layout.
		if (!TextUtils.isEmpty(description))
		{
			binding.description.setText(description);
		}
		else
		{
			binding.description.setVisibility(View.GONE);
		}

		binding.pricing.setText(pricingText);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.primary_button:
				// finish() only schedules the close, so getActivity() still returns the activity
				// for the startPurchase call that follows.
				getActivity().finish();
				subscriptionHelper.startPurchase(getActivity(), SubscriptionProduct.RESERVE_NUMBER, true, "Upsell Registration");
				break;
			case R.id.secondary_button:
				getActivity().finish();
				break;
		}
	}
}
