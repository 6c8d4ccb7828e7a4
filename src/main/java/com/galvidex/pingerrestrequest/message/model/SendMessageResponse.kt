package com.galvidex.pingerrestrequest.message.model

/**
 * The send-message result (creation time and id of the sent message); the class is declared as
 * [SendMesssageResponse].
 */
typealias SendMessageResponse = SendMesssageResponse
