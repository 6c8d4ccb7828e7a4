/*
 * Passes a fixed code, the address and its form to the base block-number request, and sends it by
 * POST.
 */
package app.messaging.block

import com.galvidex.textfree.call.net.requests.blocking.BaseBlockNumberRequest

/**
 * Blocks text messages from [address].
 */
class AddBlockRequest(address: String, addressForm: String) :
    BaseBlockNumberRequest(2009, address, addressForm) {

    override fun getMethod(): String {
        return "POST"
    }
}
