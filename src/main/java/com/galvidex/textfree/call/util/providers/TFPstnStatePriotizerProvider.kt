package com.galvidex.textfree.call.util.providers

import com.galvidex.textfree.call.util.PstnRedirectResolver
import com.galvidex.textfree.call.util.WifiCallingRedirectResolver
import pstn.PstnStatePrioritizerProvider
import javax.inject.Inject

/**
 * Textfree falls back to Wi-Fi calling when no other redirect state is predominant.
 */
class TFPstnStatePriotizerProvider @Inject constructor() : PstnStatePrioritizerProvider {
    override fun get(): PstnRedirectResolver = WifiCallingRedirectResolver()
}
