/*
 * Base fragment for call screens that renders the other party's name and picture from an
 * AbstractCallViewModel. On view creation it runs the subclass binding and listener hooks, obtains
 * the view model, and collects its state and command flows for the view lifecycle. Then it runs
 * the subclass setup and loading hooks. Each state pushes call details into the view and then
 * calls onDetailsUpdated. Finished network requests are reposted to the fragment's own handler.
 */
package com.galvidex.textfree.call.calling.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.calls.UserCallDetails
import app.resources.StringIds
import app.ui.ext.resolveString
import com.galvidex.base.mvi.FlowObserver
import com.galvidex.base.viewmodel.ViewModelFactory
import com.galvidex.common.net.requests.Request
import com.galvidex.permissions.PermissionChecker
import com.galvidex.textfree.call.calling.viewmodel.AbstractCallViewModel
import com.galvidex.textfree.call.calling.viewmodel.CallAction
import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import com.galvidex.textfree.call.fragments.base.PingerFragment
import com.galvidex.textfree.call.ui.callscreen.UserCallDetailsView
import com.galvidex.textfree.call.voice.managers.VoiceManager
import javax.inject.Inject
import kotlinx.coroutines.flow.onEach

/**
 * Base fragment for call screens showing the details of the other party of a call.
 */
abstract class AbstractCallFragment : PingerFragment(), Handler.Callback {

    /**
     * Host activity, set in [onAttach].
     */
    protected lateinit var activityCommunication: CallTerminationListener

    /**
     * [UserCallDetailsView] that presents a contact details.
     */
    protected lateinit var userCallDetailsView: UserCallDetailsView

    /**
     * [ViewModelFactory] for creating and providing [ViewModel]s.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var voiceManager: VoiceManager

    @Inject
    lateinit var permissionChecker: PermissionChecker

    /**
     * The fragment itself is the callback, so posted messages reach its handleMessage on the
     * looper of the thread that built the fragment.
     */
    private val handler = Handler(this)

    /**
     * Assigned in onViewCreated; getContact and putContactExtra throw if called before then.
     */
    protected lateinit var abstractCallViewModel: AbstractCallViewModel

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // A host that is not a CallTerminationListener is rejected at attach time with a
        // ClassCastException naming the activity.
        try {
            activityCommunication = activity as CallTerminationListener
        } catch (classCastException: ClassCastException) {
            throw ClassCastException("$activity must implement CallsFragmentActivityCommunication")
        }
    }

    override fun onRequestCompleted(req: Request, message: Message) {
        super.onRequestCompleted(req, message)
        // Message.obtain hands the handler a copy, so it is handled later on the handler's looper
        // instead of inside this callback.
        handler.sendMessage(Message.obtain(message))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // These hooks run before abstractCallViewModel is assigned, so they must not read it
        // directly.
        bindViews(view)
        setupListeners()

        abstractCallViewModel = ViewModelProvider(
            this,
            viewModelFactory
        )[AbstractCallViewModel::class.java]

        val stateFlow = abstractCallViewModel.stateFlow.onEach { newState ->
            updateUserCallDetails(newState.userCallDetails)
        }
        // Collection is tied to viewLifecycleOwner; the trailing lambda is empty because the work
        // happens in onEach.
        FlowObserver(viewLifecycleOwner, stateFlow) {}

        val commandsFlow = abstractCallViewModel.commands.onEach { command ->
            command.consume { onViewCommand(it) }
        }
        FlowObserver(viewLifecycleOwner, commandsFlow) {}

        setupViews()
        loadInitialData()
    }

    /**
     * Implementer should override this to bind views to fields
     */
    protected abstract fun bindViews(view: View)

    /**
     * Implementer should override this to setup views
     */
    protected abstract fun setupViews()

    /**
     * Implementer should override this to setup click listeners
     */
    protected abstract fun setupListeners()

    /**
     * Implementer should override this to load data and prepare setup
     */
    protected abstract fun loadInitialData()

    /**
     * Called when [userCallDetailsView] gets updated. See [updateUserCallDetails].
     */
    protected abstract fun onDetailsUpdated()

    protected open fun onViewCommand(command: CallAction) {}

    /**
     * Null when there is no active call or it has no statistics.
     */
    protected fun callId(): String? {
        return voiceManager.activeCall?.callStatistics?.callId
    }

    /**
     * Updates [UserCallDetailsView] with current [userCallDetails][UserCallDetails]
     */
    open fun updateUserCallDetails(userCallDetails: UserCallDetails) {
        // Name and picture are applied first, so onDetailsUpdated sees the view already updated.
        applyDisplayName(userCallDetails)

        updatePictureDetails(userCallDetails)

        onDetailsUpdated()
    }

    protected open fun updatePictureDetails(userCallDetails: UserCallDetails) {
        userCallDetailsView.setPictureInitials(userCallDetails.initials)
        // Initials are always set, but an empty or null URL leaves the picture untouched.
        if (!TextUtils.isEmpty(userCallDetails.pictureUrl)) {
            userCallDetailsView.setPicture(userCallDetails.pictureUrl)
        }
    }

    private fun applyDisplayName(userCallDetails: UserCallDetails) {
        userCallDetailsView.setDisplayName(resolveString(userCallDetails.displayName))

        // Extra name info is set only when non-empty, formatted into the maybe_name string.
        if (!TextUtils.isEmpty(userCallDetails.extraNameInfo)) {
            userCallDetailsView.setExtraNameInfo(
                getString(
                    StringIds.maybe_name,
                    userCallDetails.extraNameInfo
                )
            )
        }
    }

    /**
     * Throws if the current state has no contact, whereas putContactExtra passes a null contact on
     * as the extra.
     */
    fun getContact(): ContactItem = abstractCallViewModel.currentState().contact!!

    fun putContactExtra(intent: Intent) {
        intent.putExtra("contact", abstractCallViewModel.currentState().contact)
    }

    companion object
}
