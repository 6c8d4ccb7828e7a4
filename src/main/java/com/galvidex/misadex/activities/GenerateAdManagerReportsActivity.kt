/*
 * Builds a diagnostic report of the ad configuration and lets the user view it or send it by mail.
 * The generate button reads six checkboxes on the main thread. A worker thread then assembles a
 * JSONObject tree with one or more children per selected option, drawing on waterfall requests,
 * default-ad callbacks and two printer adapters that turn their output lines into JSON nodes. The
 * finished tree is stored as pretty-printed text in reportContent, which the view and submit
 * buttons both wrap in an HTML template. Progress lines are posted to the main thread into a
 * TextView, and all three buttons stay disabled from a generate click until the worker finishes.
 */
package com.galvidex.misadex.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import misadex.support.MisaDexFiles
import misadex.support.DebugReport
import misadex.support.ThreadUtils2
import ad.fetch2.ParallelBidder
import ad.fetch2.RealTimeAuctionHelper
import ad.fetch2.WaterfallInfo
import ad.types.AdFormat
import ad.types.AdNetworkFilter
import ad.types.AdRequestType
import ad.types.ServerConfigPrinter
import ad.api.SkuType
import ads2.AdEventSink
import misadex.request.DefaultAdRequest
import misadex.request.GetAdRequest
import misadex.state.PrefetchAdState
import app.misadex.log.AdLog
import app.resources3.IdRes
import app.resources3.LayoutIds
import app.resources3.RawIds
import com.galvidex.misadex.managers.AdManager
import com.galvidex.misadex.store.MisaDexStore
import id.ResultMessages
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.HashSet
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class GenerateAdManagerReportsActivity : Activity() {
    private lateinit var textViewList: TextView
    private lateinit var generateReportButton: Button
    private lateinit var submitReportButton: Button
    private lateinit var viewReportButton: Button
    private var generating = false
    /**
     * Set to null at the start of each run and to the pretty-printed JSON at the end; both button
     * handlers copy it to a local before the null check.
     */
    private var reportContent: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.generate_admanager_reports_layout)
        bindViews()
    }

    private fun bindViews() {
        textViewList = findViewById(IdRes.generate_admanager_report_info)
        val checkboxNativeAds: CheckBox = findViewById(IdRes.include_ina)
        val checkboxVideoRewards: CheckBox = findViewById(IdRes.include_video_rewards)
        val checkboxBannerLrec: CheckBox = findViewById(IdRes.include_banner_lrec_house_ads)
        val checkboxFullscreenAppOpen: CheckBox = findViewById(IdRes.include_fullscreen_appopen)
        val checkboxMisaDexServerConfigurations: CheckBox =
            findViewById(IdRes.include_misadex_server_configurations)
        val checkboxDefaultTrackIds: CheckBox = findViewById(IdRes.include_default_trackids)
        generateReportButton = findViewById(IdRes.generate_admanager_report_button)
        // Checkbox states are read here on the main thread and passed on as plain booleans, so the
        // worker thread never reads the views.
        generateReportButton.setOnClickListener {
            textViewList.text = ""
            // Disabling all three buttons keeps a second run, a view or a submit from starting
            // before generateReport re-enables them on the main thread.
            generateReportButton.isEnabled = false
            submitReportButton.isEnabled = false
            viewReportButton.isEnabled = false
            val includeNative = checkboxNativeAds.isChecked
            val includeVideoReward = checkboxVideoRewards.isChecked
            val includeBannerLrec = checkboxBannerLrec.isChecked
            val includeFullScreenAppOpen = checkboxFullscreenAppOpen.isChecked
            val includeServerConfigs = checkboxMisaDexServerConfigurations.isChecked
            val includeTrackIds = checkboxDefaultTrackIds.isChecked
            Thread { generateReport(includeNative, includeVideoReward, includeBannerLrec, includeFullScreenAppOpen, includeServerConfigs, includeTrackIds) }.start()
        }
        submitReportButton = findViewById(IdRes.generate_admanager_submit_button)
        submitReportButton.isEnabled = false
        submitReportButton.setOnClickListener {
            val report = reportContent
            if (report != null) {
                logStatus("Submit Report")
                // The directory is created before sendReport writes the HTML file into it.
                MisaDexFiles.createMisaDexDirectory()
                sendReport(report)
            } else {
                logStatus("Unable to submit report. There is no reportContent.")
            }
        }
        viewReportButton = findViewById(IdRes.generate_admanager_view_report_button)
        viewReportButton.isEnabled = false
        viewReportButton.setOnClickListener {
            val report = reportContent
            if (report != null) {
                logStatus("View Report")
                val intent = Intent(this, MisaDexWebViewBrowser::class.java)
                // The viewer gets the full HTML page, built from the same template as the mailed
                // file, as a string extra.
                intent.putExtra("extra_content", buildHtml(report))
                startActivity(intent)
            } else {
                logStatus("Unable to view report. There is no reportContent.")
            }
        }
    }

    private fun generateReport(
            includeNative: Boolean,
            includeVideoReward: Boolean,
            includeBannerLrec: Boolean,
            includeFullScreenAppOpen: Boolean,
            includeServerConfigs: Boolean,
            includeTrackIds: Boolean
    ) {
        generating = true
        logStatus("Start generating report")
        reportContent = null
        val report = JSONObject()
        addTitle(report, "MisaDex AdManager Configurations")
        if (includeNative) {
            addChild(report, buildWaterfallReport(AdRequestType.NATIVE_AD))
        }
        if (includeVideoReward) {
            addChild(report, buildWaterfallReport(AdRequestType.VIDEO_REWARD))
        }
        // The banner/LREC option adds three sections: both waterfalls plus the default house ads.
        if (includeBannerLrec) {
            addChild(report, buildWaterfallReport(AdRequestType.BANNER))
            addChild(report, buildWaterfallReport(AdRequestType.RECT))
            addChild(report, buildDefaultAdsReport())
        }
        if (includeFullScreenAppOpen) {
            addChild(report, buildWaterfallReport(AdRequestType.APP_OPEN))
            addChild(report, buildWaterfallReport(AdRequestType.FULL_SCREEN))
        }
        if (includeServerConfigs) {
            logStatus("Generate MisaDex Server Configurations report")
            // ServerConfigLogger routes each printed configuration line into this node as a
            // summary.
            val reportConfigs = addTitle(JSONObject(), "MisaDex Server Configurations")
            ServerConfigLogger(reportConfigs)
                    .printConfigurations(false)
            addChild(report, reportConfigs)
        }
        if (includeTrackIds) {
            val reportTrackIds = addDescription(addTitle(JSONObject(), "Default TrackIds"), "MisaDexVersion: ${AdManager.getConfig().getVersion()}")
            val parents = ArrayList<JSONObject>()
            // The ObjectRef holds the node that new lines attach to. TrackIdsBuilder moves it as
            // headers open and separators close sections, starting at the root node.
            val ref = Ref.ObjectRef<JSONObject>()
            ref.element = reportTrackIds
            TrackIdsBuilder(ref, parents, reportTrackIds)
                    .buildReport()
            addChild(report, reportTrackIds)
        }
        // toString(1) indents with one space per level and breaks lines, so the split below logs
        // one JSON line per debug entry.
        val content = report.toString(1)
        for (line in content.split("\n").toTypedArray()) {
            AdLog.debugLog(AdLog.LogArea.BASIC, "[AdManagerReport] $line")
        }
        this.reportContent = content
        logStatus("Report finished.")
        generating = false
        // This method runs on the worker thread started in the click handler, so the buttons are
        // re-enabled through the main thread. reportContent is already set by this point.
        ThreadUtils2.postToMain {
            submitReportButton.isEnabled = true
            viewReportButton.isEnabled = true
            generateReportButton.isEnabled = true
        }
    }

    private fun buildDefaultAdsReport(): JSONObject {
        val report = addDescription(addTitle(JSONObject(), "DefaultAds"), "Banner and LREC HouseAds and AppOpen DefaultAd")
        val adTypes = arrayOf(AdFormat.BANNER, AdFormat.RECT, AdFormat.DEFAULT_APP_OPEN)
        for (adType in adTypes) {
            val defaultAdType = adType.value
            val defined = Ref.BooleanRef()
            // The callback fills report and sets defined when sendAdEvent fires.
            val request = DefaultAdRequest(DefaultAdReportCallback(adType, defaultAdType, report, defined))
            request.call()
            // The flag is read right after call() returns, so only a callback delivered during
            // call() counts. Otherwise a NOT defined line is added for this format.
            if (!defined.element) {
                addSummary(report, "DefaultAd NOT defined for $defaultAdType")
            }
        }
        return report
    }

    private fun buildWaterfallReport(wfType: AdRequestType): JSONObject {
        logStatus("Start $wfType report")
        val info = WaterfallInfo(wfType)
        val adNetworkFilter = AdNetworkFilter()
        // The request asks for multiple ads from the networks the filter allows for this waterfall
        // type, with an empty second set.
        val request = GetAdRequest(info.adType, info.wfType.requestType)
        request.setScreenName(info.adType.value)
        request.setAdNetworks(adNetworkFilter.filterNetworks(info.wfType), HashSet())
        request.setMulti(true)
        request.setIdfa(MisaDexStore.getInstance().getIdfa())
        val msg = request.call()
        val report = JSONObject()
        val adType = wfType.adType
        // Batch size decides whether parallel bidding is reported. Banner and LREC use
        // ParallelBidder.maxBids, and full screen and app open use 8. Native, video reward and any
        // other type get 0, which turns off the parallel-bid section below.
        val maxBatchSize = when (adType) {
            AdFormat.RECT, AdFormat.BANNER -> ParallelBidder.maxBids
            AdFormat.FULL_SCREEN, AdFormat.APP_OPEN -> 8
            else -> 0
        }
        // The placement title and fixed notes are written even when the request failed.
        when (wfType) {
            AdRequestType.NATIVE_AD -> {
                addTitle(report, "Inbox Native Ad Placement")
                addSummary(report, "Does not support ParallelBidding. Cache size is exactly 1.")
                addSummary(report, "API ads are persisted between app sessions.")
                addSummary(report, "MinDisplayTime acts as 'RefreshTime'")
            }
            AdRequestType.VIDEO_REWARD -> {
                addTitle(report, "Video Reward Placement")
                addSummary(report, "Does not support ParallelBidding. Cache size is exactly 1.")
                addSummary(report, "All VideoRewards are SDKs. Persistent cache not available.")
                addSummary(report, "MinDisplayTime not used.")
            }
            AdRequestType.APP_OPEN -> {
                addTitle(report, "App Open Placement")
                addSummary(report, "ParallelBid supported with MaxBatchSize: $maxBatchSize")
                addSummary(report, "PersistentCache is supported with MaxCacheSize of: ${2}")
                addSummary(report, "RealTimeAuction is supported.")
                addSummary(report, "For SDKs: MinDisplayTime is used to display our custom close button.")
                addSummary(report, "For APIs: user is blocked by the countdown of MinDisplayTime seconds.")
            }
            AdRequestType.FULL_SCREEN -> {
                addTitle(report, "Full Screen Placement")
                addSummary(report, "ParallelBid supported with MaxBatchSize: $maxBatchSize")
                addSummary(report, "PersistentCache is supported with MaxCacheSize of: ${2}")
                addSummary(report, "RealTimeAuction is supported.")
                addSummary(report, "For SDKs: MinDisplayTime is used to display our custom close button.")
                addSummary(report, "For APIs: user is blocked by the countdown of MinDisplayTime seconds.")
            }
            AdRequestType.BANNER -> {
                addTitle(report, "Banner Placement")
                addSummary(report, "ParallelBid supported with MaxBatchSize: $maxBatchSize")
                addSummary(report, "PersistentCache is supported with MaxCacheSize of: ${2}")
                addSummary(report, "RealTimeAuction is supported.")
                addSummary(report, "MinDisplayTime PriceReduction is supported.")
                addSummary(report, "AdRefresh set at: ${formatTimeSpan(AdManager.getLastRefreshTime())}")
            }
            AdRequestType.RECT -> {
                addTitle(report, "LREC Placement")
                addSummary(report, "ParallelBid supported with MaxBatchSize: $maxBatchSize")
                addSummary(report, "PersistentCache is supported with MaxCacheSize of: ${2}")
                addSummary(report, "RealTimeAuction is supported.")
                addSummary(report, "MinDisplayTime PriceReduction is supported.")
                addSummary(report, "AdRefresh set at: ${formatTimeSpan(AdManager.getLastRefreshTime())}")
            }
            else -> addTitle(report, "Not Used")
        }
        // On error, only the placement notes and an error line are kept. A payload that is not a
        // GetAdResult leaves the same notes without any ad sections.
        if (ResultMessages.isErrorMessage(msg)) {
            logStatus(" [Error] getAd Failed!")
            addSummary(report, "[Error Generating Report] getAd failed")
        } else {
            val result = msg.obj
            if (result is GetAdRequest.GetAdResult) {
                val allAds = result.ads
                for (response in allAds) {
                    // Each response is tagged with the waterfall info before it is grouped into
                    // batches.
                    response.setAdSource(info)
                }
                val supportsMinDisplayTimeReduction: Boolean = PrefetchAdState.supportsMinDisplayTimeReduction(adType)
                val hasParallelBid = maxBatchSize > 0
                val parallelBidder = ParallelBidder(allAds, maxBatchSize, supportsMinDisplayTimeReduction)
                // Accumulates the worst-case time across the RTA section, every parallel batch and
                // the sequential waterfall.
                var leadsiloDuration: Long = 0
                var hasRtaBatch = false
                if (RealTimeAuctionHelper.isSupportedAdType(adType)) {
                    logStatus("  RealTimeAuction")
                    val adsForAuction = RealTimeAuctionHelper.selectAdsForAuction(parallelBidder.ads)
                    // The second selection, with the flag set, is appended only when the first one
                    // found ads; an empty first selection skips the whole RTA section.
                    if (!adsForAuction.isEmpty()) {
                        val rtaAds = adsForAuction + RealTimeAuctionHelper.selectAdsForAuction(parallelBidder.ads, true)
                        val section = addDescription(addTitle(JSONObject(), "Real Time Auction"), "RTA with BatchId:1")
                        addSummary(section, "In the reports RealTimeAuction will appear as the first parallelBid batch")
                        val batchSize: Int = RealTimeAuctionHelper.minDisplayTimeMillis
                        addSummary(section, "RTA bidRequests are made in batches of maxBatchSize: $batchSize")
                        val rtaRequestTime: Long = ParallelBidder.getMaxEcpm(rtaAds)
                        addSummary(section, "MaxTimeout for each bidRequest batch is: ${formatTimeSpan(rtaRequestTime)}")
                        // ceiling division: one extra batch for any remainder
                        val numBatches = rtaAds.size / batchSize + if (rtaAds.size.mod(batchSize) > 0) 1 else 0
                        addSummary(section, "Number of bidRequest batches: $numBatches")
                        // Example: 7 RTA ads with batchSize 3 give 2 + 1 = 3 batches. With
                        // rtaRequestTime 2000, the duration is 2000 × 3 + 2000 = 8000, one extra
                        // timeout on top of the batches.
                        leadsiloDuration = rtaRequestTime * numBatches + rtaRequestTime
                        addSummary(section, "RTA maxDuration: ${formatTimeSpan(leadsiloDuration)}")
                        for (response in rtaAds) {
                            section.addAdDetails(response, true)
                        }
                        addChild(report, section)
                        hasRtaBatch = true
                    }
                }
                // Called before hasCandidates, the paging loop and getRemaining read the bidder's
                // split, whether or not an RTA section was written.
                parallelBidder.sortAndSplit()
                if (hasParallelBid && parallelBidder.hasCandidates()) {
                    logStatus("  ParallelBid")
                    // The rank step depends on whether an RTA section was written, which the
                    // report labels BatchId:1; each batchId below is nextRank() plus one.
                    parallelBidder.setRankStep(if (hasRtaBatch) 1 else 0)
                    parallelBidder.reset()
                    // The do-while emits at least one batch, since hasCandidates was true, and
                    // each pass adds that batch's timeout to the running total.
                    do {
                        val batchId: Int = parallelBidder.nextRank() + 1
                        val batchAds = parallelBidder.nextPage()
                        val section = addDescription(addTitle(JSONObject(), "Parallel Bid Batch"), "BatchId: $batchId")
                        val batchRequestTime = ParallelBidder.getMaxEcpm(batchAds)
                        addSummary(section, "MaxTimeout for Batch: ${formatTimeSpan(batchRequestTime)}")
                        leadsiloDuration += batchRequestTime.toLong()
                        for (response in batchAds) {
                            section.addAdDetails(response, false, true)
                        }
                        addChild(report, section)
                    } while (parallelBidder.hasMoreToShow())
                }
                logStatus("  NormalWaterfall")
                // Ads not taken by parallel batches form the sequential waterfall, whose duration
                // is the sum of each ad's request time.
                val items = parallelBidder.getRemaining()
                if (!items.isEmpty()) {
                    val section = addTitle(JSONObject(), "Sequential Waterfall")
                    var waterfallDuration: Long = 0
                    for (response in items) {
                        section.addAdDetails(response)
                        waterfallDuration += response.getRequestTime()
                    }
                    leadsiloDuration += waterfallDuration
                    addSummary(section, "MaxWaterfallDuration: ${formatTimeSpan(waterfallDuration)}")
                    addChild(report, section)
                } else if (leadsiloDuration <= 0) {
                    addSummary(report, "There are NO items in the Sequential Waterfall")
                }
                // Example: 8000 from RTA, 3000 from one batch and 5000 from the waterfall give
                // 16000, reported as 48000 for three passes.
                if (leadsiloDuration > 0) {
                    addDescription(report, "Max Waterfall Duration: ${formatTimeSpan(leadsiloDuration)}")
                    addSummary(report, "MaxWaterfallDuration: ${formatTimeSpan(leadsiloDuration)}" + " (if we consider three waterfall passes without fill we have a maximum duration of: ${formatTimeSpan(leadsiloDuration * 3)})")
                }
            }
        }
        logStatus("$wfType report done")
        return report
    }

    private fun sendReport(content: String) {
        val html = buildHtml(content)
        // The file name is fixed, so each submit overwrites the previous report in the directory.
        val file = File(MisaDexFiles.getMisaDexDirectoryPath(AdManager.getConfig().getContext()), "MisaDexAdManagerReport.html")
        val stream = FileOutputStream(file)
        stream.write(html.toByteArray())
        stream.close()
        val fileUri = MisaDexFiles.getFileUri(file)
        val email = Intent(Intent.ACTION_SEND)
        email.type = "message/rfc822"
        // The read grant lets the chosen mail app open the file URI attached as EXTRA_STREAM.
        email.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        email.putExtra(Intent.EXTRA_STREAM, fileUri)
        // title here is the activity's own title property, not the local one built in buildHtml.
        email.putExtra(Intent.EXTRA_SUBJECT, title)
        startActivity(Intent.createChooser(email, "Send mail..."))
    }

    private fun buildHtml(jsonAttachmentContent: String): String {
        val serverName = AdManager.getConfig().getRegion()
        var title = "AdManagerReport for "
        // The page title depends on the app type and on the configured region.
        title += if (AdManager.getAppType() == SkuType.TFA) {
            "TextFreeUltra (app 9)"
        } else {
            "TextFreeVoice (app 84)"
        }
        title += " on $serverName server"
        // Both placeholders are matched exactly, since ignoreCase is false; where one is absent
        // from the template, that part of the page stays unchanged.
        val `in` = AdManager.getConfig().getContext().resources.openRawResource(RawIds.ad_manager_report_template)
        return String(MisaDexFiles.readAllBytes(`in`))
                .replace("#_TITLE_PLACEHOLDER_#", title, false)
                .replace("#_JSON_PLACEHOLDER_#", jsonAttachmentContent, false)
    }

    @SuppressLint("SetTextI18n")
    private fun logStatus(msg: String) {
        // Posted to the main thread because generateReport calls this from the worker thread. Each
        // call appends a space, the message and a newline to the existing text.
        ThreadUtils2.postToMain { textViewList.text = "${textViewList.text} $msg\n " }
    }

    /**
     * Adapts DebugReport's text callbacks into nested JSON. Headers push a new section under the
     * current node, separators pop back, and lines become summaries of the current node. Example:
     * header A then header B nests B inside A; a separator pops B and makes A current again; a
     * second separator empties the list and returns to root.
     */
    private class TrackIdsBuilder(private val ref: Ref.ObjectRef<JSONObject>, private val list: MutableList<JSONObject>, private val root: JSONObject) : DebugReport() {
        protected override fun appendSeparator() {
            // removeLastOrNull leaves an empty list unchanged, so an extra separator just resets
            // the current node to root.
            list.removeLastOrNull()
            val report = list.lastOrNull()
            if (report != null) {
                ref.element = report
            } else {
                ref.element = root
            }
        }

        protected override fun appendHeader(sb: StringBuilder?, header: String) {
            val section = addTitle(JSONObject(), header)
            addChild(ref.element, section)
            ref.element = section
            list.add(section)
        }

        protected override fun appendLine(sb: StringBuilder?, line: String) {
            // Empty lines are dropped, so blank spacer lines add no summaries.
            if (line.length > 0) {
                addSummary(ref.element, line)
            }
        }
    }

    /**
     * Every line the printer logs becomes one summary of the given node, in the order printed.
     */
    private class ServerConfigLogger(private val report: JSONObject) : ServerConfigPrinter() {
        override fun logLine(logMessage: String) {
            addSummary(report, logMessage)
        }
    }

    /**
     * Receives a default ad for one format and writes its fields as a section titled with the
     * format's value string.
     */
    private class DefaultAdReportCallback(private val adFormat: AdFormat, private val defaultAdType: String, private val report: JSONObject, private val defined: Ref.BooleanRef) : AdEventSink {
        override fun getConfig(): AdFormat {
            return adFormat
        }

        override fun sendAdEvent(adId: String, imageViewUrl: String, clickUrl: String, tier: String, sponsoredLabel: String, minDisplayTimeMillis: Long) {
            val section = addTitle(JSONObject(), defaultAdType)
            if (adId != null) {
                addSummary(section, "AdId: $adId")
            }
            if (imageViewUrl != null) {
                addSummary(section, "ImageUrl: $imageViewUrl")
            }
            if (clickUrl != null) {
                addSummary(section, "LinkUrl (ClickUrl): $clickUrl")
            }
            if (tier != null) {
                addSummary(section, "Tier: $tier")
            }
            if (sponsoredLabel != null) {
                addSummary(section, "SponsoredLabel: $sponsoredLabel")
            }
            // MinDisplayTime is always written; the other fields are added only when non-null.
            addSummary(section, "MinDisplayTime: ${formatTimeSpan(minDisplayTimeMillis)}")
            addChild(report, section)
            // Setting this flag is what keeps buildDefaultAdsReport from adding its NOT defined
            // line.
            defined.element = true
        }
    }
}
