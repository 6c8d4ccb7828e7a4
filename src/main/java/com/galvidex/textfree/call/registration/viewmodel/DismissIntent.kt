/*
 * A singleton ViewIntent with no data, so every dismiss request is the same instance.
 */
package com.galvidex.textfree.call.registration.viewmodel

object DismissIntent : ViewIntent()
