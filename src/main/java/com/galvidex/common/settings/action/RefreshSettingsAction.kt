/*
 * Reloads the settings rows on the IO dispatcher while a second coroutine on the main dispatcher
 * drives the loading indicator. Both coroutines run in the view model's scope, so `execute`
 * returns as soon as they are started and never waits for the load. The indicator coroutine shares
 * the `async` job and shows loading only if that job is still active after 150 ms. Once shown, the
 * indicator stays up at least 400 ms after the load ends.
 */
package com.galvidex.common.settings.action

import androidx.lifecycle.viewModelScope
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.settings.SettingsActions
import com.galvidex.common.settings.viewmodel.BaseSettingsViewModel
import com.galvidex.common.settings.viewmodel.SettingsAction
import java.util.concurrent.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger2

internal class RefreshSettingsAction(
    private val analytics: AnalyticsLogger2,
    private val getSettingsViewItems: SettingsActions,
    private val viewModel: BaseSettingsViewModel,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
) : SuspendTask {

    override suspend fun execute() {
        // The load is timed by an analytics trace and its result replaces the entire view state
        // through `reduceState`.
        val job = viewModel.viewModelScope.async(coroutineDispatcherProvider.ioDispatcher) {
            val trace = analytics.startTrace(AnalyticsLogger2.AnalyticType.CLIENT, "getSettingsViewItems").start()
            val newState = getSettingsViewItems.load()
            viewModel.reduceState { newState }
            trace.stop()
        }
        viewModel.viewModelScope.launch(coroutineDispatcherProvider.mainDispatcher) {
            // The loading indicator is only shown if the refresh is still running after this delay.
            delay(FORCE_ANIMATION_MILLIS)

            // A load that finishes within 150 ms never shows the indicator at all.
            if (!job.isActive) {
                return@launch
            }
            viewModel.sendCommand(SettingsAction.ShowLoading(true))
            try {
                // `await` rethrows the load's failure, but the `finally` block still runs and
                // hides the indicator.
                job.await()
            } catch (exception: CancellationException) {
                Logger2.log(exception, "loading task cancelled")
            } finally {
                // For example, a 200 ms load shows the indicator at 150 ms and hides it at about
                // 600 ms, so it never just flashes.
                delay(ANIMATION_TIME_MILLIS)
                viewModel.sendCommand(SettingsAction.ShowLoading(false))
            }
        }
    }

    companion object {
        private const val FORCE_ANIMATION_MILLIS = 150L
        private const val ANIMATION_TIME_MILLIS = 400L
    }
}
