/*
 * Input arrives either from the continue button or from an editor action on the field, and both
 * routes reach submit. Submit compares the field text with two fixed codes, and a match starts
 * SupportActivity with userType 1 or 2. Whatever the text, submit then sets RESULT_CANCELED and
 * finishes, so the screen closes after every attempt, including a matching one.
 */
package com.galvidex.textfree.call.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.resources.Layouts;
import app.resources.ResourceIds;

import com.galvidex.textfree.call.activities.base.TFActivity;
import com.galvidex.textfree.call.supportmenu.SupportActivity;

/**
 * Gate in front of the support screen: the code typed in the field picks the support user type,
 * any other input closes the screen with RESULT_CANCELED.
 */
public class SupportLogin extends TFActivity implements View.OnClickListener, TextView.OnEditorActionListener
{
    private Button continueButton;
    private EditText passwordField;

    @Override
    public void ensureLoggedInAndNavigateIfNot()
    {
        // No login is needed for this screen.
    }

    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        setContentView(Layouts.support_login);

        continueButton = (Button) findViewById(ResourceIds.button_sl_continue);
        continueButton.setOnClickListener(this);

        passwordField = (EditText) findViewById(ResourceIds.sl_password);
        passwordField.setOnEditorActionListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // A null event comes from an IME action such as Done. For a hardware key, only the down
        // press submits, so the key's up event does not submit a second time.
        if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
        {
            submit();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == continueButton.getId())
        {
            submit();
        }
    }

    private void submit()
    {
        String sequence = passwordField.getText().toString();

        // The comparison is exact and case-sensitive, with no trimming, so a trailing space does
        // not match.
        if (sequence.equals("1+9*8#5"))
        {
            startSupport(1);
        }
        else if (sequence.equals("1#9+8*1"))
        {
            startSupport(2);
        }

        setResult(RESULT_CANCELED);
        finish();
    }

    private void startSupport(int userType)
    {
        Intent i = new Intent(this, SupportActivity.class);
        i.putExtra("userType", userType);
        startActivity(i);
    }
}
