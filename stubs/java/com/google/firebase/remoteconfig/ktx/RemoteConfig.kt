// Stand-in for Firebase Remote Config's Kotlin accessor, which may not reach its service here: nothing is
// fetched (see FirebaseRemoteConfig beside it). Written from the app's callers.
package com.google.firebase.remoteconfig.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/** The Remote Config of the default app. */
val Firebase.remoteConfig: FirebaseRemoteConfig
    get() = FirebaseRemoteConfig.getInstance()
