/*
 * Rating prompt dialog whose title, message, button labels and star visibility all come from its
 * argument bundle. create writes those arguments, and onCreateDialog reads them back to build the
 * content view and an AlertDialog. When stars are enabled, onCreateDialog also registers the
 * fragment as the rating bar's listener. Each rating change is then forwarded to every
 * RatingListener among the dialog's listeners.
 */
package ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.dialog.BaseDialogFragment
import app.resources.Layouts
import app.resources.ResourceIds
import app.resources2.ResStyle
import com.galvidex.base.ui.dialog.DialogListener

class RateUsDialog : BaseDialogFragment(), RatingBar.OnRatingBarChangeListener {

    interface RatingListener : DialogListener {
        fun onRatingSelected(rating: Int, dialog: DialogFragment)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        super.onCreate(savedInstanceState)
        // Falls back to an empty bundle, which yields no texts, no buttons and no stars.
        val args: Bundle = resolveArguments(savedInstanceState) ?: Bundle()
        val title: CharSequence? = args.getCharSequence("title")
        val message = args.getCharSequence("message")
        val negative = args.getCharSequence("negativeButtonText")
        val positive = args.getCharSequence("positiveButtonText")
        val rating = args.getBoolean("rating_stars", false)

        val contentView = LayoutInflater.from(context).inflate(Layouts.rate_us_layout, null)
        // A null or blank text leaves the layout's own text in place, and the same rule drops any
        // button whose label is null or blank.
        if (!title.isNullOrBlank()) {
            contentView.findViewById<TextView>(ResourceIds.title).text = title
        }
        if (!message.isNullOrBlank()) {
            contentView.findViewById<TextView>(ResourceIds.message).text = message
        }
        // The bar becomes visible and reports changes only when rating_stars is set; otherwise its
        // visibility is whatever the layout defines.
        if (rating) {
            val ratingBar = contentView.findViewById<RatingBar>(ResourceIds.ratingBar)
            ratingBar.visibility = android.view.View.VISIBLE
            ratingBar.onRatingBarChangeListener = this
        }

        val builder =
                AlertDialog.Builder(requireActivity(), ResStyle.ContextDialogCustom)
                        .setView(contentView)
        if (!negative.isNullOrBlank()) {
            builder.setNegativeButton(negative, this)
        }
        if (!positive.isNullOrBlank()) {
            builder.setPositiveButton(positive, this)
        }

        return builder.create()
    }

    /**
     * Notification that the rating has changed.
     *
     * @param ratingBar The RatingBar whose rating has changed.
     * @param rating    The current rating.
     * @param fromUser  True if the rating change was initiated by the user.
     */
    override fun onRatingChanged(ratingBar: RatingBar, rating: Float, fromUser: Boolean) {
        listeners.forEach { listener ->
            if (listener is RatingListener) {
                // The Float is truncated toward zero, so a 3.5 rating arrives as 3. fromUser is
                // not checked, so every change is forwarded.
                listener.onRatingSelected(rating.toInt(), this@RateUsDialog)
            }
        }
    }

    companion object {
        fun create(
            title: CharSequence?,
            message: CharSequence?,
            positiveButtonText: CharSequence?,
            negativeButtonText: CharSequence?,
            withStars: Boolean
        ): BaseDialogFragment {
            // rating_stars must match the key read in onCreateDialog. If it is absent there, it
            // defaults to false and the stars stay hidden.
            val bundle = BaseDialogFragment.buildBundle(title = title, message = message, positiveButtonText = positiveButtonText, negativeButtonText = negativeButtonText).also {
                it.putBoolean("rating_stars", withStars)
            }
            return RateUsDialog().apply {
                this.arguments = bundle
            }
        }
    }
}
