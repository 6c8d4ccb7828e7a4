package com.galvidex.analytics.adjust.dsl

import com.galvidex.analytics.adjust.provider.AdjustProvider
import com.galvidex.analytics.core.dsl.ProvidersListBuilder

/**
 * Adds the Adjust destination inside analytics { providers { ... } }.
 */
fun ProvidersListBuilder.adjust() {
    provider(AdjustProvider())
}
