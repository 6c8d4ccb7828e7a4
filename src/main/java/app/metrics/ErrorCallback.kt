/*
 * Receives an error's source, its throwable, three texts and a flag.
 */
package app.metrics

interface ErrorCallback {

    fun onError(source: Any?, throwable: Throwable?, message: String?, detail: String?, extra: String?, flag: Boolean);

}
