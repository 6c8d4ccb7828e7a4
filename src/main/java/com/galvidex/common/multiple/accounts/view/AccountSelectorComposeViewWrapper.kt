/*
 * Puts the account selector composable, wrapped in the base theme, into an existing ComposeView.
 */
package com.galvidex.common.multiple.accounts.view

import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.LifecycleOwner
import com.galvidex.base.ui.theme.BaseTheme
import com.galvidex.common.multiple.accounts.presentation.AccountSelectorViewModel

object AccountSelectorComposeViewWrapper {
    @JvmStatic
    fun bind(
        composeView: ComposeView,
        accountSelectorViewModel: AccountSelectorViewModel,
        lifecycleOwner: LifecycleOwner,
    ) {
        // The composition is disposed when the given lifecycle owner is destroyed, not when the
        // view is detached from its window.
        composeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnLifecycleDestroyed(lifecycleOwner),
        )
        composeView.setContent {
            BaseTheme {
                AccountSelectorComponent(accountSelectorViewModel)
            }
        }
    }
}
