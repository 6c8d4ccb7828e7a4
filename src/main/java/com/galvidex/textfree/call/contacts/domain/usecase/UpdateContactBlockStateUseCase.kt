/*
 * Switches to the injected dispatcher and, depending on the flag, blocks or unblocks every address
 * in the list with one repository call.
 */
package com.galvidex.textfree.call.contacts.domain.usecase

import com.galvidex.base.coroutines.DispatcherQualifier
import contacts.data.LocalBlockNumberRepository as BlockStateRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import toothpick.InjectConstructor

@InjectConstructor
class UpdateContactBlockStateUseCase(
    @DispatcherQualifier private val coroutineDispatcher: CoroutineDispatcher,
    private val blockNumberRepository: BlockStateRepository
) {

    suspend fun updateBlockState(addressList: List<String>, isBlocked: Boolean) {
        // The caller resumes only after the repository call has finished on that dispatcher.
        withContext(coroutineDispatcher) {
            if (isBlocked) {
                blockNumberRepository.block(addressList)
            } else {
                blockNumberRepository.unblock(addressList)
            }
        }
    }
}
