/*
 * Base for the main screens: on creation it shows account and password warnings, dispatches login
 * and registration events, runs app initialization and follows deep links, while later deep links
 * arrive through onNewIntent. A missing account shows dialog 3, whose positive button opens the
 * system sync settings with request 1028; on return the dialog is shown again if there is still no
 * account name, otherwise account sync is refreshed. Several one-shot analytics events are
 * reported and then cleared through flags on the call tracker or extras on the intent, so each
 * fires once. onStart also fills in a country code when none has been selected.
 */
package com.galvidex.textfree.activities.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.Toast;

import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.AssignNumber;
import com.galvidex.textfree.activities.MassInvite;
import com.galvidex.textfree.activities.Options;
import com.galvidex.textfree.activities.SearchContacts;
import com.galvidex.textfree.app.TFApplication;

import java.util.logging.Level;

import common.AppLogger2;
import common.EventDispatcher;
import common.FeatureFlags;
import common.DeepLinkAction;
import common.AccountSyncManager;
import common.PollingManager;
import common.Analytics;
import common.ActiveCallTracker;
import common.AppInitializer;
import common.AppUtils;
import common.BuildFlags;
import common.DebugAssert;

public abstract class MainFragmentActivity extends BaseActionBarFragmentActivity
        implements DialogInterface.OnClickListener
{
    //******************** ACTIVITY LIFECYCLE ********************/

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // handleIntent can call showDialog(3) while the activity is still being created.
        handleIntent(getIntent());

        AppInitializer.initialize();

        // The pending flag is cleared right after reporting, so "Enter app" is sent once each time
        // the flag is set.
        if (ActiveCallTracker.getInstance().isEnterAppPending())
        {
            AppUtils.trackEvent("Registration Revised", "Enter app", 1);
            ActiveCallTracker.getInstance().setEnterAppPending(false);
        }
    }

    @Override
    protected boolean hasMOS()
    {
        return true;
    }

    /**
     * Kept so onClick can tell this dialog's clicks apart from those of other dialogs, which go to
     * super.
     */
    private AlertDialog accountMissingDialog = null; 

    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id)
    {
        switch (id)
        {
            // Managed dialogs are created once per id and then reused, so this field keeps
            // pointing at the dialog that showDialog(3) displays.
            case 3: // account missing
                accountMissingDialog = AppUtils.createAlertDialog(this,
                        R.string.message_account_missing,
                        R.string.title_account_missing);
                // Both buttons report to this activity's onClick; only the positive one acts, and
                // the negative one just dismisses.
                accountMissingDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), this);
                accountMissingDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.button_show_me), this);

                return accountMissingDialog;
            default:
                return super.onCreateDialog(id);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Update the tracking for the "from X" flag
        if (!FeatureFlags.getInstance().isLaunchTracked())
        {
            Analytics.getInstance().setProperty("from", "from", "launcher/recents", true);
            FeatureFlags.getInstance().setLaunchTracked(true);
        }

        // If CC has not been selected yet, choose based on selected profile.
        if (TextUtils.isEmpty(ActiveCallTracker.getInstance().getSelectedCountryCode()))
        {
            // Falls back to "US"; e.g. a null profile, or a profile with an empty country code,
            // leaves "US" selected.
            String ccCode = "US";
            if (FeatureFlags.getInstance().getProfile() != null && !TextUtils.isEmpty(FeatureFlags.getInstance().getProfile().getCountryCode()))
            {
                ccCode = FeatureFlags.getInstance().getProfile().getCountryCode();
            }

            AppLogger2.getLogger().log(Level.INFO, "User has not selected a CC. Setting profile cc: " + ccCode);
            ActiveCallTracker.getInstance().setSelectedCountryCode(ccCode);
        }
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        handleDeepLink(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            // Same request code that onClick uses to launch the sync settings.
            case 1028: // back from the sync settings screen
            {
                if (TextUtils.isEmpty(ActiveCallTracker.getInstance().getAccountName()))
                {
                    // still no account, ask again
                    showDialog(3);
                }
                else
                {
                    AccountSyncManager.getInstance().refresh();
                }
                break;
            }
        }

        // super still receives every request, including 1028.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Compared by identity with the dialog built for id 3.
        if (dialog == accountMissingDialog)
        {
            switch (which)
            {
                case AlertDialog.BUTTON_POSITIVE:
                    startActivityForResult(new Intent(Settings.ACTION_SYNC_SETTINGS), 1028);
                    break;
            }
        }
        else
        {
            super.onClick(dialog, which);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        boolean result = super.dispatchTouchEvent(ev);
        // The extra is removed on the first ACTION_DOWN, so "Use App" is tracked once per intent;
        // other touch actions leave it in place.
        if (getIntent().getBooleanExtra("started_from_registration", false))
        {
            if (ev.getAction() == MotionEvent.ACTION_DOWN)
            {
                AppUtils.trackEvent("Registration", "Use App", 1);
                getIntent().removeExtra("started_from_registration");

            }
        }
        return result;
    }

    @Override
    public void onUserInteraction()
    {
        super.onUserInteraction();

        // Cleared right after reporting, so "Use app" fires on the first interaction only.
        if (ActiveCallTracker.getInstance().isUseAppPending())
        {
            AppUtils.trackEvent("Registration Revised", "Use app", 1);
            ActiveCallTracker.getInstance().setUseAppPending(false);
        }

    }
    
    @Override
    protected void onUserLeaveHint()
    {
        super.onUserLeaveHint();
        fromUserLeaveHint = false;
    }

    /**
     * Decide what kind of message to show us
     */
    private void handleIntent(Intent intent)
    {
        // Both warnings are skipped entirely when either the feature flag or the tracker's
        // dismissed flag is set.
        if (!FeatureFlags.getInstance().isWarningSuppressed() && !ActiveCallTracker.getInstance().isWarningDismissed())
        {
            // The prompt needs a null account name, an available network and the tracker's consent
            // all at once.
            if (ActiveCallTracker.getInstance().getAccountName() == null
                    && TFApplication.getInstance().isNetworkAvailable())
            {
                if (ActiveCallTracker.getInstance().shouldPromptForAccount())
                {
                    showDialog(3);
                }
            }

            if (ActiveCallTracker.getInstance().hasWrongPassword())
            {
                Toast.makeText(this, R.string.message_wrong_password, Toast.LENGTH_LONG).show();
                // Reset after the toast so the wrong-password notice appears once.
                ActiveCallTracker.getInstance().setWrongPassword(false);
            }
        }

        // Both extras may be set; the registration event is then dispatched before the login
        // event.
        if (intent.getBooleanExtra("started_from_registration", false))
        {
            EventDispatcher.getInstance().dispatch(6003);
        }

        if (intent.getBooleanExtra("started_from_login", false))
        {
            EventDispatcher.getInstance().dispatch(6002);
        }
        
        // Reads the activity's own intent rather than the parameter.
        handleDeepLink(getIntent());
    }
    
    private void handleDeepLink(Intent intent)
    {
        Uri uri = intent.getData();
        if( uri == null )
        {
            return;
        }

        // Only links whose scheme is in TFApplication.sourceTags and whose host matches the
        // expected one are handled; anything else is ignored.
        if( TFApplication.sourceTags.contains(uri.getScheme()) && "www.textapp.example".equals(uri.getHost()))
        {
            String actionString = uri.getQueryParameter("action");
            DeepLinkAction action = DeepLinkAction.fromString(actionString);
            if (action == null)
            {
                // A null result from fromString, such as for a link without an action, ends
                // handling silently.
                return;
            }
            switch (action)
            { 
                case GET_PHONE_NUMBER:
                {
                    // Number assignment starts only when a profile is loaded and has no phone
                    // number; a null profile does nothing.
                    if (FeatureFlags.getInstance().getProfile() != null && TextUtils.isEmpty(FeatureFlags.getInstance().getProfile().getPhoneNumber()))
                    {
                        //launch number assign now
                        Intent assignNumberIntent = new Intent(this, AssignNumber.class);
                        assignNumberIntent.putExtra("started_from_login", false);
                        AppUtils.launchActivity(this, assignNumberIntent);
                    }
                    break;
                }
                case BUY_MINUTES:
                case BUY_POINTS:
                {
                    PollingManager.setPurchaseSource("other");
                    // The three offer actions each pass exactly one true flag, chosen by position.
                    startGetMinutesOrPoints(true, false, false);
                    break;
                }
                case WATCH_VIDEO:
                {
                    startGetMinutesOrPoints(false, true, false);
                    // Removes the link from the activity's intent so later reads through
                    // getIntent() no longer see it.
                    getIntent().setData(null);
                    break;
                }
                case PARTNER_OFFERS:
                {
                    startGetMinutesOrPoints( false, false, true );
                    break;
                }
                case TELL_FRIENDS_NUMBER:
                case MASS_INVITE:
                {
                    Intent massInviteIntent = new Intent(this, MassInvite.class);
                    startActivity(massInviteIntent);
                    break;
                }
                case NEW_MESSAGE:
                {
                    Intent searchContactsIntent = new Intent(this, SearchContacts.class);
                    searchContactsIntent.putExtra("mode", 1);
                    startActivity(searchContactsIntent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.lock_screen_behind_enter);
                    break;
                }
            case OPEN_SETTINGS:
                startActivity(new Intent(this, Options.class));
                break;
            default:
                boolean debugBuild = BuildFlags.DEBUG;
                // Reached for any action the switch does not list; the check reports the action's
                // name.
                DebugAssert.check( false, "action = " + action + " is undefined" );
          }
        }
    }
}
