/*
 * Maps the network config's build type to a user environment by comparing it with the first four
 * entries of AppConfig.apiHosts.
 */
package com.galvidex.common.app.state.domain

import app.network.config.NetworkConfig
import app.resources.AppConfig
import com.galvidex.common.app.state.domain.entities.UserEnv
import javax.inject.Inject

class UserEnvProvider @Inject constructor(
    private val networkConfig: NetworkConfig,
) {
    fun resolveUserEnv(): UserEnv {
        return when (networkConfig.getBuildType()) {
            // Branches are checked top to bottom, so a host repeated in apiHosts resolves to the
            // earlier environment.
            AppConfig.apiHosts[0] -> {
                UserEnv.PROD
            }
            AppConfig.apiHosts[1] -> {
                UserEnv.QA
            }
            AppConfig.apiHosts[2] -> {
                UserEnv.DEV
            }
            AppConfig.apiHosts[3] -> {
                UserEnv.STAGING
            }
            else -> {
                // A build type that matches none of the four hosts resolves here.
                UserEnv.UNKNOWN
            }
        }
    }
}
