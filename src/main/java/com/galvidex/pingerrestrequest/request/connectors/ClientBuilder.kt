/*
 * Supplies the shared OkHttpClient from which connectors derive per-call clients.
 */
package com.galvidex.pingerrestrequest.request.connectors

import okhttp3.OkHttpClient

interface ClientBuilder {

    fun build(): OkHttpClient
}
