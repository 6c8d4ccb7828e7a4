/*
 * Hosts the confirmation step for a chosen phone number. start builds an intent carrying the
 * selected number and the flow type. onCreate passes those extras on to a ConfirmationFragment
 * that the navigation helper creates. On back, the activity tells the fragment. In the
 * registration flow it may also reopen the number search, using the area code and phone-number
 * JSON last saved in preferences.
 */
package com.galvidex.textfree.call.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvidex.common.store.Preferences;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.activities.base.AreaCodesActivity;
import com.galvidex.textfree.call.activities.base.BaseActivity;
import com.galvidex.textfree.call.activities.base.NumberSearchActivity;
import com.galvidex.textfree.call.fragments.ConfirmationFragment;
import com.galvidex.textfree.call.util.helpers.AppUtils;

public class ChooseYourNumberConfirmationScreenActivity extends BaseActivity {

    protected ConfirmationFragment confirmationFragment;

    /*
        BaseActivity overrides
     */

    @Override
    public void checkLoggedState() {
        // Do nothing.
    }

    /*
        From here comes the activity behavior
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirmation_screen_layout_activity);
        loadConfirmationFragment();
    }

    private void loadConfirmationFragment() {
        confirmationFragment =
                (ConfirmationFragment) AppUtils.navigationHelper.createFragment(R.string.fragment_class_confirmation_fragment);
        // The fragment is attached only if it was created and the intent has extras, because the
        // extras become its arguments; otherwise the container stays empty and
        // confirmationFragment may be null.
        if (confirmationFragment != null &&
                getIntent() != null &&
                getIntent().getExtras() != null) {
            confirmationFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(
                    R.id.confirmation_screen_fragment, confirmationFragment).commit();
        }
    }

    @Override
    protected void configureActionBar() {
        super.configureActionBar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.choose_application_number);
        }
    }

    /**
     * A null context is ignored, so no intent is built and nothing starts.
     */
    public static void start(Context context, String selectedNumber, AreaCodesActivity.AreaCodeFlowType currentFlowType) {
        if (context != null) {
            context.startActivity(buildIntent(context, selectedNumber, currentFlowType));
        }
    }

    private static Intent buildIntent(Context context, String selectedNumber, AreaCodesActivity.AreaCodeFlowType currentFlowType) {
        Intent intent = new Intent(context, ChooseYourNumberConfirmationScreenActivity.class);
        // These keys are read back later: the whole extras bundle goes to the fragment, and
        // "flow_type" is read again in onBackPressed.
        intent.putExtra("selected_phone_number", selectedNumber);
        intent.putExtra("flow_type", currentFlowType);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; the fragment is told afterwards, and only if it
        // was created.
        super.onBackPressed();
        if (confirmationFragment != null) {
            confirmationFragment.onBackPressed();
        }
        // All four conditions must hold, for example a REGISTRATION flow with a saved code and
        // saved JSON, for NumberSearchActivity to reopen. An enum read back from the bundle is the
        // same constant, so == compares it correctly. If either preference is empty, back does
        // nothing more.
        if (getIntent() != null &&
                getIntent().getExtras() != null &&
                AreaCodesActivity.AreaCodeFlowType.REGISTRATION ==
                        getIntent().getExtras().getSerializable("flow_type") &&
                !TextUtils.isEmpty(Preferences.DnxFlowPrefs.getLastKnownCode()) &&
                !TextUtils.isEmpty(Preferences.DnxFlowPrefs.getLastKnownPhoneNumberJson())) {
            NumberSearchActivity.start(this, Preferences.DnxFlowPrefs.getLastKnownCode(),
                    Preferences.DnxFlowPrefs.getLastKnownPhoneNumberJson(), AreaCodesActivity.AreaCodeFlowType.REGISTRATION);
        }
    }
}
