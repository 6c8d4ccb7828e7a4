package com.galvidex.analytics.braze.dsl

import com.galvidex.analytics.braze.provider.BrazeProvider
import com.galvidex.analytics.core.dsl.ProvidersListBuilder

/**
 * Adds the Braze destination inside analytics { providers { ... } }.
 */
fun ProvidersListBuilder.braze() {
    provider(BrazeProvider())
}
