/*
 * Looks up a history row's root, provider, type, date and image views once when the holder is
 * built, so each bind reuses them. The non-null assertions fail at construction if the layout
 * lacks one of these ids.
 */
package ad.history

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources3.IdRes

class AdHistoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val rootView: View = view
    val adTypeText: TextView = itemView.findViewById<TextView>(IdRes.ad_type)!!
    val adProviderText: TextView = itemView.findViewById<TextView>(IdRes.ad_provider)!!
    val dateText: TextView = itemView.findViewById<TextView>(IdRes.ad_date)!!
    val captureImage: ImageView = itemView.findViewById<ImageView>(IdRes.ad_capture)!!
}
