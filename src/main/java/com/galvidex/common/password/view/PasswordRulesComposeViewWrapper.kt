/*
 * Hosts the password rules Compose UI inside a classic ComposeView, wrapped in BaseTheme and
 * driven by the given view model.
 */
package com.galvidex.common.password.view

import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.LifecycleOwner
import com.galvidex.base.ui.theme.BaseTheme
import com.galvidex.common.password.presentation.PasswordRulesViewModel

object PasswordRulesComposeViewWrapper {

    @JvmStatic
    fun bind(composeView: ComposeView, passwordRulesViewModel: PasswordRulesViewModel, lifecycleOwner: LifecycleOwner) {
        // Set before setContent so that the composition is disposed when lifecycleOwner is
        // destroyed rather than when the view detaches from its window.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(lifecycleOwner))
        composeView.setContent {
            BaseTheme {
                PasswordRulesComponent(passwordRulesViewModel)
            }
        }
    }

}
