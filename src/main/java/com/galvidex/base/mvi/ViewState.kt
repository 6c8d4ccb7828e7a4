package com.galvidex.base.mvi

/**
 * Each VIEWSTATE should implement this interface.
 */
interface ViewState<VIEWSTATE>
