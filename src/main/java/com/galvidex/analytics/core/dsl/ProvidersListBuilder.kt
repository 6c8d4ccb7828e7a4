/*
 * Accumulates providers in insertion order and allows duplicates. build throws
 * IllegalStateException when none were added, and otherwise returns the mutable list itself.
 */
package com.galvidex.analytics.core.dsl

import com.galvidex.analytics.base.provider.AnalyticsProvider

@AnalyticsConfigMarker
@ProvidersListMarker
class ProvidersListBuilder(
    val config: AnalyticsBuilder
) {

    private val providers = mutableListOf<AnalyticsProvider>()

    fun build() = if (providers.isEmpty()) throw IllegalStateException("Must add at least one provider") else providers

    fun provider(provider: AnalyticsProvider) {
        providers += provider
    }
}
