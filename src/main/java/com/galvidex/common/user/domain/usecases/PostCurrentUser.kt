/*
 * Receives a FlavorUserRepository and an IO dispatcher selected by ConnectionQualifier through
 * injection, but declares no methods that use them.
 */
package com.galvidex.common.user.domain.usecases

import com.galvidex.common.user.repository.FlavorUserRepository
import kotlinx.coroutines.CoroutineDispatcher
import javax.inject.Inject
import qualifier.ConnectionQualifier

class PostCurrentUser @Inject constructor(
    private val userRepository: FlavorUserRepository,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher
) {
}
