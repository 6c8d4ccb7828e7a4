package com.galvidex.common.activities.base

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.dialog.KEY_POSITIVE_BUTTON_TEXT
import app.resources.StringIds
import com.galvidex.base.viewmodel.ViewModelFactory
import com.galvidex.common.messaging.Messages
import com.galvidex.common.messaging.RequestListener
import com.galvidex.common.net.requests.Request
import ui.dialogs.NetworkErrorDialog

/**
 * Screen that hears the request service's messages while it is the resumed one: the lifecycle
 * handler registers it, and each message reaches onRequestCompleted, which hands it to
 * onSuccessMessage or onErrorMessage. A network error that the subclass leaves unhandled is shown
 * in a dialog, and pressing its button calls onNetworkErrorAcknowledged.
 */
abstract class ListenerActivity : PingerActivity(), RequestListener {

    /**
     * What a screen registers with the request service (message 1048): the activity and the
     * activity classes that take part.
     */
    class ListenerActivityConfig {
        var activity: ListenerActivity? = null
        var classes: MutableSet<Class<*>> = hashSetOf()
    }

    /**
     * Handler on the main thread, for work posted by the screens.
     */
    val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * True between onResume and onPause.
     */
    var isActivityInForeground = false
        private set

    private lateinit var listenerViewModel: ListenerViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listenerViewModel = ViewModelProvider(this, getScope().getInstance(ViewModelFactory::class.java))
            .get(ListenerViewModel::class.java)
        listenerViewModel.getAlerts().observe(this) { alert ->
            alert.consume { showNetworkErrorDialog(it) }
        }
    }

    override fun onResume() {
        super.onResume()
        isActivityInForeground = true
    }

    override fun onPause() {
        isActivityInForeground = false
        super.onPause()
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Errors go to onErrorMessage; one it does not handle is shown as a network error when
     * showNetworkError says so. Everything else goes to onSuccessMessage.
     */
    override fun onRequestCompleted(req: Request, message: Message) {
        if (Messages.isError(message)) {
            if (!onErrorMessage(message) && showNetworkError(req, message)) {
                showNetworkErrorAlert(message)
            }
        } else {
            onSuccessMessage(message)
        }
    }

    /**
     * @return true when the message was handled here
     */
    open fun onSuccessMessage(message: Message): Boolean = false

    /**
     * @return true when the error was handled here, so no network error dialog is shown for it
     */
    open fun onErrorMessage(message: Message): Boolean = false

    /**
     * @return true when the message reports a failed connection
     */
    open fun showNetworkError(req: Request?, message: Message): Boolean = Messages.isIOError(message)

    /**
     * Shows the network error dialog for the message's what.
     */
    open fun showNetworkErrorAlert(message: Message) {
        listenerViewModel.postNetworkError(message.what)
    }

    /**
     * Called when the user presses the network error dialog's button.
     */
    open fun onNetworkErrorAcknowledged() {
    }

    /**
     * Called when the user confirms logging out.
     */
    open fun onLogoutConfirmed() {
    }

    /**
     * Text of the network error dialog's button.
     */
    open fun getNetworkErrorButtonText(): CharSequence = getString(StringIds.button_ok)

    /**
     * Closes the network error dialog if one is showing.
     */
    fun dismissNetworkError() {
        (supportFragmentManager.findFragmentByTag(NETWORK_ERROR_DIALOG_TAG) as? DialogFragment)
            ?.dismissAllowingStateLoss()
    }

    /**
     * Hands an empty message with this what to onSuccessMessage on the main thread.
     */
    fun sendEmptyMessage(what: Int) {
        sendEmptyMessage(what, 0L)
    }

    /**
     * Hands an empty message with this what to onSuccessMessage on the main thread, after delay
     * milliseconds; nothing arrives once the screen is destroyed.
     */
    fun sendEmptyMessage(what: Int, delay: Long) {
        handler.postDelayed({
            val message = Message.obtain()
            message.what = what
            onSuccessMessage(message)
        }, delay)
    }

    private fun showNetworkErrorDialog(event: NetworkErrorEvent) {
        if (isFinishing || supportFragmentManager.isStateSaved) {
            return
        }
        val dialog = NetworkErrorDialog.create(event.dialogInformation, event.what)
        dialog.arguments?.putCharSequence(KEY_POSITIVE_BUTTON_TEXT, getNetworkErrorButtonText())
        dialog.setButtonListener({ onNetworkErrorAcknowledged() }, null, null, null, null)
        dialog.show(supportFragmentManager, NETWORK_ERROR_DIALOG_TAG)
    }

    companion object {
        private const val NETWORK_ERROR_DIALOG_TAG = "network_error_dialog"
    }
}
