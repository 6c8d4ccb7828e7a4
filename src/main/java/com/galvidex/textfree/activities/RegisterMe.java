/*
 * Asks the user, in a dialog, to register a phone number. The number is prefilled from the
 * launching intent or from the SIM's line number. Tapping the register button starts a
 * RegisterRequest and shows a non-cancellable progress dialog through setRegistering. Bus code
 * 2064 is handled as the registration outcome: success runs a RegisterTask, and an error hides the
 * progress dialog and may show an error dialog chosen by arg1 and arg2. Code 2087 carries a
 * ContactNumberLookup result used to fill the number field. Cancelling the register dialog
 * finishes the activity, and insertBrandContact adds a brand contact to the address book.
 */
package com.galvidex.textfree.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.galvidex.common.app.PingerApplication;
import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.base.TFActivity;
import com.galvidex.textfree.ui.PButton;
import com.galvidex.textfree.ui.PhoneNumberChooser;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import core.ActiveCallTracker;
import core.AnalyticsTracker;
import core.AppLogger2;
import core.AppUtils;
import core.AssertHelper;
import core.BuildFlags;
import core.ContactNumberLookup;
import core.DebugVerifier;
import core.ImageUtils;
import core.MessageBus;
import core.ParsedPhoneNumber;
import core.PhoneNumberHelper;
import core.RegisterRequest;
import core.RegisterTask;
import core.SkuManager;

