/*
 * Holds two prebuilt composable lambdas for conversation items: one draws an error mark, the other
 * draws the unsupported-media notice as text in the theme's error base color. Each lambda reads
 * its change flags and the composer's skipping state to decide between skipping to the group end
 * and emitting content. When it emits content, it runs between a trace start and end, and only
 * while tracing is in progress.
 */
package com.galvidex.textfree.call.conversation.view

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.graphics.Color
import com.galvidex.base.ui.theme.Theme
import com.galvidex.common.conversation.compose.ErrorMark
import com.galvidex.common.conversation.compose.messagecontent.TextMessageContent
import app.resources.StringIds
import textresources.StringResolver

object ConversationItemComposables {

    /**
     * Emits content unless the masked flags (changed and 0xb) equal 0x2 and the composer is
     * skipping; only in that case does it skip.
     */
    val contentLambda: (Composer, Int) -> Unit = composableLambdaInstance(
        618032334,
        false
    ) { composer: Composer, changed: Int ->
        if (changed and 0xb != 0x2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    618032334,
                    changed,
                    -1,
                    "com.galvidex.textfree.call.conversation.view.ComposableSingletons\$ConversationItemProviderKt.lambda-1.<anonymous> (ConversationItemProvider.kt:180)"
                )
            }
            // The click callback passed to the error mark is empty, so the mark reacts to nothing.
            ErrorMark({}, composer, 6)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    } as (Composer, Int) -> Unit

    val unsupportedMediaLambda: (Color, Composer, Int) -> Unit = composableLambdaInstance(
        -1448791484,
        false
    ) { _: Color, composer: Composer, changed: Int ->
        if (changed and 0x51 == 0x10 && composer.skipping) {
            // Reached only when changed and 0x51 equals 0x10 and the composer is skipping; the
            // Color argument is never read, even when content is drawn.
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1448791484,
                    changed,
                    -1,
                    "com.galvidex.textfree.call.conversation.view.ComposableSingletons\$ConversationItemProviderKt.lambda-2.<anonymous> (ConversationItemProvider.kt:185)"
                )
            }
            // The message text is resolved through the composer, so it is read again whenever this
            // lambda recomposes.
            TextMessageContent(
                StringResolver.resolve(
                    StringIds.unsupported_media_received_conversation,
                    composer,
                    0x0
                ),
                Theme.INSTANCE.getColors(
                    composer,
                    Theme.`$stable`
                ).getErrorBaseColor(),
                null,
                null,
                null,
                composer,
                0x0,
                0x1c
            )
            // Mirrors the trace start above so that begin and end events stay paired.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    } as (Color, Composer, Int) -> Unit
}
