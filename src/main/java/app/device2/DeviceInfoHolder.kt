/*
 * Declares DeviceInfoHolder, a singleton object with no members or state.
 */
package app.device2

object DeviceInfoHolder
