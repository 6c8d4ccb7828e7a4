/*
 * Singleton holding an injected ClientBuilder; it declares no members itself.
 */
package com.galvidex.pingerrestrequest.request.connectors

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ConnectorProvider @Inject constructor(
    private val clientBuilder: ClientBuilder,
)
