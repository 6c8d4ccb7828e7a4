package com.galvidex.textfree.call.util.providers

import com.google.i18n.phonenumbers.AsYouTypeFormatter
import com.google.i18n.phonenumbers.PhoneNumberUtil
import javax.inject.Inject
import javax.inject.Provider

/**
 * Gives a new formatter for US numbers on each call; a formatter keeps the digits typed so far, so
 * each input gets its own.
 */
class AsYouTypeFormatterProvider @Inject constructor() : Provider<AsYouTypeFormatter> {

    override fun get(): AsYouTypeFormatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(REGION_CODE)

    private companion object {
        const val REGION_CODE = "US"
    }
}
