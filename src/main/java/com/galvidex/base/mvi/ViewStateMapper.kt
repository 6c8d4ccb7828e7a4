/*
 * Contract for suspending code that maps a view state to a new one.
 */
package com.galvidex.base.mvi

interface ViewStateMapper<VIEWSTATE> {
    suspend fun reduce(viewState: VIEWSTATE): VIEWSTATE
}
