/*
 * Supplies the injection graph with a Play Integrity manager created for the application.
 */
package com.galvidex.common.app

import android.app.Application
import com.google.android.play.core.integrity.IntegrityManager
import com.google.android.play.core.integrity.IntegrityManagerFactory
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

/*
 * Provider for API to check integrity
 */
@Singleton
class IntegrityManagerProvider @Inject internal constructor(
    private val application: Application
) : Provider<IntegrityManager> {

    /**
     * get creates a new manager from the application on every call.
     */
    override fun get(): IntegrityManager =
        IntegrityManagerFactory.create(application)

}
