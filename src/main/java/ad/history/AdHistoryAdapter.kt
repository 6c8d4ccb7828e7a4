/*
 * Shows a JSON array of stored ad history entries in a RecyclerView, one row per array element.
 * Each row gets the provider, the ad type and a formatted time, and tapping it passes that entry's
 * JSON object to the activity's shareAdDetails. When an entry has a media path, Glide loads that
 * file from the app's directory into the row image. Otherwise the image is cleared. A null array
 * gives an empty list.
 */
package ad.history

import android.net.Uri
import android.text.format.DateFormat
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import misadex.support.MisaDexFiles
import androidx.recyclerview.widget.RecyclerView
import app.misadex.log.AdLog
import app.resources3.LayoutIds
import app.resources3.StyleIds
import com.bumptech.glide.Glide
import com.galvidex.misadex.activities.AdHistoryActivity
import org.json.JSONArray
import java.io.File
import java.util.Date

class AdHistoryAdapter(
    private val adHistoryActivity: AdHistoryActivity,
    private val storedAds: JSONArray?
) : RecyclerView.Adapter<AdHistoryViewHolder>() {

    /**
     * A null array counts as zero rows, so no row is ever bound.
     */
    override fun getItemCount(): Int = storedAds?.length() ?: 0

    override fun onBindViewHolder(holder: AdHistoryViewHolder, position: Int) {
        val adData = storedAds?.optJSONObject(position)
        if (adData != null) {
            holder.adProviderText.text = adData.optString("ad_provider")
            // time_stamp is read as epoch milliseconds, and a missing key reads as 0. The "hh"
            // pattern is a 12-hour clock with no AM/PM marker, so 14:05:09 shows as 02:05:09.
            holder.dateText.text =
                DateFormat.format("MM/dd hh:mm:ss", Date(adData.optLong("time_stamp"))).toString()
            holder.adTypeText.text = adData.optString("ad_type")
            
            // The listener captures this row's object, so a rebind replaces it with the new
            // position's entry.
            holder.rootView.setOnClickListener { adHistoryActivity.shareAdDetails(adData) }
            
            val mediaPath = adData.optString("media_path")
            // recordAd leaves the key out when the path was null, because JSONObject.put with a
            // null value removes the key. optString then returns "", and this branch is skipped.
            if (!mediaPath.isNullOrEmpty()) {
                try {
                    // The stored path is relative to the app directory, so it is joined here with
                    // a "/".
                    val imagePath = MisaDexFiles.getMisaDexDirectoryPath(holder.rootView.context.applicationContext) + "/" + mediaPath
                    val imageFile = File(imagePath)
                    val imageUri = Uri.fromFile(imageFile)
                    // Int.MIN_VALUE is Glide's original-size value, so the image is not scaled
                    // down to the view before decoding.
                    Glide.with(holder.rootView.context)
                        .load(imageUri)
                        .override(Int.MIN_VALUE)
                        .into(holder.captureImage)
                } catch (exception: Exception) {
                    AdLog.errorLog(AdLog.LogArea.BASIC, "Exception occurred onBindViewHolder: ${exception.message}")
                }
            } else {
                // Clearing cancels any pending load for this view, so a recycled row does not keep
                // an earlier entry's image.
                Glide.with(holder.rootView.context).clear(holder.captureImage)
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): AdHistoryViewHolder {
        // Wrapping the context makes the row resolve MisaDexTheme attributes whatever theme the host
        // uses.
        val wrapper = ContextThemeWrapper(viewGroup.context, StyleIds.MisaDexTheme)
        // The null parent means the row's layout params are not resolved against the RecyclerView
        // at inflate time.
        val rowView = View.inflate(wrapper, LayoutIds.ad_history_item, null)
        return AdHistoryViewHolder(rowView)
    }
}
