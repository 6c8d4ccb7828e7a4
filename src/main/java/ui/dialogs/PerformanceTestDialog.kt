/*
 * Debug dialog that collects two count fields, a phone number and two flags, and hands them to
 * registered listeners. onCreateDialog inflates the form and keeps references to its inputs. The
 * Generate button then calls onGenerateClicked, which reads those inputs and forwards them to each
 * GenerateListener. The view fields are only filled in onCreateDialog, so reading them makes sense
 * only after the dialog has been built.
 */
package ui.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckBox
import app.dialog.BaseDialogFragment
import app.resources.Layouts
import app.resources.ResourceIds
import app.resources.StringIds
import app.resources2.ResStyle
import com.galvidex.base.ui.dialog.DialogListener

class PerformanceTestDialog : BaseDialogFragment() {
    /**
     * These inputs are captured from the inflated layout and are nullable because they stay null
     * until onCreateDialog runs.
     */
    private var conversationNumberField: EditText? = null
    private var messageNumberField: EditText? = null
    private var invalidTimestampCheckbox: AppCompatCheckBox? = null
    private var indexedCheckbox: AppCompatCheckBox? = null

    private var phoneNumberField: EditText? = null

    /**
     * Receives the raw text of each field and the checkbox states, so the counts arrive as
     * unparsed strings.
     */
    interface GenerateListener : DialogListener {
        fun onGenerate(conversationNumber: String, messageNumber: String, invalidTimestamp: Boolean, phoneNumber: String, indexed: Boolean)
    }

    /**
     * Only listeners that implement GenerateListener are notified, and all others are skipped. A
     * missing checkbox is reported as false.
     */
    private fun onGenerateClicked(dialogInterface: DialogInterface?, which: Int) {
        for (l in listeners) {
            if (l is GenerateListener) {
                val conversationNumber = conversationNumberField?.text.toString()
                val messageNumber = messageNumberField?.text.toString()
                val invalidTimestamp = invalidTimestampCheckbox?.isChecked ?: false
                val phoneNumber = phoneNumberField?.text.toString()
                val indexed = indexedCheckbox?.isChecked ?: false
                l.onGenerate(conversationNumber, messageNumber, invalidTimestamp, phoneNumber, indexed)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val layoutInflater = LayoutInflater.from(context)
        // Inflated without a parent because AlertDialog.Builder.setView attaches the view to the
        // dialog.
        val layout = layoutInflater.inflate(Layouts.performance_test_generator, null)
        conversationNumberField = layout.findViewById<EditText>(ResourceIds.et_conversation_number)
        messageNumberField = layout.findViewById<EditText>(ResourceIds.et_message_number)
        invalidTimestampCheckbox = layout.findViewById<AppCompatCheckBox>(ResourceIds.invalid_timestamp_checkbox)
        indexedCheckbox = layout.findViewById<AppCompatCheckBox>(ResourceIds.indexed_checkbox)
        phoneNumberField = layout.findViewById<EditText>(ResourceIds.conversationDisplayPhoneNumber)

        val builder = AlertDialog.Builder(requireContext(), ResStyle.AlertDialogCustom)
                .setView(layout)
        builder.setTitle(getString(StringIds.generate_items))
        // The lambda routes the positive click to onGenerateClicked, while the negative button
        // passes the fragment itself as its click handler.
        builder.setPositiveButton(StringIds.generate) { dialogInterface, which -> onGenerateClicked(dialogInterface, which) }
        builder.setNegativeButton(StringIds.cancel, this)

        return builder.create()
    }

    companion object {
        fun newInstance(): BaseDialogFragment {
            return PerformanceTestDialog()
        }
    }
}
