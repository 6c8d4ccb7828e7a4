/*
 * Shows the user's own number over a background picked for the orientation and offers two buttons:
 * one starts Facebook authorization with request code 1018, the other closes the screen. Error
 * messages 8001, 8003 and 8005 also close it. setLayout builds the whole screen, and it runs again
 * on each configuration change.
 */
package com.galvidex.textfree.activities;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvidex.facebook.FacebookManager;
import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.base.TFActivity;
import com.galvidex.textfree.app.TFService;
import com.galvidex.textfree.beans.TFProfile;
import com.galvidex.textfree.util.Helper;
import com.galvidex.textfree.util.PingerLogoHelper;

public class PostNumberToFacebook extends TFActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Builds the screen for the orientation current at creation.
		setLayout(getResources().getConfiguration().orientation);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_post_number_to_facebook:
			FacebookManager.getInstance().authorize(
					PostNumberToFacebook.this,
					1018);
			break;
		case R.id.button_no_thanks:
			finish();
			break;
		}
	}

	@Override
	public boolean onErrorMessage(Message message) {
		boolean processed;
		switch (message.what) {
		case 8001:
		case 8003:
		case 8005:
			finish();
			processed = true;
			break;
		default:
			processed = super.onErrorMessage(message);
		}
		return processed;
	}

	public void setLayout(int orientation) {

		// The content view is set again on every call, so each view lookup and click listener
		// below has to be repeated for the new views.
		setContentView(R.layout.post_number_to_facebook);

		Button bPostNumber = (Button) findViewById(R.id.ib_post_number_to_facebook);
		Button noThanks = (Button) findViewById(R.id.button_no_thanks);

		TextView facebookNumber = (TextView) findViewById(R.id.tv_facebook_number);
		TFProfile profile = TFService.getTFInstance().getProfile();

		Bitmap bmp;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.tell_friends_bg_portrait);
		} else {
			bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.tell_friends_bg_landscape);
		}
		BitmapDrawable bmpDrawable = new BitmapDrawable(getResources(), bmp);
		getWindow().setBackgroundDrawable(bmpDrawable);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Only high-density screens get these fixed pixel offsets: top padding of 160 on the
		// number in portrait, and a right margin of 50 on the post button in landscape.
		if (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH) {
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				facebookNumber.setPadding(0, 160, 0, 0);
			} else {
				RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) bPostNumber
						.getLayoutParams());
				lp.setMargins(0, 0, 50, 0);
				bPostNumber.setLayoutParams(lp);
			}
		}

		bPostNumber.setOnClickListener(this);
		noThanks.setOnClickListener(this);

		// The number text is left as laid out when the profile has no number.
		if (profile.getNumber() != null) {
			facebookNumber.setText(Helper.formatAddress(profile.getNumber()));
		}

		PingerLogoHelper.initPingerLogoHandler(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Rebuilds the whole screen, including the background bitmap, for the new orientation.
		setLayout(newConfig.orientation);
	}
}
