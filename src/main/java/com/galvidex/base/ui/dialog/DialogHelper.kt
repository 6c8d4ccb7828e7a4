/*
 * Creates DialogBuilder instances preset by dialog type, turns a DialogInfo into builder calls,
 * and shows or dismisses dialog fragments. Every builder shares the injected context and
 * dialogLogger, and dialogLogger also receives any exception thrown inside the show and dismiss
 * coroutines. Show and dismiss each launch work on Dispatchers.Main and return at once, so the
 * fragment changes happen after the call has returned.
 */
package com.galvidex.base.ui.dialog

import android.content.Context
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.dialog.BaseDialogFragment
import app.resources2.ResString
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DialogHelper @Inject constructor(
    val context: Context,
    private val dialogLogger: DialogCallbacks
) {
    /**
     * Passes ALERT explicitly, which is the same as createDialog's default.
     */
    fun createAlertDialog(): DialogBuilder {
        return createDialog(DialogBuilder.DialogType.ALERT)
    }

    /**
     * This method and newDialog both delegate to createDialog with its ALERT default.
     */
    fun createDialogBuilder(): DialogBuilder {
        return createDialog()
    }

    fun newDialog(): DialogBuilder {
        return createDialog()
    }

    /**
     * JvmOverloads generates a no-argument overload for Java callers.
     */
    @JvmOverloads
    fun createDialog(type: DialogBuilder.DialogType = DialogBuilder.DialogType.ALERT): DialogBuilder {
        val builder = DialogBuilder(context, dialogLogger).setType(type)

        // Only PROGRESS, CUSTOMVIEW and SELECTOR get extra presets; ALERT and any other type are
        // returned with just the type set.
        when (type) {
            DialogBuilder.DialogType.PROGRESS -> {
                // Progress dialogs start with the loading string and are made non-cancellable.
                builder.setMessageResource(ResString.loading)
                builder.setCancelable(false)
            }

            DialogBuilder.DialogType.CUSTOMVIEW -> {
                builder.setNeutralButton("")
            }

            DialogBuilder.DialogType.SELECTOR -> {
                builder.setCancelable(true)
            }

            else -> {}
        }

        return builder
    }

    /**
     * Starts from an ALERT builder and copies the message, title and icon without checking them.
     */
    fun createDialogFromInfo(dialogInfo: DialogInfo): DialogBuilder {
        val builder = createDialog()
            .setMessage(dialogInfo.message)
            .setTitle(dialogInfo.title)
            .setIcon(dialogInfo.iconId)

        // The positive button is added only when its text contains a non-whitespace character, and
        // a null callback selects the setter without an action.
        if (!dialogInfo.positiveButtonText.isBlank()) {
            if (dialogInfo.onPositiveClicked == null) {
                builder.setPositiveButton(dialogInfo.positiveButtonText)
            } else {
                builder.setPositiveButtonAction(
                    dialogInfo.positiveButtonText,
                    dialogInfo.onPositiveClicked
                )
            }
        }

        // Arguments are set only when extras is not null.
        dialogInfo.extras?.let { builder.setArguments(it) }

        // Unlike the positive button, the neutral and negative buttons are always passed to the
        // builder, even when their text is blank.
        if (dialogInfo.onNeutralClicked == null) {
            builder.setNeutralButton(dialogInfo.neutralButtonText)
        } else {
            builder.setNeutralButtonAction(
                dialogInfo.neutralButtonText,
                dialogInfo.onNeutralClicked
            )
        }

        if (dialogInfo.onNegativeClicked == null) {
            builder.setNegativeButton(dialogInfo.negativeButtonText)
        } else {
            builder.setNegativeButtonAction(
                dialogInfo.negativeButtonText,
                dialogInfo.onNegativeClicked
            )
        }

        // Cancelable and tag are applied last, after all the buttons.
        return builder
            .setCancelable(dialogInfo.cancelable)
            .setTag(dialogInfo.tag)
    }

    /**
     * Dismiss a dialog fragment using [fromManager] with a
     * matching [withTag]
     *
     * @param fromManager the fragment manager that was used to show the dialog
     * @param withTag the tag used to show the dialog
     */
    fun dismissDialog(fromManager: FragmentManager, withTag: String) {
        // Each call creates a new main-thread scope, and its handler sends any exception from the
        // block to dialogLogger.onError.
        CoroutineScope(Dispatchers.Main).launch(CoroutineExceptionHandler { _, exception ->
            dialogLogger.onError(exception)
        }) {
            // DialogBuilder's static dismissByTag runs first, and then the tag is looked up in
            // fromManager.
            DialogBuilder.dismissByTag(withTag)
            fromManager.findFragmentByTag(withTag)?.let {
                // A fragment under this tag that is not a DialogFragment is left alone;
                // dismissAllowingStateLoss still works after state has been saved.
                if (it is DialogFragment) {
                    it.dismissAllowingStateLoss()
                }
            }
        }
    }

    /**
     * Show [fragment], if not null, using [inManager] and
     * a matching [withTag] if provided.
     *
     * @param fragment the fragment to show
     * @param inManager the [FragmentManager] to show the fragment with
     * @param withTag the tag to assign in the [FragmentManager]
     */
    fun show(fragment: BaseDialogFragment?, inManager: FragmentManager, withTag: String? = null) {
        // A null fragment returns at once without launching a coroutine.
        fragment?.let {
            CoroutineScope(Dispatchers.Main).launch(CoroutineExceptionHandler { _, exception ->
                dialogLogger.onError(exception)
            }) {
                // A new builder is made only to carry the tag into showFragment; a null tag is
                // passed through as it is.
                DialogBuilder(context, dialogLogger)
                    .setTag(withTag)
                    .showFragment(it, inManager)
            }
        }
    }
}