public class RegisterMe extends TFActivity implements DialogInterface.OnCancelListener,
        DialogInterface.OnClickListener, Handler.Callback, View.OnClickListener {

    private PButton registerButton;
    private PhoneNumberChooser phoneNumberChooser;
    private EditText phoneNumberInput;

    private AlertDialog registerDialog;
    private AlertDialog errorDialog;
    private ProgressDialog progressDialog;

    /**
     * Static accessor that gives outside code the private chooser.
     */
    public static PhoneNumberChooser getPhoneNumberChooser(RegisterMe me) {
        return me.phoneNumberChooser;
    }

    /**
     * Static entry point that lets outside code run the private contact insertion.
     */
    public static void addBrandContact(RegisterMe me) {
        me.insertBrandContact();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription happens before the dialog appears, so the listener exists before any
        // tap can start a request.
        MessageBus.getInstance().subscribe(2064, this, Integer.MIN_VALUE);

        showRegisterDialog();

        AssertHelper.check(BuildFlags.DEBUG && SkuManager.getInstance().getSku() != SkuManager.SkuType.ROW, "Row Sku is not yet supported.");
    }

    private void showRegisterDialog() {
        View layout = LayoutInflater.from(this).inflate(R.layout.register_me, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setTitle(getString(R.string.msg_register1_title));

        registerDialog = builder.create();
        registerDialog.show();
        registerDialog.setOnCancelListener(this);

        // Views are looked up in the inflated dialog layout, because this activity sets no content
        // view of its own.
        registerButton = (PButton) layout.findViewById(R.id.b_register_me);
        registerButton.setText(getString(R.string.msg_register1_text, getString(R.string.brand_name)));
        registerButton.setOnClickListener(this);
        phoneNumberChooser = (PhoneNumberChooser) layout.findViewById(R.id.phone_number_chooser);

        phoneNumberInput = (EditText) phoneNumberChooser.findViewById(R.id.et_phone_number);
        phoneNumberInput.setHint(R.string.msg_register1_hint);

        // The tracker's country is the default, and it is replaced below when the intent's number
        // parses.
        phoneNumberChooser.setCountryCode(ActiveCallTracker.getInstance().getCountryCode());
        String phoneNumber = getIntent().getStringExtra("key_phone_number");

        // A number passed in with key_phone_number takes priority over reading the SIM.
        if (!TextUtils.isEmpty(phoneNumber)) {
            String callingCode = PhoneNumberHelper.getInstance().getDialingPrefix(phoneNumber);
            ParsedPhoneNumber parsedNumber = PhoneNumberHelper.getInstance().parse(phoneNumber);
            if (parsedNumber != null) {
                phoneNumberChooser.setCountryCode(parsedNumber.getCountryCode());
            }
            //cut the number to only show the part without the prefix
            phoneNumber = (callingCode != null) ? phoneNumber.substring(PhoneNumberHelper.getInstance().getDialingPrefix(phoneNumber).length()) : phoneNumber;
            phoneNumberInput.setText(phoneNumber);
            // Places the cursor at the end of the prefilled text.
            phoneNumberInput.setSelection(phoneNumberInput.getText().length());
        } else {
            // With no number in the intent, the line number reported by TelephonyManager is tried
            // instead.
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String line1Number = tm.getLine1Number();

            if (!TextUtils.isEmpty(line1Number)) {
                String param = PhoneNumberHelper.getInstance().getCountryDialingPrefix(ActiveCallTracker.getInstance().getCountryCode());
                // Only a SIM number that starts with the current country's dialing prefix is sent
                // to ContactNumberLookup; any other is just logged.
                if (line1Number.startsWith(param)) {
                    List<String> numbers = new ArrayList<String>();
                    numbers.add(line1Number);
                    new ContactNumberLookup(numbers).start();
                } else {
                    AppLogger2.getLogger().info(line1Number + " was read from the SIM card, but it has a different prefix as the user's country");
                }
            } else {
                AppUtils.logEvent("CouldNotReadNumber", AppUtils.getEventValue(true), 1);
            }

            // The soft keyboard is forced visible only in this branch, where the field may still
            // be empty.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        // Tracked on both branches, each time the dialog is built.
        AnalyticsTracker.getInstance().trackScreen("Show Register Your Number Pop-up");
    }

    @Override
    public boolean onErrorMessage(Message msg) {
        switch (msg.what) {
            case 2064:
                // Any 2064 error hides the progress dialog first, whatever its codes are.
                setRegistering(false);

                AppLogger2.getLogger().info("RegisterMe: PostPhoneRegister error.");

                // A dialog appears only for arg1 -6 with arg2 1804 or 1806; other codes are only
                // logged.
                switch (msg.arg1) {
                    case -6:
                        switch (msg.arg2) {
                            case 1804:
                                int errorMsgId = -1;
                                // SYM and NON_SYM builds each get their own invalid-number text.
                                switch (SkuManager.getInstance().getSku()) {
                                    case SYM:
                                        errorMsgId = R.string.error_confirmation_call_invalid_phone_number_SYM;
                                        break;
                                    case NON_SYM:
                                        errorMsgId = R.string.error_confirmation_call_invalid_phone_number;
                                        break;
                                    default:
                                        DebugVerifier.check(BuildFlags.DEBUG, "error resource id was not set!");
                                }

                                AppUtils.logEvent("TF Upgrader Registers Number", "result", "unsupported phone");
                                // This activity is the button listener, and its dialog onClick is
                                // empty, so OK only closes the dialog.
                                errorDialog = new AlertDialog.Builder(this).setPositiveButton(getString(R.string.button_ok), this).create();
                                errorDialog.setMessage(getString(errorMsgId));
                                errorDialog.show();
                                break;
                            case 1806:
                                AppUtils.logEvent("TF Upgrader Registers Number", "result", "Relaytext number");
                                // The edit_number button uses the same empty listener, so it also
                                // just closes the dialog.
                                errorDialog = new AlertDialog.Builder(this).setPositiveButton(R.string.edit_number, this).create();
                                errorDialog.setMessage(getString(R.string.error_register_pinger_number, getString(R.string.brand_name)));
                                errorDialog.show();
                                break;
                            default:
                                AppUtils.logEvent("TF Upgrader Registers Number", "result", "other");
                                break;
                        }

                        break;
                }
        }

        return super.onErrorMessage(msg);
    }

    @Override
    public boolean onSuccessMessage(Message msg) {
        switch (msg.what) {
            case 2064:
                // A successful registration hands off to a RegisterTask bound to this activity.
                new RegisterTask(this).execute();
                break;
            case 2087:
                String number = "";
                // Takes the first non-empty number in the lookup result, and leaves number empty
                // if there is none.
                for (String s : ((ContactNumberLookup.LookupResult) msg.obj).getNumbers()) {
                    if (!TextUtils.isEmpty(s)) {
                        number = s;
                        break;
                    }
                }

                if (!TextUtils.isEmpty(number)) {
                    ParsedPhoneNumber phoneNumber = PhoneNumberHelper.getInstance().parse(number);
                    if (phoneNumber != null) {
                        // The field is filled only when the parsed country matches the tracker's
                        // country, ignoring case. The event at 366 is logged whenever parsing
                        // succeeds.
                        if (ActiveCallTracker.getInstance().getCountryCode().equalsIgnoreCase(phoneNumber.getCountryCode())) {
                            phoneNumberChooser.setCountryCode(phoneNumber.getCountryCode());
                            // Skips one character more than the parsed dialing prefix, so a
                            // one-character prefix drops the first two characters of the number.
                            phoneNumberChooser.getNumberField().setText(number.substring(phoneNumber.getDialingPrefix().length() + 1, number.length()));
                            phoneNumberChooser.getNumberField().setSelection(phoneNumberChooser.getNumberField().length());
                            phoneNumberChooser.setDirty(true);
                        }
                        AppUtils.logEvent("PrepopulatedNumber", AppUtils.getEventValue(true), 1);
                    }
                } else {
                    AppUtils.logEvent("ServerNotRecognizeNumber", AppUtils.getEventValue(true), 1);
                }
                // Returns true without calling super, unlike the other cases.
                return true;
        }

        return super.onSuccessMessage(msg);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.b_register_me:
                // The request starts before the progress dialog is shown, and the outcome is then
                // handled in the 2064 cases above.
                RegisterRequest registerRequest = new RegisterRequest(phoneNumberChooser.getFormattedNumber(false));
                registerRequest.start();
                setRegistering(true);
                AppUtils.logEvent("\"Register Your Number\" Pop-up", "action", "register me!");
                break;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    /**
     * Passing true creates a dialog only when none is showing, so repeated calls don't stack
     * dialogs. Passing false dismisses the dialog and nulls it, so the next true call builds a
     * fresh one. Because the dialog can't be cancelled, it stays until setRegistering(false),
     * which this class calls only on the 2064 error path.
     */
    public void setRegistering(boolean register) {
        if (register) {
            if ((progressDialog == null) || (!progressDialog.isShowing())) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.registering));
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Only cancelling the register dialog logs the dismiss event and closes the screen.
        if (dialog == registerDialog) {
            AppUtils.logEvent("\"Register Your Number\" Pop-up", "action", "dismiss");
            finish();
        }
    }

    /**
     * Looks for any phone row whose number equals AppUtils.getPhoneNumber(). If none is found, it
     * creates a raw contact and adds three data rows to it: a given name, a mobile number and a
     * photo.
     */
    private void insertBrandContact() {
        ContentResolver resolver = PingerApplication.getInstance().getContentResolver();

        Cursor c = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.Data
                .CONTACT_ID}, ContactsContract.CommonDataKinds.Phone.NUMBER + "=?",
                new String[]{String.valueOf(AppUtils.getPhoneNumber())}, null);
        // Any match returns early, so repeated calls don't add duplicate contacts.
        if (c.moveToNext()) {
            c.close();
            return;
        }
        c.close();

        // The drawable's bitmap is turned into bytes for the photo row below.
        Bitmap picture = ((BitmapDrawable) (PingerApplication.getInstance().getResources().getDrawable(R.drawable.pinger_contact_photo))).getBitmap();
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

        ContentValues values = new ContentValues();
        // Inserting empty values creates the raw contact. Its id is the last path segment of the
        // returned Uri, so ".../raw_contacts/42" gives 42.
        Uri rawContactUri = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, values);
        int rawContactId = Integer.parseInt(rawContactUri.getPath().substring(rawContactUri.getPath().lastIndexOf("/") + 1));

        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, "Relaytext")
                .build());

        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, AppUtils.getPhoneNumber())
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                .build());

        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, ImageUtils.toByteArray(picture))
                .build());

        // The three data rows go in one applyBatch call, and a failure is logged at SEVERE and not
        // rethrown.
        try {
            resolver.applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception ex) {
            AppLogger2.getLogger().log(Level.SEVERE, "error adding relaytext number to address book: " + ex);
        }
    }
}
