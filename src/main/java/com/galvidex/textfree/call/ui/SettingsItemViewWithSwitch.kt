/*
 * A settings row whose layout carries a switch. initView runs the base setup and then finds the
 * SwitchCompat. bindAll lets the base bind the shared fields and then sets the switch's visibility
 * from showSwitch.
 */
package com.galvidex.textfree.call.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.galvidex.textfree.call.util.helpers.TextConverter
import com.galvidex.utilities.ScreenUtils
import res.LayoutIds
import res.ViewIds

class SettingsItemViewWithSwitch : SettingsItemView {

      constructor(context: Context) : super(context)

      constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

      constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
      )

      /**
       * Public so callers can read or change the checked state; it is assigned in initView and
       * throws if read earlier.
       */
      lateinit var switchButton: SwitchCompat

      override fun initView(context: Context) {
            super.initView(context)
            switchButton = findViewById(ViewIds.switch_button)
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
                  primaryText, secondaryText, additionalTextValue, showSignature,
                  showSwitch, additionalTextColor, textConverter, screenUtils
            )
            // Only visibility is bound here; the checked state is never set by bindAll and stays
            // as it was.
            switchButton.visibility = if (showSwitch) View.VISIBLE else View.GONE
      }

      override fun getLayoutRes(): Int = LayoutIds.settings_row_with_switch
}
