/*
 * Hosts the reserve-number upsell screen: onCreate inflates the activity layout, makes one call on
 * the action bar if there is one, and hands a new UpsellSubscriptionFragment with the
 * upsell_subscription_fragment container id to the support fragment manager.
 */
package com.galvidex.textfree.call.activities;

import android.os.Bundle;

import com.galvidex.textfree.R;
import com.galvidex.textfree.call.activities.base.BaseSupportActivity;
import com.galvidex.textfree.call.fragments.UpsellSubscriptionFragment;

/**
 * An activity containing {@link com.galvidex.textfree.call.fragments.UpsellSubscriptionFragment}
 */
public class UpsellSubscriptionActivity extends BaseSupportActivity
{
	/**
	 * The empty body means the base class's logged-state check never runs for this screen.
	 */
	@Override
	public void checkLoggedState()
	{
		// do nothing
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upsell_subscription_activity_layout);
		// getSupportActionBar returns null when the theme has no action bar, so the call on it is
		// guarded.
		if (getSupportActionBar() != null)
		{
			getSupportActionBar().c();
		}

		UpsellSubscriptionFragment fragment = new UpsellSubscriptionFragment();
		getSupportFragmentManager().a().b(R.id.upsell_subscription_fragment, fragment).b();
	}
}
