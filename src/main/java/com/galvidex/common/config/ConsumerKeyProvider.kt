package com.galvidex.common.config

import android.content.Context
import app.requests.CallHashProvider
import com.galvidex.common.CommonKeys
import com.galvidex.common.net.S7
import javax.inject.Inject

/**
 * Class for the realizing obfuscation process of the [app.network.config.NetworkConfig.getConsumerKey] value.
 */
@Suppress("KotlinConstantConditions")
class ConsumerKeyProvider @Inject constructor(
    private val context: Context,
) {

    /**
     * Method join next 3 values and produce a real consumer key
     * First value is a string resource.
     * Second value is coming from the [CallHashProvider]
     * Third value is the value of the [S7] annotation on the key holder class
     */
    fun getConsumerKey(): String {
        // The key is the three parts joined in this fixed order: resource string, call hash, then
        // the S7 annotation value. Changing any part or the order changes the key.
        var consumerKey = context.getString(CommonKeys.CONSUMER_KEY_RES)
        consumerKey += CallHashProvider.getCallHash("24")
        val consumerKeyAnnotation =
            CommonKeys.CONSUMER_KEY_HOLDER.getAnnotation(S7::class.java)
        // This throws if the holder class carries no S7 annotation.
        return consumerKey + consumerKeyAnnotation.value
    }

}
