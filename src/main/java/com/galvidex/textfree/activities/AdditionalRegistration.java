/*
 * Gathers extra registration fields from a form built by RegistrationState2 and sends them to the
 * server, then creates the account for the chosen phone number and opens the main screen. The
 * continue button calls submitForm, which shows a progress dialog and splits the form into plain
 * values and image values. Each image is uploaded with its own ProfileFieldRequest, and each
 * successful upload adds its value to submittedValues. Once the last upload has reported back, or
 * at once if there are no images, a SubmitFieldsRequest sends all the values. Its result either
 * shows the first field error or starts an AccountCreateRequest, whose success leaves the screen.
 * submittedValues and pendingRequests are shared between submitForm and the message handlers, and
 * both are rebuilt on each submit.
 */
package com.galvidex.textfree.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.base.TFActivity;
import com.galvidex.textfree.ui.PTextView;
import com.galvidex.textfree.voice.managers.VoiceManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import o.ActiveCallTracker;
import o.ActivityUtils;
import o.ApiRequest;
import o.AccountCreateRequest;
import o.AppUtils;
import o.Assert;
import o.BuildFlags;
import o.ErrorDialogListener;
import o.EventBus;
import o.FieldTypes;
import o.FormField;
import o.PhoneUnavailableListener;
import o.ProfileFieldRequest;
import o.RegistrationState2;
import o.SubmitFieldsRequest;

public class AdditionalRegistration extends TFActivity implements View.OnClickListener {
    /**
     * Set only when onCreateDialog builds dialog 2, so it stays null until the first submit;
     * dismissProgressDialog checks for that.
     */
    private ProgressDialog progressDialog;

    /**
     * Taken from the launching intent and used only at account creation, where it is cleaned and
     * then formatted.
     */
    private String phoneNumber;

    /**
     * The FormField children of this view are scanned in child order by collectFields, by the
     * field-error handling in onSuccessMessage and by onActivityResult.
     */
    private ViewGroup dynamicContainer;

    /**
     * Non-null only while image uploads are outstanding, keyed by field identifier to match
     * ProfileFieldRequest.Result.getKey; a second image with the same identifier replaces the
     * first entry, although both requests still run.
     */
    private Map<String, ApiRequest> pendingRequests;

