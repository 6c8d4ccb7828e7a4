package com.galvidex.analytics.firebase.dsl

import com.galvidex.analytics.core.dsl.ProvidersListBuilder
import com.galvidex.analytics.firebase.provider.FirebaseProvider

/**
 * Adds the Firebase destination inside analytics { providers { ... } }.
 */
fun ProvidersListBuilder.firebase() {
    provider(FirebaseProvider())
}
