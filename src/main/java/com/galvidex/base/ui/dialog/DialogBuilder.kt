/*
 * Collects dialog settings through chained setters, then builds and shows the dialog fragment that
 * DialogType selects. showIn cancels any pending show under the same tag and launches a
 * main-thread coroutine. That coroutine runs build, which creates the fragment and copies the
 * arguments and controller onto it, then showFragment, which attaches the listeners, replaces any
 * fragment under the tag and commits. The companion tag-to-Job map is shared by every builder:
 * showIn stores the job, showFragment removes it, and dismissByTag cancels what is still pending.
 * Failures in the coroutine go to the controller's onError.
 */
package com.galvidex.base.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.dialog.AlertDialogFragment
import app.dialog.BaseDialogFragment
import app.dialog.CustomTitleDialogFragment
import app.dialog.ProgressDialogFragment
import app.dialog.SelectionDialogFragment
import app.dialog.ViewDialogFragment
import app.resources2.ResString
import app.resources2.ResStyle
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Suppress("MemberVisibilityCanBePrivate")
class DialogBuilder(
    private val context: Context,
    private val controller: DialogCallbacks? = null
) {

    /**
     * Each value selects the fragment class that build creates; settings that a type does not use
     * are ignored for it.
     */
    enum class DialogType {
        ALERT, PROGRESS, CUSTOMVIEW, SELECTOR, CUSTOM_TITLE
    }

    private var title: String? = null
    private var message: CharSequence? = null

    private var arguments: Bundle? = null
    private var customView: View? = null

    private var positiveButtonText: String? = null
    private var negativeButtonText: String? = null
    /**
     * Read from resources when the builder is constructed, so an ALERT dialog gets this neutral
     * text unless setNeutralButton replaces it.
     */
    private var neutralButtonText: String = context.getString(ResString.button_ok)

    private var positiveListener: OnButtonClickListener? = null
    private var negativeListener: OnButtonClickListener? = null
    private var neutralListener: OnButtonClickListener? = null

    private var dismissListener: OnDismissListener? = null
    private var cancelListener: OnCancelListener? = null

    private var selections: List<Pair<String, () -> Unit>>? = null

    private var type: DialogType = DialogType.ALERT
    /**
     * -1 is the no-icon value; a null set through setIcon becomes -1 again when an ALERT is built.
     */
    private var icon: Int? = -1
    @StyleRes private var theme = ResStyle.AlertDialogCustom

    /**
     * Serves both as the fragment tag in the FragmentManager and as the key in activeDialogs, so
     * two builders left on the default tag replace each other's dialogs.
     */
    private var tag: String = "DefaultTag"
    private var cancelable: Boolean = true


    /**
     * An Int is taken as a string resource id and looked up, so an Int that is not a string
     * resource makes getString throw; anything else, such as the String "Retry", is used through
     * toString.
     */
    private fun resolveButtonText(btnTextStringOrID: Any): String {
        return when (btnTextStringOrID) {
            is Int -> context.getString(btnTextStringOrID)
            else -> btnTextStringOrID.toString()
        }
    }

    fun setMessage(msg: CharSequence?): DialogBuilder {
        this.message = msg
        return this
    }

    fun setMessage(@StringRes msgID: Int): DialogBuilder {
        return setMessageResource(msgID)
    }

    fun setMessageRes(@StringRes msgID: Int): DialogBuilder {
        return setMessageResource(msgID)
    }

    fun setPositiveButtonText(btnTextStringOrID: Any?): DialogBuilder {
        return setPositiveButton(btnTextStringOrID)
    }

    /**
     * The listener defaults to the one already stored, so a call with only a text keeps an earlier
     * listener; a null text clears the stored text, which ALERT then turns into an empty string.
     */
    @JvmOverloads
    fun setPositiveButton(btnTextStringOrID: Any?
                          , listener: OnButtonClickListener? = positiveListener): DialogBuilder {
        this.positiveButtonText = btnTextStringOrID?.let { resolveButtonText(it) }
        this.positiveListener = listener
        return this
    }

    fun setPositiveButtonAction(btnTextStringOrID: Any?, listener: (dialog: DialogInterface) -> Unit): DialogBuilder {
        return setPositiveButton(btnTextStringOrID, object : OnButtonClickListener {
            override fun onClick(dialog: DialogInterface) {
                listener.invoke(dialog)
            }
        })
    }

    fun setPositiveButtonRes(@StringRes btnTextID: Int): DialogBuilder {
        return setPositiveButton(btnTextID)
    }

    fun setNegativeButtonText(btnTextStringOrID: Any?): DialogBuilder {
        return setNegativeButton(btnTextStringOrID)
    }

    fun setNegativeButtonRes(@StringRes btnTextID: Int): DialogBuilder {
        return setNegativeButton(btnTextID)
    }

    @JvmOverloads
    fun setNegativeButton(btnTextStringOrID: Any?
                          , listener: OnButtonClickListener? = negativeListener): DialogBuilder {
        this.negativeButtonText = btnTextStringOrID?.let { resolveButtonText(it) }
        this.negativeListener = listener
        return this
    }

    fun setNegativeButtonAction(btnTextStringOrID: Any?, listener: (dialog: DialogInterface) -> Unit): DialogBuilder {
        return setNegativeButton(btnTextStringOrID, object : OnButtonClickListener {
            override fun onClick(dialog: DialogInterface) {
                listener.invoke(dialog)
            }
        })
    }

    fun setOnCancelListener(listener: OnCancelListener?): DialogBuilder {
        this.cancelListener = listener
        return this
    }

    fun setOnCancelAction(listener: (dialogFragment: DialogFragment) -> Unit): DialogBuilder {
        return setOnCancelListener(object : OnCancelListener{
            override fun onCancel(dialogFragment: DialogFragment) {
                listener.invoke(dialogFragment)
            }
        })
    }

    fun setOnDismissListener(listener: OnDismissListener?): DialogBuilder {
        this.dismissListener = listener
        return this
    }

    fun setArguments(bundle: Bundle?): DialogBuilder {
        this.arguments = bundle
        return this
    }

    /**
     * Unlike the positive and negative setters, the text here is non-null, so the neutral text can
     * be replaced but not cleared; CUSTOMVIEW drops it only when it is blank.
     */
    fun setNeutralButtonText(btnTextStringOrID: Any): DialogBuilder {
        return setNeutralButton(btnTextStringOrID)
    }

    @JvmOverloads
    fun setNeutralButton(btnTextStringOrID: Any
                         , listener: OnButtonClickListener? = neutralListener): DialogBuilder {
        this.neutralButtonText = resolveButtonText(btnTextStringOrID)
        this.neutralListener = listener
        return this
    }


    fun setNeutralButtonAction(btnTextStringOrID: Any, listener: (dialog: DialogInterface) -> Unit): DialogBuilder {
        return setNeutralButton(btnTextStringOrID, object : OnButtonClickListener {
            override fun onClick(dialog: DialogInterface) {
                listener.invoke(dialog)
            }
        })
    }

    fun setTag(tag: String?): DialogBuilder {
        this.tag = tag ?: "DefaultTag"
        return this
    }

    fun setTheme(@StyleRes theme: Int): DialogBuilder {
        this.theme = theme
        return this
    }

    fun setTitleResource(@StringRes titleID: Int): DialogBuilder {
        title = context.getString(titleID)
        return this
    }

    fun setTitle(title: String?): DialogBuilder {
        this.title = title
        return this
    }

    fun setTitle(@StringRes titleID: Int): DialogBuilder {
        return setTitleResource(titleID)
    }

    fun setTitleRes(@StringRes titleID: Int): DialogBuilder {
        return setTitleResource(titleID)
    }

    fun setType(type: DialogType): DialogBuilder {
        this.type = type
        return this
    }

    fun setIcon(icon: Int?): DialogBuilder {
        this.icon = icon
        return this
    }

    fun setCancelable(canCancel: Boolean): DialogBuilder {
        cancelable = canCancel
        return this
    }

    fun setMessageResource(@StringRes msgID: Int): DialogBuilder {
        message = context.getString(msgID)
        return this
    }


    /**
     * Runs on the main dispatcher; a missing custom view or selection list throws
     * IllegalArgumentException here, and that exception reaches controller.onError through the
     * handler set in showIn.
     */
    private suspend fun build(): BaseDialogFragment {
        return withContext(Dispatchers.Main) {

            val dialog = when (type) {

                // Null message and button texts become empty strings, and a null icon becomes -1.
                DialogType.ALERT -> {
                    AlertDialogFragment.create(
                        theme,
                        message ?: "",
                        title,
                        icon ?: -1,
                        positiveButtonText ?: "",
                        negativeButtonText ?: "",
                        neutralButtonText,
                        cancelable
                    )
                }

                DialogType.PROGRESS -> {
                    ProgressDialogFragment.create(message, cancelable)
                }

                DialogType.CUSTOMVIEW -> {
                    ViewDialogFragment.create(
                        theme,
                        neutralButtonText.takeIf { !it.isNullOrBlank() },
                        cancelable,
                        customView ?: throw IllegalArgumentException(
                            "CustomView Dialog requires Custom View to be set!"
                        )
                    )
                }

                DialogType.SELECTOR -> {
                    SelectionDialogFragment.create(
                        theme,
                        cancelable,
                        title,
                        selections ?: throw IllegalArgumentException(
                            "Selection Dialog requires Selections List to be set!"
                        )
                    )
                }

                DialogType.CUSTOM_TITLE -> {
                    CustomTitleDialogFragment.create(
                        theme,
                        message ?: "",
                        title,
                        positiveButtonText ?: "",
                        negativeButtonText ?: "",
                        cancelable
                    )
                }
            }

            // Builder arguments are merged into a bundle the fragment already has, overwriting
            // equal keys; if the fragment has none, the builder bundle itself is set.
            arguments?.let { args -> dialog.arguments?.putAll(args) ?: run { dialog.arguments = args } }

            dialog.movementProvider = controller
            return@withContext dialog
        }
    }

    /**
     * Listeners are attached before the state check. Then any fragment under the same tag is
     * removed, and the new one is added with an asynchronous commit. The returned Job is the entry
     * removed from activeDialogs for the tag, which marks the dialog as no longer pending.
     */
    suspend fun showFragment(fragment: BaseDialogFragment, manager: FragmentManager): Job? {
        return withContext(Dispatchers.Main) {

            fragment.apply {
                setButtonListener(positiveListener, neutralListener, negativeListener, dismissListener, cancelListener)
            }

            // Committing after the manager has saved its state would throw, so this fails early
            // and the error is routed to onError.
            if (manager.isStateSaved)
                throw DialogCreationException("Cannot Attach to Inactive FragmentManager")

            // Remove Existing Fragment
            manager.findFragmentByTag(tag)?.let {
                // A dialog fragment is dismissed allowing state loss; any other fragment is
                // removed synchronously, and only while it is attached to an activity that is not
                // finishing.
                if (it is DialogFragment){
                    it.dismissAllowingStateLoss()
                }
                else if(!it.isDetached && it.activity != null && !it.requireActivity().isFinishing) {
                    manager.beginTransaction().remove(it).commitNow()
                }
            }

            // Show The New Dialog Fragment;
            manager.beginTransaction()
                .add(fragment, tag)
                .commit()
            return@withContext activeDialogs.remove(tag)
        }
    }

    fun show(manager: FragmentManager) {
        showIn(manager)
    }

    /**
     * Cancelling the earlier job stops a dialog that was queued under the same tag, but not yet
     * shown, from appearing after this one.
     */
    fun showIn(manager: FragmentManager) {

        activeDialogs[tag]?.cancel()

        // Each call creates its own scope on the main dispatcher that no lifecycle owns, so only
        // the tag map or completion ends the job.
        CoroutineScope(Dispatchers.Main)
            .launch(object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
                // Cancellation exceptions do not reach this handler; every other failure is passed
                // to the controller, and without a controller it goes no further.
                override fun handleException(context: CoroutineContext, exception: Throwable) {
                    controller?.onError(exception)
                }
            }
        ) {
            showFragment(build(), manager)
        }.also { activeDialogs[tag] = it }
    }


    companion object {

        /**
         * Shared by all builders; holds the job for each tag from showIn until showFragment
         * removes it.
         */
        private val activeDialogs: HashMap<String, Job> = HashMap()

        /**
         * Cancels and waits for a pending show. Returns null when nothing is stored under the tag,
         * which includes dialogs already committed, and never removes a fragment already added.
         */
        suspend fun dismissByTag(tag: String): Unit? {
            return activeDialogs[tag]?.cancelAndJoin()
        }
    }
}
