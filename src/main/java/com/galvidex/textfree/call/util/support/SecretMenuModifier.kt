/*
 * Adds a press-and-hold gesture to a composable: a down event starts a coroutine that waits and
 * then passes the fast-screen flag to the support navigation callback, and an up or cancel event
 * cancels that coroutine. The deferred job is held in remembered state so that a release can reach
 * the job its press started.
 */
package com.galvidex.textfree.call.util.support

import android.annotation.SuppressLint
import android.view.MotionEvent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.platform.LocalContext
import app.ads2.AdsIntents
import com.galvidex.base.providers.LocalDispatcherProvider
import com.galvidex.textfree.call.app.TFApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import navigation.BooleanCallback

@SuppressLint("ComposeModifierComposed")
@OptIn(ExperimentalComposeUiApi::class)
fun Modifier.enableSecretMenu(
    supportNavigation: BooleanCallback,
): Modifier = then(
    Modifier.composed {
        val isTFApplication = LocalContext.current.applicationContext is TFApplication
        // The flag is read only when the application context is TFApplication; otherwise it is
        // false.
        val fastSupportScreenEnabled = if (isTFApplication) AdsIntents.isAdDebugAccessEnabled() else false
        val dispatcher = LocalDispatcherProvider.current.dispatcher
        var job by remember { mutableStateOf<Deferred<Unit>?>(null) }
        this.pointerInteropFilter {
            when (it.action) {
                MotionEvent.ACTION_DOWN -> {
                    job = CoroutineScope(dispatcher).async {
                        // With the flag set, the callback runs at once; otherwise the press must
                        // last 5000 ms, so a release after 3000 ms cancels the job first.
                        delay(if (fastSupportScreenEnabled) 0 else 5000)
                        if (isActive) {
                            supportNavigation.onResult(fastSupportScreenEnabled)
                        }
                    }
                }

                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    job?.cancel()
                    job = null
                }
            }
            // Every event is consumed, whatever its action.
            true
        }
    }
)
