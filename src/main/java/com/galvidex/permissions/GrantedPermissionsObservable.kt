package com.galvidex.permissions

import java.util.function.Consumer
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Publishes the permissions the user grants: the requester feeds each granted batch into
 * [grantedPermissionsConsumer], and observers collect [grantedPermissions].
 */
@Singleton
class GrantedPermissionsObservable @Inject constructor() {

    private val flow = MutableSharedFlow<List<String>>(
        extraBufferCapacity = 16,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    val grantedPermissions: SharedFlow<List<String>> = flow.asSharedFlow()

    fun grantedPermissionsConsumer(): Consumer<List<String>> = Consumer { flow.tryEmit(it) }
}
