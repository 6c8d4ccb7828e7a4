/*
 * Extends InboxFragment with purchase navigation and native ad impression tracking. View model
 * effects arrive in handleCommand: purchase effects open the product purchase flow, impression
 * effects go to the injected reporter, and all others fall through to the base class. The reporter
 * watches the view lifecycle from onViewCreated and gets a marker whenever a native ad item's
 * selection changes. onStart asks the view model to refresh the ad.
 */
package com.galvidex.textfree.call.inbox.view

import android.os.Bundle
import android.view.View

import com.galvidex.base.util.parseLongOrDefault
import com.galvidex.textfree.call.inbox.util.InboxNativeAdImpressionReporter
import com.galvidex.textfree.call.inbox.viewmodel.InboxEffect
import com.galvidex.textfree.call.inbox.viewmodel.NativeAdImpression
import com.galvidex.textfree.call.inbox.viewmodel.RefreshAd
import com.galvidex.textfree.call.inbox.viewmodel.StartPurchaseScreen

import app.nativead.messages.NativeAdMessageMarker

import inbox.InboxItem
import inbox.NativeAdInboxItem

import javax.inject.Inject

/**
 * Fragment showing the inbox.
 */
class TextFreeInboxFragment : InboxFragment() {

    /**
     * Must be injected before onViewCreated reads it, since reading a lateinit property before it
     * is set throws.
     */
    @Inject
    lateinit var inboxNativeAdImpressionReporter: InboxNativeAdImpressionReporter

    override fun handleCommand(command: InboxEffect) {
        when (command) {
            is StartPurchaseScreen -> {
                val activity = this.activity
                // When the fragment is not attached, activity is null and the purchase effect is
                // dropped.
                if (activity != null) {
                    navigationHelper.startProductPurchase(
                        activity,
                        command.product,
                        command.shouldStartPurchase,
                        command.startPoint
                    )
                }
            }

            is NativeAdImpression -> {
                inboxNativeAdImpressionReporter.reportImpression()
            }

            else -> super.handleCommand(command)
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the ad is refreshed each time the fragment becomes visible
        // again.
        viewModel.dispatch(RefreshAd)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered on the view's lifecycle rather than the fragment's, so each new view
        // registers the reporter with its own lifecycle.
        viewLifecycleOwner.lifecycle.addObserver(inboxNativeAdImpressionReporter)
    }

    override fun addSelectedItem(inboxItem: InboxItem, shouldSelect: Boolean) {
        super.addSelectedItem(inboxItem, shouldSelect)
        if (inboxItem is NativeAdInboxItem) {
            // The string item id is parsed to a Long with parseLongOrDefault, and the marker pairs
            // it with the new selection flag.
            inboxNativeAdImpressionReporter.onMarkerChanged(
                NativeAdMessageMarker(
                    inboxItem.itemId.parseLongOrDefault(),
                    shouldSelect
                )
            )
        }
    }
}
