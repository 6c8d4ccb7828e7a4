package com.galvidex.pingerrestrequest.phone.model

/**
 * An output class for reverse lookup request!
 *
 * @property phones of type [List]<[PhoneInfo]>!
 */
data class ReverseLookupResult(val phones: List<PhoneInfo>)
