/*
 * Abstracts fetching the Firebase config as an OperationResult, and resetting it.
 */
package com.galvidex.common.config.domain

import com.galvidex.base.util.OperationResult
import config.FirebaseConfig

interface FirebaseConfigRepository {
    suspend fun fetchConfig(): OperationResult<FirebaseConfig>

    suspend fun resetConfig()
}
