package com.galvidex.pingerrestrequest.broadcast.message.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/**
 * [MessageStatus] object adapter.
 */
class MessageStatusAdapter {

  /**
   * Serialize [MessageStatus] to a [String].
   */
  @ToJson
  fun toJson(type: MessageStatus?): String? = type?.value

  /**
   * Deserialize [MessageStatus] from a [String].
   */
  @FromJson
  fun fromJson(name: String?): MessageStatus? = MessageStatus.fromValue(name)
}
