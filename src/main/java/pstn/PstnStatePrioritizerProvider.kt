package pstn

import com.galvidex.textfree.call.util.PstnRedirectResolver

/**
 * Gives the resolver that picks the predominant PSTN redirect state of a product.
 */
interface PstnStatePrioritizerProvider {
    fun get(): PstnRedirectResolver
}
