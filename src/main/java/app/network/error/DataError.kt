/*
 * A request error that carries any response payload and prints that payload as its text.
 */
package app.network.error

open class DataError(val responseData: Any) : RequestError() {

    override fun toString(): String = responseData.toString()
}
