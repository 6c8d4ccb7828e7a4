package com.galvidex.common.net.requests.settings

import android.os.Message
import com.galvidex.common.app.PingerApplication
import com.galvidex.common.net.requests.BaseUrlRequest
import org.json.JSONObject
import toothpick.Toothpick

/**
 * Reads the user's profile from the server (GET /1.0/my) and stores it through the app's
 * [GetProfileResultHandler].
 */
class GetProfile : BaseUrlRequest(1021, "/1.0/my") {

    override fun getAuthorisationLevel() = 4

    override fun getMethod() = "GET"

    override fun getScheme() = "https"

    override fun handleResponse(result: JSONObject, msg: Message) {
        // The profile goes on with the message too: its listeners read fields such as
        // isCompanyManagedAccount from it.
        msg.obj = result.optJSONObject("result")
        Toothpick.openScope(PingerApplication.getInstance())
            .getInstance(GetProfileResultHandler::class.java)
            .handleResult(msg.obj as JSONObject?)
    }
}
