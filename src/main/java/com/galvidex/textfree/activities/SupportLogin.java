/*
 * Collects a typed code and, on the continue button or an editor action, compares it with two
 * fixed sequences: one opens Support with userType 1 (full menu) and the other with userType 2
 * (logs only). Every path ends by setting RESULT_CANCELED and finishing, so a wrong code simply
 * closes the screen. Support is looked up by name through Class.forName, and a
 * ClassNotFoundException is rethrown unchecked through a generic helper.
 */
package com.galvidex.textfree.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.base.TFActivity;

import core.ActivityUtils;

public class SupportLogin extends TFActivity implements View.OnClickListener, TextView.OnEditorActionListener
{
    private Button continueButton;
    private EditText passwordField;

    /**
     * Empty override, so the inherited logged-state check does nothing here.
     */
    @Override
    public void checkLoggedState()
    {
    }

    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        setContentView(R.layout.support_login);

        continueButton = (Button) findViewById(R.id.button_sl_continue);
        continueButton.setOnClickListener(this);

        passwordField = (EditText) findViewById(R.id.sl_password);
        passwordField.setOnEditorActionListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // A null event comes from a soft-keyboard action; for a hardware key only ACTION_DOWN
        // submits, so the matching key-up returns false and does not submit a second time.
        if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
        {
            // finish() only marks the activity to close; execution still continues into submit()
            // on the next line.
            if (ActivityUtils.shouldFinish(passwordField))
            {
                finish();
            }
            submit();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v)
    {
        // Compares view ids so that only the continue button triggers a submission.
        if (v.getId() == continueButton.getId())
        {
            if (ActivityUtils.shouldFinish(passwordField))
            {
                finish();
            }
            submit();
        }
    }

    private void submit()
    {
        // TODO - make this more secure.
        String sequence = passwordField.getText().toString();
        Intent i;

        // The match is exact with no trimming; for example, the right code followed by a space
        // matches neither branch and the screen just closes.
        if (sequence != null && sequence.equals("1+9*8#5"))
        {
            try
            {
                i = new Intent(this, Class.forName("com.galvidex.textfree.activities.Support"));
                // userType 1 makes Support list all seven entries.
                i.putExtra(Support.KEY_USERTYPE, 1);
                startActivity(i);
            }
            catch (ClassNotFoundException e)
            {
                // The leading throw lets the compiler see that this branch ends; the helper itself
                // throws before it could return.
                throw SupportLogin.<RuntimeException>rethrowUnchecked(e);
            }
        }
        else if (sequence != null && sequence.equals("1#9+8*1"))
        {
            try
            {
                i = new Intent(this, Class.forName("com.galvidex.textfree.activities.Support"));
                // 2 is not 1, so Support shows only the logs entry.
                i.putExtra(Support.KEY_USERTYPE, 2);
                startActivity(i);
            }
            catch (ClassNotFoundException e)
            {
                throw SupportLogin.<RuntimeException>rethrowUnchecked(e);
            }
        }

        // Reached on every path, including after a successful startActivity, so this screen always
        // reports canceled and leaves the back stack.
        setResult(RESULT_CANCELED);
        finish();
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        // T is inferred as RuntimeException at the call site and the cast is erased at runtime, so
        // the original checked exception propagates unchanged; the method never returns normally.
        throw (T) thrown;
    }
}
