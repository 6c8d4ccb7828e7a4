/*
 * Collects call-quality feedback after a call, in two steps on one activity. The first layout
 * offers four rating buttons; each stores the rating and calls submitRating. GOOD and EXCELLENT
 * are sent at once with every answer "NO"; POOR and ACCEPTABLE swap in a details layout of eight
 * check boxes. Submitting the details needs at least one box checked, then sends the rating,
 * answers, called number and SIP call id through VoiceFeedbackManager and finishes. Back presses
 * are ignored, and a completed request whose what is 4043 also finishes the screen.
 */
package com.galvidex.textfree.call.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.app.ActionBar;

import app.resources.Layouts;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.net.requests.Request;
import com.galvidex.common.store.preferences.CommunicationPreferences;
import com.galvidex.textfree.call.activities.base.TFActivity;
import com.galvidex.textfree.call.net.requests.log.VoiceFeedbackManager;
import com.galvidex.textfree.call.net.requests.log.RatingFeedback;
import com.galvidex.voice.PTAPICallBase;

import javax.inject.Inject;

import logging.Logger2;

/**
 * Used to show feedback screens at the end of call.
 *
 */
public class CallFeedback extends TFActivity {

    @Inject DialogHelper dialogHelper;
    @Inject VoiceFeedbackManager voiceFeedbackManager;
    @Inject CommunicationPreferences communicationPreferences;

    /**
     * Null until a rating button is tapped; the details page can only be reached after that, so
     * submitFeedback always sends a non-null rating.
     */
    private RatingFeedback.Rating rating;
    /**
     * The check boxes stay null until showFeedbackLayout(true) looks them up, so
     * collectAnswers(false) and isAnyOptionChecked must only run on the details page.
     */
    private CheckBox breakingUpCheck1;
    private CheckBox breakingUpCheck2;
    private CheckBox staticOrFeedbackCheck;
    private CheckBox echoCheck1;
    private CheckBox echoCheck2;
    private CheckBox notCompletedCheck;
    private CheckBox droppedCheck;
    private CheckBox otherCheck;
    /**
     * Both come from the launching intent and are refreshed in onNewIntent; either is null if its
     * extra is absent.
     */
    private String calledPhone;
    private String sipCallId;

    /**
     * collects answers from User choices
     *
     * @param useEmpty If true all answers are "NO" and the check boxes are not read
     * @return All questions feedback status
     */
    private String[] collectAnswers(boolean useEmpty){
        // Index order is fixed: breaking up 1, breaking up 2, static or feedback, echo 1, echo 2,
        // not completed, dropped, other. For example, with only echo 2 checked the result is NO,
        // NO, NO, NO, YES, NO, NO, NO.
        String[] answers  = new String[8];
        if (!useEmpty) {
            answers[0] = breakingUpCheck1.isChecked() ? "YES" : "NO";
            answers[1] = breakingUpCheck2.isChecked() ? "YES" : "NO";
            answers[2] = staticOrFeedbackCheck.isChecked() ? "YES" : "NO";
            answers[3] = echoCheck1.isChecked() ? "YES" : "NO";
            answers[4] = echoCheck2.isChecked() ? "YES" : "NO";
            answers[5] = notCompletedCheck.isChecked() ? "YES" : "NO";
            answers[6] = droppedCheck.isChecked() ? "YES" : "NO";
            answers[7] = otherCheck.isChecked() ? "YES" : "NO";
        } else {
            for (int i = 0; i < 8; i++) {
                answers[i] = "NO";
            }
        }
        return answers;
    }

    private boolean isAnyOptionChecked(){
        return
                breakingUpCheck1.isChecked()        ||
                breakingUpCheck2.isChecked()        ||
                staticOrFeedbackCheck.isChecked()   ||
                echoCheck1.isChecked()              ||
                echoCheck2.isChecked()              ||
                notCompletedCheck.isChecked()       ||
                droppedCheck.isChecked()            ||
                otherCheck.isChecked();
    }

    private void readCallExtras(Intent intent){
        this.calledPhone = intent.getStringExtra("calledPhone");
        this.sipCallId = intent.getStringExtra("sipCallId");
    }

    /**
     * collects all user input and forwards for submit
     *
     * @param view current view
     */
    private void onSubmitDetailsClicked(View view) {
        // With nothing checked, a dialog asks for one option and the screen stays open; nothing is
        // sent.
        if(isAnyOptionChecked()){
            final String[] answers = collectAnswers(false);
            submitFeedback(answers);
        } else {
            dialogHelper.createDialogBuilder()
                    .setMessage(StringIds.please_check_one_option)
                    .show(getSupportFragmentManager());
        }
    }

