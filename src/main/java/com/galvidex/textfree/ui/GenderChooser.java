/*
 * Wraps a male/female radio group and records the choice in gender, which stays null until a
 * button is checked; the group listener maps the male button to 1 and the female button to 2.
 * Touch handling checks a button as soon as it is pressed and moves focus to the chooser when the
 * finger lifts, which the focusable-in-touch-mode setting allows.
 */
package com.galvidex.textfree.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galvidex.textfree.R;

public class GenderChooser extends LinearLayout implements View.OnTouchListener {

    private Integer gender;

    private RadioButton maleButton;

    private RadioButton femaleButton;

    private RadioGroup genderGroup;

    public GenderChooser(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.gender_chooser, this);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        this.genderGroup = (RadioGroup) findViewById(R.id.gender_radio_group);
        genderGroup.setOnCheckedChangeListener(new GenderCheckedListener());
        maleButton = (RadioButton) genderGroup.findViewById(R.id.rb_gender_male);
        femaleButton = (RadioButton) genderGroup.findViewById(R.id.rb_gender_female);
        maleButton.setOnTouchListener(this);
        femaleButton.setOnTouchListener(this);
    }

    /**
     * Unboxes gender, so calling it before any choice throws NullPointerException; check hasGender
     * first.
     */
    public int getGender() {
        return gender;
    }

    public boolean hasGender() {
        return gender != null;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false in every case lets the radio button still handle the touch itself after
        // this listener runs.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                switch (view.getId()) {
                    case R.id.rb_gender_male:
                        // Checking the button fires the group listener, which updates gender
                        // before the finger lifts.
                        maleButton.setChecked(true);
                        return false;
                    case R.id.rb_gender_female:
                        femaleButton.setChecked(true);
                        return false;
                    default:
                        return false;
                }
            case MotionEvent.ACTION_UP:
                requestFocus();
                break;
            default:
                break;
        }
        return false;
    }

    class GenderCheckedListener implements RadioGroup.OnCheckedChangeListener {

        private GenderCheckedListener() {
        }

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, final int i) {
            switch (i) {
                case R.id.rb_gender_male:
                    gender = 1;
                    break;
                case R.id.rb_gender_female:
                    gender = 2;
                    break;
                // Any other id leaves the previous value in place.
                default:
                    break;
            }
        }
    }
}
