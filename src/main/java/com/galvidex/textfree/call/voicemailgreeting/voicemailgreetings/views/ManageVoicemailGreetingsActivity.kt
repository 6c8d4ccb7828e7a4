/*
 * Hosts the voicemail greetings management screen: a Compose UI rendered from
 * VoicemailGreetingsViewModel inside a view layout with a toolbar. The activity sends intents to
 * the ViewModel and collects its commands only while started, turning each one into loading state,
 * a dialog, finishing, or opening CustomGreetingActivity. Add and edit flows share one result
 * launcher, so an OK result from either re-sends Initialize and reloads the list.
 */
package com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.views

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.galvidex.base.ui.theme.BaseTheme
import com.galvidex.common.app.startup.AppForegroundHandler
import com.galvidex.common.app.startup.ForegroundHandlerRegistry
import com.galvidex.textfree.call.activities.CustomGreetingActivity
import com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.presentation.VoicemailGreetingsAction
import com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.presentation.VoicemailGreetingsIntent
import com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.presentation.VoicemailGreetingsViewModel
import com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.views.composable.ManageVoicemailGreetingsScreen
import app.ui.ext.resolveString
import javax.inject.Inject
import kotlinx.coroutines.launch
import navigation.BooleanCallback
import app.resources.Layouts
import app.resources.ResourceIds
import app.resources.StringIds
import ui.base.AdBaseActivity

class ManageVoicemailGreetingsActivity : AdBaseActivity(), ForegroundHandlerRegistry {

    @Inject
    lateinit var supportNavigation: BooleanCallback

    /**
     * Lazily resolved through the injected viewModelFactory, so the same ViewModel survives
     * configuration changes while the activity is recreated.
     */
    private val viewModelDelegate = viewModels<VoicemailGreetingsViewModel> { viewModelFactory }
    private val viewModel: VoicemailGreetingsViewModel get() = viewModelDelegate.value

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the activity reaches STARTED.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                viewModel.sendIntent(VoicemailGreetingsIntent.Initialize)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sent on every creation, including recreation after rotation, so the greeting list is
        // requested again each time.
        viewModel.sendIntent(VoicemailGreetingsIntent.Initialize)
        setContentView(Layouts.manage_voicemail_greetings_layout)
        toolbar.setTitle(StringIds.manage_greetings)

        findViewById<ComposeView>(ResourceIds.voicemail_greetings_compose).setContent {
            BaseTheme {
                ManageVoicemailGreetingsScreen(viewModel = viewModel)
            }
        }
        lifecycleScope.launch {
            // Collection stops when the activity is stopped and restarts on start, so commands are
            // not handled while the activity is in the background.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.commands.collect { command ->
                    command.consume { dispatchCommand(it) }
                }
            }
        }
    }

    private fun dispatchCommand(command: VoicemailGreetingsAction) {
        when (command) {
            is VoicemailGreetingsAction.ShowLoading -> showLoading(command.show)
            is VoicemailGreetingsAction.Cancel -> finish()
            is VoicemailGreetingsAction.GoToAddCustomGreeting -> openCustomGreetingAt(command.position)
            is VoicemailGreetingsAction.GoToEditCustomGreeting -> openCustomGreetingWithId(command.currentGreeting.id)
            is VoicemailGreetingsAction.ShowDialog -> showDialog(command)
        }
    }

    private fun openCustomGreetingAt(position: Int) {
        val intent = Intent(this, CustomGreetingActivity::class.java)
        // The position extra marks a new greeting at that slot; openCustomGreetingWithId sends an
        // id extra instead to edit an existing one.
        intent.putExtra("custom_greeting_position", position)
        resultLauncher.launch(intent)
    }

    private fun openCustomGreetingWithId(id: String) {
        val intent = Intent(this, CustomGreetingActivity::class.java)
        intent.putExtra("custom_greeting_id", id)
        resultLauncher.launch(intent)
    }

    private fun showDialog(command: VoicemailGreetingsAction.ShowDialog) {
        // A null title leaves the dialog untitled; making it non-cancelable means the OK button,
        // which runs the command's callback, is the only way to dismiss it.
        dialogHelper.createAlertDialog()
            .setTitle(command.title?.let { resolveString(this, it) })
            .setMessage(resolveString(this, command.message))
            .setNeutralButtonAction(getString(StringIds.ok)) { command.onPositiveButtonClick() }
            .setCancelable(false)
            .showIn(supportFragmentManager)
    }

    fun showLoading(show: Boolean) {
        setLoadingDialogVisible(show)
    }

    /**
     * The registry hands over a handler, and this activity reports itself as the foreground
     * activity right away.
     */
    override fun registerForegroundHandler(handler: AppForegroundHandler) {
        handler.onForegroundActivity(this)
    }
}
