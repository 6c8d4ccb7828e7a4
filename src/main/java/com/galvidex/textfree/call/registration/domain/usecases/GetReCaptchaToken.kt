/*
 * Obtains a reCaptcha token for a client the caller supplies by delegating to the repository. The
 * request runs on the injected connection dispatcher instead of the caller's coroutine context.
 */
package com.galvidex.textfree.call.registration.domain.usecases

import com.galvidex.textfree.call.registration.data.repository.ReCaptchaException
import qualifier.ConnectionQualifier
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import javax.inject.Inject
import recaptcha.ReCaptchaClient
import registration.ReCaptchaRepository

/**
 * Fetches the reCaptcha token using the given reCaptcha client
 *
 */
class GetReCaptchaToken @Inject constructor(
    private val reCaptchaRepository: ReCaptchaRepository,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher
) {
    /**
     * Declares ReCaptchaException for Java callers; Kotlin does not force callers to catch it.
     */
    @Throws(ReCaptchaException::class)
    suspend fun fetchToken(client: ReCaptchaClient): String = withContext(ioDispatcher) {
        reCaptchaRepository.getToken(client)
    }
}
