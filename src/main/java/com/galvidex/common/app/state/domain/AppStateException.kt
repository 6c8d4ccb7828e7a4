/*
 * Declares a Throwable subclass with no message or cause of its own.
 */
package com.galvidex.common.app.state.domain

class AppStateException: Throwable()
