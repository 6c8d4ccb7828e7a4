/*
 * Supplies a Play services credentials client that is bound to the application and has the
 * save-credentials dialog forced on.
 */
package com.galvidex.common.app

import android.app.Application
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.CredentialsClient
import com.google.android.gms.auth.api.credentials.CredentialsOptions
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

/**
 * Instance of credentials client
 */
@Singleton
internal class CredentialsClientProvider @Inject internal constructor(
        private val application: Application
) : Provider<CredentialsClient> {

    /**
     * Each call to get builds a new options object and a new client from it.
     */
    override fun get(): CredentialsClient =
                Credentials.getClient(application, CredentialsOptions.Builder()
                        .forceEnableSaveDialog()
                        .build())
}
