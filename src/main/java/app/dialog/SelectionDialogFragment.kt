/*
 * Shows a Material dialog with an optional title and a list of text items, each tied to an action.
 * setSelections hands the list over in memory rather than storing it in the arguments, so only the
 * style and title go through buildBundle and resolveArguments. Tapping an item runs its action and
 * then dismisses the dialog.
 */
package app.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.annotation.StyleRes
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Simplified and internal way to instantiate, display and handle alert dialogs with a list of selections.
 */
internal open class SelectionDialogFragment : BaseDialogFragment() {
    companion object {
        /**
         * i is the position of the tapped row, and it matches the index in selections because the
         * rows are built from that list in the same order. For example, tapping the second row
         * runs selections[1].second.
         */
        private fun onSelectionClick(fragment: SelectionDialogFragment, dialogInterface: DialogInterface, i: Int) {
            fragment.selections[i].second()
            dialogInterface.dismiss()
        }

        fun create(
            @StyleRes theme: Int,
            cancelable: Boolean,
            title: String?,
            selections: List<Pair<String, () -> Unit>>
        ): BaseDialogFragment {
            val args = BaseDialogFragment.buildBundle(
                style = theme,
                title = title
            )

            val fragment = SelectionDialogFragment()
            fragment.arguments = args
            fragment.isCancelable = cancelable
            fragment.setSelections(selections)
            return fragment
        }
    }

    /**
     * This must be set through setSelections before onCreateDialog runs; if it is not, reading it
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var selections: List<Pair<String, () -> Unit>>

    fun setSelections(selections: List<Pair<String, () -> Unit>>): SelectionDialogFragment {
        this.selections = selections
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreate(savedInstanceState)

        val args = resolveArguments(savedInstanceState)

        return if (args != null) {
            val builder = MaterialAlertDialogBuilder(requireActivity(), args.getInt(KEY_STYLE)).setCancelable(isCancelable)

            args.run {
                getCharSequence(KEY_TITLE)?.also {
                    if (it.isNotBlank()) {
                        builder.setTitle(it.toString())
                    }
                }
            }

            // Item taps go through this lambda, not through BaseDialogFragment.onClick, so the
            // DialogListener route never sees them. The dismiss that follows a tap still reaches
            // onDismiss.
            builder.setItems(selections.map { it.first }.toTypedArray()) { dialogInterface, i ->
                onSelectionClick(this, dialogInterface, i)
            }

            builder.create()
        } else {
            Dialog(requireContext(), theme)
        }
    }
}
