/*
 * Shows the user's point balance and a table of call costs, and sends button taps to the invite
 * screen, the get-points flow or an external rates page. onCreate binds the views, then
 * refreshPoints writes the balance and builds the cost rows from the cached rate table. If no
 * table is cached, it shows a default table and starts a RateFetcher. After setup the screen
 * subscribes to bus codes 2121 and 2122: onSuccessMessage rewrites the balance on 2121 and
 * rebuilds the rows from the tracker's last rate table on 2122, so both rate paths end in
 * showRateCosts.
 */
package com.galvidex.textfree.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.base.TFActivity;
import com.galvidex.textfree.ui.PButton;
import com.galvidex.textfree.ui.PTextView;

import core.ActiveCallTracker;
import core.AppUtils;
import core.AssertHelper;
import core.BuildFlags;
import core.MessageBus;
import core.PointsStore;
import core.RateEntry;
import core.RateFetcher;
import core.SkuManager;

public class Points extends TFActivity implements View.OnClickListener {

    private PTextView pointsCountView;

    private PButton inviteButton;

    private PButton pointsButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The failure message appends the current SKU, so a failed check reports which SKU was
        // active.
        AssertHelper.check(BuildFlags.DEBUG && SkuManager.getInstance().getSku() == SkuManager.SkuType.SYM, "Accessing this screen from the wrong SKU: " +
                SkuManager.getInstance().getSku());

        setContentView(R.layout.points);

        pointsCountView = (PTextView) findViewById(R.id.points_count);
        inviteButton = (PButton) findViewById(R.id.invite_button);
        inviteButton.setOnClickListener(this);
        pointsButton = (PButton) findViewById(R.id.get_points_button);
        pointsButton.setOnClickListener(this);

        setupInternationalRatesLink();
        refreshPoints();

        // Subscribing only after pointsCountView is bound keeps onSuccessMessage from writing to a
        // null view.
        MessageBus.getInstance().subscribe(2121, this);
        MessageBus.getInstance().subscribe(2122, this);
    }

    private void setupInternationalRatesLink() {
        ((TextView) findViewById(R.id.international_rates)).setOnClickListener(this);
    }

    private void refreshPoints() {
        float points = PointsStore.getInstance().getPoints();
        AssertHelper.check(BuildFlags.DEBUG && points >= 0, "You can't have < 0 points. GetNumber should be called before you let the user see this screen.");
        // The cast truncates toward zero, so a balance of 12.9 shows as "12".
        pointsCountView.setText("" + (int) points);

        RateFetcher.RateTable rateTable = PointsStore.getInstance().getCachedRateTable();
        // With no cached table the default table is drawn at once, and a fetch for the tracker's
        // country code is started without waiting for it.
        if (rateTable == null) {
            rateTable = PointsStore.getInstance().getDefaultRateTable();
            //get the rate table from the server since we don't have a local copy
            new RateFetcher(ActiveCallTracker.getInstance().getCountryCode()).start();
        }
        showRateCosts(rateTable);
    }

    @SuppressWarnings("deprecation")
    private void showRateCosts(RateFetcher.RateTable rateTable) {
        // Each call clears the container, then adds an inbound row plus one row per rate.
        LinearLayout costsLayout = (LinearLayout) findViewById(R.id.costs_container);
        costsLayout.removeAllViews();

        //inbound costs
        costsLayout.addView(createCostRow(getString(R.string.inbound), rateTable.getInbound(), true));

        // Rows keep the table's order below the inbound row, and each name is lowercased, so
        // "Mexico" shows as "mexico".
        for (RateEntry rate : rateTable.getRates()) {
            costsLayout.addView(createCostRow(rate.getName().toLowerCase(), rate.getCost(), false));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_button:
                startActivity(new Intent(this, MassInvite.class));
                break;
            case R.id.get_points_button:
                startGetMinutesOrPoints();
                break;
            case R.id.international_rates:
                // The page opens in whatever app handles ACTION_VIEW for this URL, with 1008 as
                // the request code.
                startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.relaytext.example/call_rates.php")), 1008);
                break;
        }

    }

    @SuppressWarnings("deprecation")
    private RelativeLayout createCostRow(String name, int cost, boolean isInbound) {
        RelativeLayout layout = new RelativeLayout(this);
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        PTextView countryNameView = new PTextView(this, true);
        countryNameView.setText(name);
        layout.addView(countryNameView, lParams);

        PTextView countryCostView = new PTextView(this, true);
        countryCostView.setText(cost + "");

        int padding;
        countryNameView.setTextSize(18);
        countryCostView.setTextSize(18);
        if (isInbound) {
            countryCostView.setText("+" + countryCostView.getText());
            padding = 7;
            layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_blue_border));
        } else {
            countryNameView.setTextColor(getResources().getColor(R.color.gray_text));
            countryCostView.setTextColor(getResources().getColor(R.color.gray_text));

            padding = 5;
        }

        // The dp value picked above is converted to pixels before it is used for all four sides.
        padding = AppUtils.dpToPx(padding);

        layout.setPadding(padding, padding, padding, padding);
        layout.addView(countryCostView, rParams);

        return layout;
    }

    @Override
    public boolean onSuccessMessage(Message msg) {
        switch (msg.what) {
            case 2121:
                pointsCountView.setText("" + (int) PointsStore.getInstance().getPoints());
                break;
            case 2122:
                showRateCosts(ActiveCallTracker.getInstance().getLastRateTable());
                break;
        }

        // The base class still receives every message, including the two handled here.
        return super.onSuccessMessage(msg);
    }
}
