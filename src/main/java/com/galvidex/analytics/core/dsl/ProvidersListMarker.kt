/*
 * Second DSL marker on ProvidersListBuilder that scopes implicit receivers.
 */
package com.galvidex.analytics.core.dsl

@DslMarker
annotation class ProvidersListMarker
