/*
 * Lets one pointer at a time drive gestures by reading every event in the Initial pass, before
 * child composables see it. The id of the claimed pointer lives in a local across loop iterations,
 * and each event's changes are folded against it.
 */
package com.galvidex.base.ui.composables.input

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import kotlinx.coroutines.coroutineScope

/**
 * Tracks the first pressed pointer and consumes the changes of any other pointer
 * while it stays down.
 */
fun Modifier.disableSplitMotionEvents(): Modifier =
    pointerInput(Unit) {
        coroutineScope {
            // -1L means no pointer is claimed, and the value carries over from one event to the
            // next.
            var currentId = -1L
            awaitPointerEventScope {
                while (true) {
                    // The fold can claim and consume within one event: with none claimed, ids 5
                    // and 7 pressing together claims 5 and consumes 7.
                    currentId = awaitPointerEvent(PointerEventPass.Initial)
                        .changes
                        .fold(currentId) { acc, pointerInputChange ->
                            when {
                                acc == -1L && pointerInputChange.pressed -> {
                                    pointerInputChange.id.value
                                }

                                // Releasing the claimed pointer frees the slot for the next
                                // pressed pointer.
                                acc == pointerInputChange.id.value && !pointerInputChange.pressed -> {
                                    -1L
                                }

                                pointerInputChange.id.value != acc && acc != -1L -> {
                                    pointerInputChange.consume()
                                    acc
                                }
                                else -> {
                                    acc
                                }
                            }
                        }
                }
            }
        }
    }
