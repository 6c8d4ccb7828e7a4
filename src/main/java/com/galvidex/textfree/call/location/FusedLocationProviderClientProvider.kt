/*
 * Supplies the fused location client to dependency injection as a Provider, building it from the
 * injected Application context.
 */
package com.galvidex.textfree.call.location

import android.app.Application
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import javax.inject.Inject
import javax.inject.Provider

/**
 * Provider to initialize google's fused location provider client.
 */
class FusedLocationProviderClientProvider @Inject constructor(
    private val application: Application
) : Provider<FusedLocationProviderClient> {
    /**
     * Each call goes through LocationServices with the stored Application rather than any
     * shorter-lived context.
     */
    override fun get(): FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(application)
}
