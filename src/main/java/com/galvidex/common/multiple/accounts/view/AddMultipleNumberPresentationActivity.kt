/*
 * Shows the add-multiple-number presentation screen in its own activity, using the base theme.
 */
package com.galvidex.common.multiple.accounts.view

import android.os.Bundle
import androidx.activity.compose.setContent
import com.galvidex.base.component.PingerBaseActivity
import com.galvidex.base.ui.theme.BaseTheme
import com.galvidex.common.multiple.accounts.view.composables.AddMultipleNumberPresentationScreen

class AddMultipleNumberPresentationActivity : PingerBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            BaseTheme {
                // The screen's callback finishes this activity without setting a result.
                AddMultipleNumberPresentationScreen {
                    finish()
                }
            }
        }
    }
}
