/*
 * Makes a short-lived socket connection to a fixed Google host and port on a background thread and
 * records whether it connected. connect hands the work to the thread helper. The attempt waits up
 * to 5000 ms and logs any IO failure. The finally step then saves the connection state to
 * preferences and closes the socket.
 */
package com.galvidex.textfree.call.push.domain.usecases

import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.store.preferences.persistent.PersistentCommunicationPreferences
import com.galvidex.textfree.call.util.helpers.ThreadHandler
import com.galvidex.textfree.call.util.providers.SocketProvider
import java.io.IOException
import java.net.Socket
import java.util.logging.Level
import javax.inject.Inject

class EstablishConnectionToGoogle @Inject constructor(
    private val pingerLogger: PingerLogger,
    private val persistentCommunicationPreferences: PersistentCommunicationPreferences,
    private val threadHandler: ThreadHandler,
    private val socketProvider: SocketProvider,
) {
    private fun connectToGoogle() {
        val socketAddr = socketProvider.createSocketAddress("mtalk.google.com", 5228)
        val socket = socketProvider.createSocket()

        try {
            socket.connect(socketAddr, 5000)
        } catch (ex: IOException) {
            pingerLogger.logThrowable(Level.SEVERE, ex)
        } finally {
            cleanUp(socket)
        }
    }

    private fun cleanUp(socket: Socket) {
        try {
            // This runs whether or not connect threw, so a failed or timed-out attempt leaves the
            // socket unconnected and stores false.
            persistentCommunicationPreferences.setLastConnectionSuccessful(socket.isConnected)
            socket.close()
        } catch (ex: IOException) {
            pingerLogger.logThrowable(Level.SEVERE, ex)
        }
    }

    fun connect() {
        threadHandler.executeOnThread(
            { connectToGoogle() },
            "PushChannelTracking: EstablishConnectionToGoogle",
            true
        )
    }
}
