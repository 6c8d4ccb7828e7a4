/*
 * Declares a use case that holds an injected dispatcher and a local block-number repository. It
 * defines no methods of its own.
 */
package com.galvidex.textfree.call.contacts.domain.usecase

import contacts.data.LocalBlockNumberRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import qualifier.ConnectionQualifier

open class UpdateContactAddressesBlockStateUseCase @Inject constructor(
    @ConnectionQualifier private val coroutineDispatcher: CoroutineDispatcher,
    private val blockNumberRepository: LocalBlockNumberRepository
)
