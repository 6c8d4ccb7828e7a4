/*
 * A settings row whose layout carries an editable signature field. initView first runs the base
 * setup and then looks up the EditText. bindAll first lets the base fill the shared text fields,
 * then shows or hides the field and enlarges the row when it shows.
 */
package com.galvidex.textfree.call.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import com.galvidex.textfree.call.util.helpers.TextConverter
import com.galvidex.utilities.ScreenUtils
import res.DimenIds
import res.LayoutIds
import res.ViewIds

class SettingsItemViewWithEdit : SettingsItemView {

      constructor(context: Context) : super(context)

      constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

      constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
      )

      /**
       * Assigned in initView; reading it before initView has run throws
       * UninitializedPropertyAccessException.
       */
      lateinit var signatureView: EditText

      override fun initView(context: Context) {
            super.initView(context)
            // The layout returned by getLayoutRes must contain signature_edit_text for this lookup
            // to find the field.
            signatureView = findViewById(ViewIds.signature_edit_text)
      }

      override fun bindAll(
            primaryText: String?,
            secondaryText: String?,
            additionalTextValue: String?,
            showSignature: Boolean,
            showSwitch: Boolean,
            additionalTextColor: Int,
            textConverter: TextConverter,
            screenUtils: ScreenUtils
      ) {
            super.bindAll(
                  primaryText, secondaryText, additionalTextValue,
                  showSignature, showSwitch, additionalTextColor,
                  textConverter, screenUtils
            )

            // Only showSignature matters here; showSwitch and the text values are used only by the
            // base call above.
            signatureView.visibility = if (showSignature) View.VISIBLE else View.GONE
            if (showSignature) {
                  // The height changes only when the signature is shown; when it is hidden, the
                  // height is left as it was.
                  setLayoutHeight(DimenIds.dimen_84dp)
            }
      }

      override fun getLayoutRes(): Int = LayoutIds.settings_row_with_edit
}
