/*
 * Carries an AdServerConnectResponse in a RequestError subtype, so it can be used wherever a
 * RequestError is expected.
 */
package com.galvidex.pingerrestrequest.adserverconnect.model

import app.network.error.RequestError

class AdServerConnectNetworkResponse(val data: AdServerConnectResponse) : RequestError()
