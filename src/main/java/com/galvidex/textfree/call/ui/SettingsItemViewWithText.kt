/*
 * A settings row with an extra text field on the right. initView finds that TextView after the
 * base setup. bindAll fills the shared fields through the base, writes additionalTextValue through
 * textConverter, and applies a color resource when one is given.
 */
package com.galvidex.textfree.call.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.galvidex.textfree.call.util.helpers.TextConverter
import com.galvidex.utilities.ScreenUtils
import res.LayoutIds
import res.ViewIds

class SettingsItemViewWithText : SettingsItemView {

      constructor(context: Context) : super(context)

      constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

      constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
      )

      /**
       * Private, so other code can only recolor it through setAdditionalTextColor.
       */
      private lateinit var additionalText: TextView

      override fun initView(context: Context) {
            super.initView(context)
            additionalText = findViewById(ViewIds.additional_text)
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
            // Goes through textConverter rather than setText, so any conversion it applies affects
            // this field as well.
            textConverter.setConvertedText(additionalText, additionalTextValue)
            // A negative color value keeps the default text color.
            if (additionalTextColor > -1) {
                  // additionalTextColor is a color resource id resolved against the view's
                  // context; 0 and above are resolved, while -1 and below skip this step.
                  additionalText.setTextColor(ContextCompat.getColor(context, additionalTextColor))
            }
      }

      override fun getLayoutRes(): Int = LayoutIds.settings_row_with_text

      /**
       * Recolors the field after binding. It has no negative-value guard, so it needs a real color
       * resource id, and it must run after initView.
       */
      fun setAdditionalTextColor(colorResId: Int) {
            additionalText.setTextColor(ContextCompat.getColor(context, colorResId))
      }
}
