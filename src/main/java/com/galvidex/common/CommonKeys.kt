package com.galvidex.common

import com.galvidex.common.net.S2
import com.galvidex.common.net.S7
import com.galvidex.common.net.S9
import com.galvidex.textfree.R

/**
 * Where the parts of the consumer key and of the two host secrets are read from: a string resource
 * (first part) and the annotation on a holder class (last part); the call hash goes between them.
 *
 * The values here are placeholders: the resources are empty strings and the holders carry empty
 * annotation values, so the assembled key and secrets hold only the call hash part.
 */
object CommonKeys {

    @JvmField
    val CONSUMER_KEY_RES: Int = R.string.common_consumer_key_part

    @JvmField
    val CONSUMER_KEY_HOLDER: Class<*> = ConsumerKeyHolder::class.java

    @JvmField
    val SERVICE_KEY_RES: Int = R.string.common_service_key_part

    @JvmField
    val SERVICE_KEY_HOLDER: Class<*> = ServiceKeyHolder::class.java

    @JvmField
    val LOOKUP_KEY_RES: Int = R.string.common_lookup_key_part

    @JvmField
    val LOOKUP_KEY_HOLDER: Class<*> = LookupKeyHolder::class.java

    /** Placeholder holder: its [S7] value is empty. */
    @S7
    private class ConsumerKeyHolder

    /** Placeholder holder: its [S2] value is empty. */
    @S2
    private class ServiceKeyHolder

    /** Placeholder holder: its [S9] value is empty. */
    @S9
    private class LookupKeyHolder
}
