/*
 * Hosts the home screen as a Compose view inside MainFragmentActivity. onCreate builds a
 * ComposeView, sets it as the content and renders HomeScreen under BaseTheme, passing the injected
 * supportNavigation callback down. The toolbar is hidden, and the back button stays disabled.
 */
package com.galvidex.textfree.call.home

import android.os.Bundle
import androidx.compose.ui.platform.ComposeView
import com.galvidex.base.ui.theme.BaseTheme
import com.galvidex.textfree.call.activities.base.MainFragmentActivity
import navigation.BooleanCallback
import javax.inject.Inject

class HomeActivity : MainFragmentActivity() {
    /**
     * Private and never reassigned in this class, so isBackButtonEnabled always reports false.
     */
    private var backButtonEnabled = false

    @Inject
    lateinit var supportNavigation: BooleanCallback

    override val isBackButtonEnabled: Boolean
        get() = backButtonEnabled

    override fun getScreenName(): String {
        return "Home"
    }
    override fun isToolbarVisible(): Boolean {
        return false
    }

    override fun getActionMenuId(): Int {
        return -1
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = baseContext
        val composeView = ComposeView(context)
        setContentView(composeView)

        // In Compose world
        composeView.setContent {
            BaseTheme {
                HomeScreen(supportNavigation)
            }
        }
    }

    override fun onActionButtonClicked(i: Int) {
        println("onActionButtonClicked id = $i")
    }
}
