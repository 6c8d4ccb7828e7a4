/*
 * Hosts the audio-message composable inside an existing ComposeView and wraps it in BaseTheme. The
 * view model, controller and date utils are passed straight through to
 * AudioMessageContentCreationComponent. Call this once the view and the lifecycle owner exist,
 * because the composition's disposal is tied to that owner.
 */
package com.galvidex.textfree.call.conversation.contentcreation.view.composables.audioMessages

import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.LifecycleOwner
import com.galvidex.base.ui.theme.BaseTheme
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AudioMessageViewModel
import com.galvidex.textfree.call.util.AudioMessageController
import com.galvidex.utilities.date.PingerDateUtils

internal object AudioMessageComposeViewWrapper {

    fun setContent(
        composeView: ComposeView,
        audioMessageViewModel: AudioMessageViewModel,
        audioMessageController: AudioMessageController,
        pingerDateUtils: PingerDateUtils,
        lifecycleOwner: LifecycleOwner,
    ) {
        composeView.apply {
            // The composition is disposed only when lifecycleOwner is destroyed, not when the view
            // detaches from its window, so it survives detach and reattach while the owner is
            // alive.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(lifecycleOwner))
            setContent {
                BaseTheme {
                    AudioMessageContentCreationComponent(
                        audioMessageViewModel,
                        pingerDateUtils,
                        audioMessageController,
                    )
                }
            }
        }
    }
}
