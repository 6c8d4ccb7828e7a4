/*
 * Use case that passes a thread lookup by E.164 number to the thread repository and returns its
 * nullable result.
 */
package com.galvidex.textfree.call.inbox.usecases

import toothpick.InjectConstructor
import up.Thread
import inbox.ThreadRepository

@InjectConstructor
class GetThread(private val newThreadRepository: ThreadRepository) {
    suspend operator fun invoke(phoneNumberE164: String): Thread? = newThreadRepository.get(phoneNumberE164)
}
