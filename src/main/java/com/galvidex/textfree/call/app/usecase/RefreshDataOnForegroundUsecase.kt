/*
 * Refreshes data on foreground by calling the update-data listener once per refreshData call.
 */
package com.galvidex.textfree.call.app.usecase

import listeners.UpdateDataListener
import toothpick.InjectConstructor

@InjectConstructor
class RefreshDataOnForegroundUsecase(
    private val updateDataListener: UpdateDataListener
) {

    fun refreshData() {
        updateDataListener.onUpdateData()
    }

}
