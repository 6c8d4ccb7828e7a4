/*
 * Same base and argument shape as AddBlockRequest, but with its own fixed code, and sent by
 * DELETE.
 */
package app.messaging.block

import com.galvidex.textfree.call.net.requests.blocking.BaseBlockNumberRequest

/**
 * Unblocks text messages from [address].
 */
class DeleteBlockRequest(address: String, addressForm: String) :
    BaseBlockNumberRequest(2219, address, addressForm) {

    override fun getMethod(): String {
        return "DELETE"
    }
}
