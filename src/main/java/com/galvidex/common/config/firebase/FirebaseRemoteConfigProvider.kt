/*
 * Supplies the default FirebaseRemoteConfig instance through the Firebase KTX accessor, so
 * injection can hand it to the repository that fetches config.
 */
package com.galvidex.common.config.firebase

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import javax.inject.Inject
import javax.inject.Provider

class FirebaseRemoteConfigProvider @Inject constructor() : Provider<FirebaseRemoteConfig> {
    override fun get(): FirebaseRemoteConfig = Firebase.remoteConfig
}
