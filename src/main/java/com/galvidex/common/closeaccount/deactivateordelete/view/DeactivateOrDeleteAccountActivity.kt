/*
 * Hosts the deactivate-or-delete account flow as a single Compose tree. onCreate wraps
 * DeactivateOrDeleteAccountNavHost in BaseTheme and hands it four view models plus a
 * CloseAccountActions object whose callbacks forward navigation to the injected helpers. The view
 * models come from lazy viewModels delegates backed by the injected factory, so they are scoped to
 * this activity and are reused across configuration changes. The injected fields must be set
 * before the content first reads any view model.
 */
package com.galvidex.common.closeaccount.deactivateordelete.view

import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.activity.viewModels

import app.resources.StringIds

import com.galvidex.base.component.PingerBaseActivity
import com.galvidex.base.ui.theme.BaseTheme
import com.galvidex.base.viewmodel.ViewModelFactory
import com.galvidex.common.closeaccount.confirmation.viewmodel.CloseAccountConfirmationViewModel
import com.galvidex.common.closeaccount.deactivateordelete.view.composables.DeactivateOrDeleteAccountNavHost
import com.galvidex.common.closeaccount.deactivateordelete.viewmodel.DeactivateOrDeleteAccountViewModel
import com.galvidex.common.closeaccount.deleteaccount.viewmodel.DeleteAccountViewModel
import com.galvidex.common.closeaccount.reasons.viewmodel.DeleteAccountReasonsViewModel
import com.galvidex.textfree.call.navigation.PlayStoreNavigator
import com.galvidex.textfree.call.util.helpers.NavigationHelper
import com.galvidex.textfree.call.util.navigation.ActivityStarter

import javax.inject.Inject

/**
 * The starting point for the Deactivate or Delete Account flow.
 */
class DeactivateOrDeleteAccountActivity : PingerBaseActivity() {

    @Inject lateinit var activityStarter: ActivityStarter

    @Inject lateinit var navigationHelper: NavigationHelper

    @Inject lateinit var playStoreNavigator: PlayStoreNavigator

    /**
     * Every viewModels delegate below reads this factory lazily. It must be injected before any
     * view model property is first accessed, otherwise the lateinit read throws.
     */
    @Inject lateinit var viewModelFactory: ViewModelFactory

    /**
     * viewModels returns a Lazy. On the first .value it creates the view model or fetches it from
     * the activity's ViewModelStore, so a retained instance is reused after recreation.
     */
    private val deactivateOrDeleteViewModelDelegate = viewModels<DeactivateOrDeleteAccountViewModel> { viewModelFactory }

    private val deleteAccountReasonsViewModelDelegate = viewModels<DeleteAccountReasonsViewModel> { viewModelFactory }

    private val deleteAccountViewModelDelegate = viewModels<DeleteAccountViewModel> { viewModelFactory }

    private val closeAccountConfirmationViewModelDelegate =
        viewModels<CloseAccountConfirmationViewModel> { viewModelFactory }

    /**
     * These are plain getters over the delegates rather than by-delegation, and each read goes
     * through Lazy.value, which caches the instance after the first call.
     */
    private val closeAccountConfirmationViewModel: CloseAccountConfirmationViewModel
        get() = closeAccountConfirmationViewModelDelegate.value

    private val deactivateOrDeleteAccountViewModel: DeactivateOrDeleteAccountViewModel
        get() = deactivateOrDeleteViewModelDelegate.value

    private val deleteAccountReasonsViewModel: DeleteAccountReasonsViewModel
        get() = deleteAccountReasonsViewModelDelegate.value

    private val deleteAccountViewModel: DeleteAccountViewModel
        get() = deleteAccountViewModelDelegate.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            BaseTheme {
                DeactivateOrDeleteAccountNavHost(
                    actions = object : CloseAccountActions {
                        // This activity is passed as the launch context, and nothing here finishes
                        // it.
                        override fun startWelcome() {
                            activityStarter.startWelcomeActivity(this@DeactivateOrDeleteAccountActivity)
                        }

                        // The link is resolved from string resources at call time, so it follows
                        // the current configuration's locale.
                        override fun openLearnMore() {
                            navigationHelper.openUrl(this@DeactivateOrDeleteAccountActivity,
                                getString(StringIds.learn_more_link)
                            )
                        }

                        // Back goes through the dispatcher rather than finish, so any registered
                        // back callbacks get the first chance to handle it.
                        override fun goBack() = onBackPressedDispatcher.onBackPressed()

                        // Opens the Play Store subscriptions page through PlayStoreNavigator, with
                        // this activity as the context.
                        override fun openSubscriptions() {
                            playStoreNavigator.navigateToSubscriptions(this@DeactivateOrDeleteAccountActivity)
                        }
                    },
                    deactivateOrDeleteAccountViewModel = deactivateOrDeleteAccountViewModel,
                    deleteAccountReasonsViewModel = deleteAccountReasonsViewModel,
                    deleteAccountViewModel = deleteAccountViewModel,
                    closeAccountConfirmationViewModel = closeAccountConfirmationViewModel,
                )
            }
        }
    }
}
