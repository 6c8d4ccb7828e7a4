package com.galvidex.textfree.call.util.providers

import java.net.InetSocketAddress
import java.net.Socket
import javax.inject.Inject

/**
 * Makes sockets and their addresses, so connection checks can be tested without the network.
 */
class SocketProvider @Inject constructor() {

    fun createSocket(): Socket {
        return Socket()
    }

    fun createSocketAddress(host: String, port: Int): InetSocketAddress {
        return InetSocketAddress(host, port)
    }
}
