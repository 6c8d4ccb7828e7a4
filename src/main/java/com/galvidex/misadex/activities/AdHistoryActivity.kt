package com.galvidex.misadex.activities

import ad.history.AdHistoryAdapter
import ad.history.AdHistoryRecorder
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources3.LayoutIds
import org.json.JSONObject

/**
 * Lists the ads kept in the ad history (oldest first, as stored); tapping one shares its details.
 */
class AdHistoryActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(LayoutIds.ad_history_view, null) as ViewGroup
        val list = RecyclerView(this)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = AdHistoryAdapter(this, AdHistoryRecorder.loadAdsHistory())
        root.addView(list, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        setContentView(root)
    }

    /**
     * Offers the stored details of one ad to any app that takes text.
     */
    fun shareAdDetails(adData: JSONObject) {
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, adData.toString(2))
        startActivity(Intent.createChooser(send, null))
    }
}
