package com.galvidex.textfree.util;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.galvidex.textfree.R;

/**
 * Builds the layout of the input dialog used in
 * multiple parts of the application
 */
public class InputDialogHelper {

	/**
	 * Every dialog created by this helper shares the one view inflated in the constructor.
	 */
	private AlertDialog.Builder builder;

	public InputDialogHelper(Context context) {
		builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.input_dialog, null);
		builder.setView(view);
	}
	
	/**
	 *  Creates the AlertDialog with the params of the builder and adds the specified Title
	 * @param title used as the title for the AlertDialog
	 * @return created AlertDialog
	 */
	public AlertDialog create(String title) {
		// The dialog is returned without being shown.
		AlertDialog dialog = builder.create();
		dialog.setTitle(title);
		return dialog;
	}

	/**
	 * @param inputDialog - the created AlertDialog
	 * @return the EditText found in the created AlertDialog
	 */
	public static EditText getInput(AlertDialog inputDialog) {
		// AlertDialog installs its content view only once the dialog is created or shown. Before
		// that this lookup returns null, and the static helpers here fail on the null field.
		EditText etInput = (EditText) inputDialog.findViewById(R.id.et_input);
		return etInput;
	}
	
	/**
	 * Sets text to the EditText
	 * @param inputDialog - the created AlertDialog
	 * @param text - the text to set to the dialog
	 */
	public static void setText(AlertDialog inputDialog, CharSequence text) {
        EditText etInput = (EditText) inputDialog.findViewById(R.id.et_input);
        // Same precondition as getInput: the dialog's content must already exist.
        etInput.setText(text);
	}
	
	/**
	 * Sets hint to the EditText
	 * @param inputDialog - the created AlertDialog
	 * @param text - the hint to set to the dialog
	 */
	public static void setHint(AlertDialog inputDialog, CharSequence text) {
        EditText etInput = (EditText) inputDialog.findViewById(R.id.et_input);
        etInput.setHint(text);
	}
	
	/**
	 * Gets text from a dialog
	 * @param inputDialog - the created AlertDialog 
	 * @return - the read text
	 */
	public static CharSequence getText(AlertDialog inputDialog) {
		EditText etInput = (EditText) inputDialog.findViewById(R.id.et_input);
		// Returns the field's Editable. Call toString() for a fixed value.
		return etInput.getText();
	}
	
	/**
	 * Sets the attributes so that the virtual keyboard will popup when the dialog is triggered
	 * @param inputDialog - the dialog the will trigger the keyboard popup
	 */
	public static void setShowSoftKeyBoardOnDisplay(final AlertDialog inputDialog) {
		EditText etInput = (EditText) inputDialog.findViewById(R.id.et_input);
		
		// Replaces any focus listener already set on the field.
		etInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				if(hasFocus) {
					// The keyboard is requested each time the field gains focus, not when the
					// dialog opens.
					inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
				
			}
		});
	}
	
	/**
	 * Informs the dialog that the input will be a password and will be replaced by dots
	 * @param inputDialog - the dialog used for input
	 */
	public static void setIsPassword(AlertDialog inputDialog) {
		// By default the characters are hidden.
		setIsPassword(inputDialog, false);
	}
	
	/**
	 * Informs the dialog that the input will be a password
	 * @param inputDialog - the dialog used for input
	 * @param showPassword - if false the password will be replaced by dots
	 */
	public static void setIsPassword(AlertDialog inputDialog, boolean showPassword) {
		EditText etInput = (EditText) inputDialog.findViewById(R.id.et_input);
		
		// Replaces the field's whole input type.
		etInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		if(!showPassword) {
			// When showPassword is true, any transformation already on the field is left in place.
			etInput.setTransformationMethod(new PasswordTransformationMethod());
		}
	}
}
