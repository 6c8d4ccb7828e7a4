/*
 * Collects call-quality feedback for one call on two screens that share one activity. Tapping a
 * rating on the first screen either submits at once with every answer "NO" (Excellent, Good) or
 * swaps in the details screen (Acceptable, Poor). On the details screen, Done sends one YES/NO
 * answer per checkbox. The rating field carries the choice from the first screen to the second,
 * and the called phone and SIP call id come from the intent extras. Back presses are ignored.
 */
package com.galvidex.textfree.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.actionbarsherlock.app.ActionBar;
import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.base.TFActivity;
import com.galvidex.textfree.ui.PButton;

import core.AppLogger2;
import core.AppUtils;
import core.Feedback;
import core.FeedbackSender;

/**
 * Call quality feedback class. 
 */
public class CallFeedback extends TFActivity implements View.OnClickListener {
	
	private String calledPhone;
	private String sipCallId;

	/**
	 * Set by the first screen's buttons and kept when the layout is swapped, so Done on the
	 * details screen sends the rating chosen earlier.
	 */
	private Feedback.Rating rating;

	// Details screen views
	private CheckBox breakingUp1;
	private CheckBox breakingUp2;
	private CheckBox staticOrFeedback;
	private CheckBox echo1;
	private CheckBox echo2;
	private CheckBox notCompleted;
	private CheckBox dropped;
	private CheckBox other;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readExtras(getIntent());
		setupLayout(false);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces only the phone and call id; the current layout and any rating already chosen
		// stay as they are.
		readExtras(intent);
	}
	
	private void readExtras(Intent intent) {
		calledPhone = intent.getStringExtra("calledPhone");
		sipCallId = intent.getStringExtra("sipCallId");
	}
	
	@Override
	protected void configureActionBar() {
		super.configureActionBar();
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
	}

	@Override
	public boolean shouldShowFullScreenAd() {
		return false;
	}
	
	/**
	 * The checkbox fields are assigned only when details is true, so anyChecked and
	 * collectAnswers(false) need setupLayout(true) to have run first.
	 */
	private void setupLayout(boolean details) {
		setContentView((details) ? R.layout.call_feedback_details : R.layout.call_feedback_general);
		if (details) {
			PButton doneButton = (PButton) findViewById(R.id.button_done);
			// details screen
			breakingUp1 = (CheckBox) findViewById(R.id.cb_breaking_up1);
			breakingUp2 = (CheckBox) findViewById(R.id.cb_breaking_up2);
			staticOrFeedback = (CheckBox) findViewById(R.id.cb_static_or_feedback);
			echo1 = (CheckBox) findViewById(R.id.cb_echo1);
			echo2 = (CheckBox) findViewById(R.id.cb_echo2);
			notCompleted = (CheckBox) findViewById(R.id.cb_not_completed);
			dropped = (CheckBox) findViewById(R.id.cb_dropped);
			other = (CheckBox) findViewById(R.id.cb_other);
			doneButton.setOnClickListener(this);
		} else {
			// first screen
			PButton excellentButton = (PButton) findViewById(R.id.button_excellent);
			PButton goodButton = (PButton) findViewById(R.id.button_good);
			PButton acceptableButton = (PButton) findViewById(R.id.button_acceptable);
			PButton poorButton = (PButton) findViewById(R.id.button_poor);
			excellentButton.setOnClickListener(this);
			goodButton.setOnClickListener(this);
			acceptableButton.setOnClickListener(this);
			poorButton.setOnClickListener(this);
		}
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_done:
			// With no box checked, a toast is shown and the details screen stays open.
			if (anyChecked()) {
				String[] answers = collectAnswers(false);
				submitFeedback(answers);
			} else {
				AppUtils.createToast(CallFeedback.this, R.string.please_check_one_option, -1).show();
			}
			// Returns early so Done submits with the stored rating instead of going through
			// submitByRating again.
			return;
		case R.id.button_excellent:
			rating = Feedback.Rating.EXCELLENT;
			break;
		case R.id.button_good:
			rating = Feedback.Rating.GOOD;
			break;
		case R.id.button_acceptable:
			rating = Feedback.Rating.ACCEPTABLE;
			break;
		case R.id.button_poor:
			rating = Feedback.Rating.POOR;
			break;
		}
		submitByRating();
	}
	
	private void submitByRating() {
		// Excellent and Good submit straight away; Acceptable and Poor need the details screen
		// before anything is sent.
		switch (rating) {
		case EXCELLENT:
		case GOOD:
			String[] answers = collectAnswers(true);
			submitFeedback(answers);
			break;
		case ACCEPTABLE:
		case POOR:
			// show the details screen
			setupLayout(true);
			break;
		}
	}
	
	private boolean anyChecked() {
		return breakingUp1.isChecked() || breakingUp2.isChecked() || staticOrFeedback.isChecked() || echo1.isChecked()
				|| echo2.isChecked() || notCompleted.isChecked() || dropped.isChecked() || other.isChecked();
	}
	
    private String[] collectAnswers(boolean noAnswers) {
		// The eight slots follow the checkbox order; for example, if only echo1 is checked, the
		// result is NO, NO, NO, YES, NO, NO, NO, NO.
		final String[] answers = new String[8];
        if (!noAnswers) {
            answers[0] = (breakingUp1.isChecked()) ? "YES" : "NO";
            answers[1] = (breakingUp2.isChecked()) ? "YES" : "NO";
            answers[2] = (staticOrFeedback.isChecked()) ? "YES" : "NO";
            answers[3] = (echo1.isChecked()) ? "YES" : "NO";
            answers[4] = (echo2.isChecked()) ? "YES" : "NO";
            answers[5] = (notCompleted.isChecked()) ? "YES" : "NO";
            answers[6] = (dropped.isChecked()) ? "YES" : "NO";
            answers[7] = (other.isChecked()) ? "YES" : "NO";
        } else {
            // Used for ratings that skip the details screen, so the checkboxes are never read
            // there.
            for (int i = 0; i < answers.length; i++) {
                answers[i] = "NO";
            }
        }
        return answers;
    }
	
	@Override
	public void onBackPressed() {
		// back is disabled on this screen
		AppLogger2.getLogger().info("Ignoring Back press on Call quality feedback screen");
	}
	
	private void submitFeedback(String[] answers) {
		FeedbackSender.getInstance().sendFeedback(rating, answers, calledPhone, sipCallId);
		// The screen closes as soon as sendFeedback returns, because finishing is the only exit
		// this activity provides.
		finish();
	}
	
}