    /**
     * Rebuilt on every submit; upload results are added to it, so the final SubmitFieldsRequest
     * carries both text values and uploaded image values.
     */
    private Map<String, String> submittedValues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.additional_registration_layout);

        ViewGroup dynamicView = (ViewGroup)findViewById(R.id.dynamic_view);
        dynamicContainer = RegistrationState2.getInstance().createFormView(this);
        dynamicView.addView(dynamicContainer);

        findViewById(R.id.button_continue).setOnClickListener(this);

        phoneNumber = getIntent().getStringExtra("extra_phone_number");
        Assert.check(BuildFlags.DEBUG && !TextUtils.isEmpty(phoneNumber), "Chosen phone number is empty.");

        // The handlers below switch on these ids for image-upload results (2025), field-submit
        // results (2118) and account-create results (2095).
        EventBus.getInstance().register(2118, this);
        EventBus.getInstance().register(2025, this);
        EventBus.getInstance().register(2095, this, Integer.MIN_VALUE);

        AppUtils.logScreen("Reg10: More Information required screen");
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Keeps the keyboard hidden when the form first appears, so the fields are not covered
        // before the user taps one.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void submitForm() {
        // The progress dialog stays up across every request in the chain; each failure path and
        // the final account result close it through dismissProgressDialog.
        showDialog(2);
        submittedValues = new HashMap<String, String>();

        LinkedList<Pair<String, String>> uploadedImages = new LinkedList<Pair<String, String>>();

        // For example, a text field "name" and an image field "photo" give submittedValues
        // {name=value} and uploadedImages [(photo value, "photo")].
        collectFields(submittedValues, uploadedImages);

        // With images present, submitValues is put off until the last upload succeeds in
        // onSuccessMessage.
        if(uploadedImages.size() != 0) {
            uploadImages(uploadedImages);
        } else {
            submitValues(submittedValues);
        }
    }

    @Override
    public void checkLoggedState() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the search key, so pressing it has no effect here.
        if(keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * All uploads start at once without waiting on each other; in each pair, first is the field
     * value and second the identifier that keys the map and goes to the request constructor.
     */
    private void uploadImages(LinkedList<Pair<String, String>> uploadedImages) {
        pendingRequests = new HashMap<String, ApiRequest>();
        for(Iterator<Pair<String, String>> iterator = uploadedImages.iterator(); iterator.hasNext();) {
            Pair<String, String> imageValue = iterator.next();

            ProfileFieldRequest request = new ProfileFieldRequest(imageValue.second);
            request.setCached(false);
            request.setValue(imageValue.first);
            pendingRequests.put(imageValue.second, request);
            request.execute();
        }
    }

    private void submitValues(Map<String, String> submitedValues) {
        // The currently active calls from ActiveCallTracker are sent along with the field values.
        SubmitFieldsRequest request = new SubmitFieldsRequest(submitedValues, ActiveCallTracker.getInstance().getActiveCalls());
        request.execute();
    }

    private void collectFields(Map<String, String> collectedValues, LinkedList<Pair<String, String>> uploadedImages) {
        // Children that are not FormField are skipped, as are fields whose identifier has no type
        // in RegistrationState2.
        for(int i = 0; i < dynamicContainer.getChildCount(); i++) {
            if(dynamicContainer.getChildAt(i) instanceof FormField) {
                FormField field = (FormField)dynamicContainer.getChildAt(i);
                String identifier = field.getIdentifier();
                FieldTypes.FieldType type = RegistrationState2.getInstance().getFieldType(identifier);

                if(type == null) {
                    continue;
                }

                // Only TEXT, DROPDOWN and IMAGE fields are collected; other types fall out of the
                // switch.
                switch(type) {
                    case TEXT:
                    case DROPDOWN:
                        String value = (String)field.getValue();
                        // A null value is left out, so an unfilled field is missing from the map
                        // rather than mapped to null.
                        if(value != null) {
                            collectedValues.put(identifier, value);
                        }
                        break;

                    case IMAGE:
                        String value2 = (String)field.getValue();
                        if(value2 != null) {
                            uploadedImages.add(new Pair<String, String>(value2, identifier));
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the continue button is given this listener.
        switch(v.getId()) {
            case R.id.button_continue:
                submitForm();
                AppUtils.logScreen("Reg10a: User successfully submits more info");
                break;

        }
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        switch (id) {
            // Dialogs 1 and 4 are built with an empty message because the managed dialog is
            // created once per id; onPrepareDialog fills in the text each time it is shown.
            case 1:
                return ActivityUtils.createDialog(this, "", null);

            case 2:
                progressDialog = AppUtils.createProgressDialog((Context) this);
                return progressDialog;

            case 3:
                return ActivityUtils.createDialog(this, getString(R.string.error_phone_number_unavailable), null, null, null, new PhoneUnavailableListener(this));

            case 4:
                return ActivityUtils.createDialog(this, "", null, null, new ErrorDialogListener(this));

        }

        return super.onCreateDialog(id, args);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);

        // The args bundle must be non-null for ids 1 and 4; showRegistrationError and the 121
        // branch of onErrorMessage both supply one.
        switch(id) {
          case 1:
              String errorMessage = args.getString("registration_error_extra");
              ((AlertDialog)dialog).setMessage(errorMessage);
              break;
          case 4:
              String message = args.getString("error_message");
              ((AlertDialog)dialog).setMessage(message);
              break;

        }

    }

    @Override
    public boolean onMessage(Message msg) {
        switch(msg.what) {
            // Whatever its outcome, an account-create message closes the progress dialog and then
            // still reaches super.onMessage.
            case 2095:
                dismissProgressDialog();
        }

        return super.onMessage(msg);
    }

    @Override
    public boolean onErrorMessage(Message msg) {
        switch(msg.what) {
            case 2025:
                // An upload failure unregisters every outstanding upload request and clears the
                // map, so no later upload success can reach the size-zero check and submit the
                // fields; true is returned without calling super.
                if(pendingRequests != null) {
                    for(Iterator<ApiRequest> iterator = pendingRequests.values().iterator(); iterator.hasNext();) {
                        ApiRequest request = iterator.next();
                        EventBus.getInstance().unregister(request);
                    }
                    pendingRequests = null;
                }
                dismissProgressDialog();
                showNetworkErrorAlert(msg);
                return true;

            case 2095:
                // Only errors with arg1 of -6 show a dialog: arg2 121 shows dialog 4 with the
                // server text, 122 shows dialog 3, and any other value shows a plain alert.
                if (msg.arg1 == -6) {
                    switch (msg.arg2) {
                        case 121:
                            Bundle args = new Bundle();
                            args.putString("error_message", msg.obj.toString());
                            showDialog(4, args);
                            break;
                        case 122:
                            showDialog(3);
                            break;
                        default:
                            ActivityUtils.showAlert(this, msg.obj.toString());
                            break;
                    }
                }
                break;
            case 2094:
                // Both branches build the same message and differ only in the label passed to
                // logEvent; the alert's button and dismiss listener are this activity.
                if (msg.arg1 == -6) {
                        String errorMsg;
                        switch (msg.arg2) {
                            case 122:
                                errorMsg = getString(R.string.error_get_available_phone_numbers, getString(R.string.brand_name));
                                AppUtils.logEvent("REG6b: User enters zipcode", "errors", "numbers not available");
                                break;
                            default:
                                errorMsg = getString(R.string.error_get_available_phone_numbers, getString(R.string.brand_name));
                                AppUtils.logEvent("REG6b: User enters zipcode", "errors", "other");
                                break;
                        }

                        AlertDialog dialog = ActivityUtils.showAlert(this, errorMsg);
                        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.button_ok), this);
                        dialog.setOnDismissListener(this);
                }
                break;
            case 2118:
                // A failed field submit closes the progress dialog and leaves the form on screen
                // for another attempt.
                dismissProgressDialog();
                break;
        }

        return super.onErrorMessage(msg);
    }

    @Override
    public boolean onSuccessMessage(Message msg) {
        switch(msg.what) {
            case 2095:
                // started_from_login is copied from the incoming intent, defaulting to false, and
                // started_from_registration comes from the result; finish removes this screen so
                // back does not return to it.
                prepareForLeaving();
                AccountCreateRequest.Result result = (AccountCreateRequest.Result)msg.obj;
                Intent startIntent = getLastUsedMainActivity();
                startIntent.putExtra("started_from_login", getIntent().getBooleanExtra("started_from_login", false));
                startIntent.putExtra("started_from_registration", result.isStartedFromRegistration());
                ActivityUtils.startActivity(this, startIntent);
                finish();
                return true;
            case 2096: {
                // Unlike the account-create case, this starts the main activity without finishing
                // and then falls through to super.onSuccessMessage.
                prepareForLeaving();
                ActivityUtils.startActivity(this, getLastUsedMainActivity());
                break;
            }
            case 2118:
                SubmitFieldsRequest.Result result2 = (SubmitFieldsRequest.Result)msg.obj;
                // Only the first FormField in child order with a non-empty error is shown; for
                // example, with errors {zip=msg} and fields name then zip, the zip message
                // appears; if no field matches, only the progress dialog is closed.
                if(result2 != null && result2.getFieldErrors().size() != 0) {
                    dismissProgressDialog();
                    Map<String, String> errors = result2.getFieldErrors();
                    for(int i = 0; i < dynamicContainer.getChildCount(); i++) {
                        if(dynamicContainer.getChildAt(i) instanceof FormField) {
                            FormField field = (FormField)dynamicContainer.getChildAt(i);
                            String error = errors.get(field.getIdentifier());
                            if(!TextUtils.isEmpty(error)) {
                                showRegistrationError(error);
                                return true;
                            }
                        }
                    }
                } else {
                    // A null result or an empty error map leads here; the progress dialog stays up
                    // until the account-create message arrives in onMessage.
                    AccountCreateRequest signupRequest = new AccountCreateRequest(AppUtils.formatNumber(AppUtils.cleanNumber(phoneNumber), true), getIntent().getBooleanExtra("started_from_registration", false));
                    signupRequest.setCached(true);
                    signupRequest.execute();
                }
                return true;

            case 2025:
                ProfileFieldRequest.Result uploadResult = (ProfileFieldRequest.Result)msg.obj;
                // When the last pending upload is removed, the fields are submitted and the map is
                // set to null so a late duplicate result cannot submit again; a result with an
                // error only closes the progress dialog.
                if(TextUtils.isEmpty(uploadResult.getError())) {
                    submittedValues.put(uploadResult.getKey(), uploadResult.getValue());
                    if(pendingRequests != null) {
                        pendingRequests.remove(uploadResult.getKey());
                        if(pendingRequests.size() == 0) {
                            submitValues(submittedValues);
                            pendingRequests = null;
                        }
                    }
                } else {
                    dismissProgressDialog();
                }
                return true;
        }

        return super.onSuccessMessage(msg);
    }

    private void showRegistrationError(String message) {
        // The key must match the one onPrepareDialog reads for dialog 1.
        Bundle args = new Bundle();
        args.putString("registration_error_extra", message);
        showDialog(1, args);
    }

    private void dismissProgressDialog() {
        // Checking isShowing avoids calling dismissDialog for dialog 2 when it was never shown or
        // is already gone.
        if (progressDialog != null && progressDialog.isShowing()) {
            dismissDialog(2);
        }
    }

    private void prepareForLeaving() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getWindow().getCurrentFocus();
        // With no focused view there is no window token, so hiding the keyboard is skipped.
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        VoiceManager.runScreenWakeTask(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            // The identifier names the field that started the chooser; the country name is written
            // into every FormField with that identifier, whose view must be a PTextView, and
            // cancelled results are ignored.
            case 1032:
                if(resultCode == Activity.RESULT_OK) {
                    String identifier = data.getStringExtra("field_identifier");
                    Assert.check(BuildFlags.DEBUG && !TextUtils.isEmpty(identifier), "unidentified country chooser object");
                    String country = data.getStringExtra("extra_country_name");
                    Assert.check(BuildFlags.DEBUG && !TextUtils.isEmpty(country), "error: empty country");
                    for(int i = 0; i < dynamicContainer.getChildCount(); i++) {
                        View field = dynamicContainer.getChildAt(i);
                        if(field instanceof FormField && ((FormField)field).getIdentifier().equals(identifier)) {
                            ((PTextView)((FormField)field).getView()).setText(country);
                        }
                    }
                }
                break;
        }

        // super runs for every request code, including 1032.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
