/*
 * Contract for accepting an AppForegroundHandler, which is registered on application resume.
 */
package com.galvidex.common.app.startup

interface ForegroundHandlerRegistry {
    fun registerForegroundHandler(handler: AppForegroundHandler)
}
