/*
 * Lazy log message; the server config is shown through its toString when invoked.
 */
package messaging.app

import messaging.app.n80

class ServerConfigUpdateFinishedLog(val serverConfig: n80) : () -> Any {
    override fun invoke(): Any = "Finishing updating server config to $serverConfig"
}