    /**
     * Action for EXCELLENT rating button
     *
     * @param view current view
     */
    private void onExcellentClicked(View view){
        rating = RatingFeedback.Rating.EXCELLENT;
        submitRating();
    }

    /**
     * Action for GOOD rating button
     *
     * @param view current view
     */
    private void onGoodClicked(View view){
        rating = RatingFeedback.Rating.GOOD;
        submitRating();
    }

    /**
     * Action for ACCEPTABLE rating button
     *
     * @param view current view
     */
    private void onAcceptableClicked(View view){
        rating = RatingFeedback.Rating.ACCEPTABLE;
        submitRating();
    }

    /**
     * Action for POOR rating button
     *
     * @param view current view
     */
    private void onPoorClicked(View view){
        rating = RatingFeedback.Rating.POOR;
        submitRating();
    }


    /**
     * Submit user feedback data
     *
     * @param answers questions result
     */
    private void submitFeedback(String[] answers){
        // The activity finishes right after handing the feedback over, whichever page sent it.
        voiceFeedbackManager.sendFeedback(rating, answers, calledPhone, sipCallId);
        finish();
    }

    /**
     * Shows required layout
     *
     * @param isDetailsPage if true details page should be displayed
     */
    private void showFeedbackLayout(boolean isDetailsPage){
        int layout = isDetailsPage ? Layouts.call_feedback_details : Layouts.call_feedback_general;
        // setContentView replaces the rating buttons entirely, so the views and listeners are
        // looked up again for the new layout.
        setContentView(layout);

        if(isDetailsPage){
            Button submitButton = findViewById(ResourceIds.tv_login);
            breakingUpCheck1 = findViewById(ResourceIds.cb_breaking_up1);
            breakingUpCheck2 = findViewById(ResourceIds.cb_breaking_up2);
            staticOrFeedbackCheck = findViewById(ResourceIds.cb_static_or_feedback);
            echoCheck1 = findViewById(ResourceIds.cb_echo1);
            echoCheck2 = findViewById(ResourceIds.cb_echo2);
            notCompletedCheck = findViewById(ResourceIds.cb_not_completed);
            droppedCheck = findViewById(ResourceIds.cb_dropped);
            otherCheck = findViewById(ResourceIds.cb_other);

            submitButton.setOnClickListener((view) -> onSubmitDetailsClicked(view));
        } else {
            Button excellentButton = findViewById(ResourceIds.button_excellent);
            Button goodButton = findViewById(ResourceIds.button_good);
            Button acceptableButton = findViewById(ResourceIds.button_acceptable);
            Button poorButton = findViewById(ResourceIds.button_poor);
            excellentButton.setOnClickListener( (view) -> onExcellentClicked(view));
            goodButton.setOnClickListener((view) -> onGoodClicked(view));
            acceptableButton.setOnClickListener( (view) -> onAcceptableClicked(view));
            poorButton.setOnClickListener( (view) -> onPoorClicked(view));
        }
    }

    /**
     * Passes the last call statistics on, then either submits the rating
     * or shows the details page for low ratings
     *
     */
    private void submitRating() {
        voiceFeedbackManager.setCallStatistics(communicationPreferences.getLastCallStatistics());

        // Tapping Poor sets POOR, shows the details page and waits for Submit. Tapping Good sets
        // GOOD and sends eight "NO" answers at once. The default branch does nothing.
        switch (rating) {
            case POOR:
            case ACCEPTABLE:
                showFeedbackLayout(true);
                break;
            case GOOD:
            case EXCELLENT:
                submitFeedback(collectAnswers(true));
                break;
            default:
                break;
        }
    }


    @Override
    protected void configureActionBar() {
        super.configureActionBar();

        ActionBar actionBar = getSupportActionBar();
        // Disables the action-bar home and up buttons, just as onBackPressed below declines to
        // leave.
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onBackPressed() {
        // Back press is ignored on this screen
        Logger2.e("Ignoring Back press on Call quality feedback screen");
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Extras are read before the rating layout is shown; the details page only appears later,
        // through submitRating.
        readCallExtras(getIntent());
        showFeedbackLayout(false);
        // Registers for request 4043 so that onRequestCompleted is called when it completes; there
        // the screen finishes.
        RequestService.getInstance().registerListener(4043, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates the called number and call id for the new intent without resetting the layout or
        // a rating already chosen.
        readCallExtras(intent);
    }

    @Override
    public void onRequestCompleted(Request request, Message msg) {
        if (msg.what == 4043) {
            finish();
        }
        // The superclass still handles every completed request, including 4043 after finish has
        // been called.
        super.onRequestCompleted(request, msg);
    }

    /**
     * Left empty so that this screen never opens a call summary.
     */
    @Override
    protected void displayCallSummaryActivity(PTAPICallBase param) {
        //do not show any call summary
    }
}
