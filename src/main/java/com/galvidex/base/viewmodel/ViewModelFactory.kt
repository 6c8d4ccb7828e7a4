package com.galvidex.base.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Singleton
import toothpick.Scope
import toothpick.Toothpick

/**
 * A view model factory, it is the central place for instantiating view models.
 */
@Singleton
class ViewModelFactory @Inject constructor(
    private val app: Application
) : ViewModelProvider.Factory {

    /**
     * Opened on first create call, keyed by the application context, so every view model resolves
     * from the app-wide scope.
     */
    private val scope: Scope by lazy {
        Toothpick.openScope(app.applicationContext)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        scope.getInstance(modelClass)
}
