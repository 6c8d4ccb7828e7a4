/*
 * Models purchase state as three subclasses, each defaulting stateValue to 0, 1 or 2.
 */
package app.billing2

sealed class PurchaseState {
    abstract val stateValue: Int

    data class Unspecified(override val stateValue: Int = 0) : PurchaseState()
    data class Purchased(override val stateValue: Int = 1) : PurchaseState()
    data class Pending(override val stateValue: Int = 2) : PurchaseState()
}
