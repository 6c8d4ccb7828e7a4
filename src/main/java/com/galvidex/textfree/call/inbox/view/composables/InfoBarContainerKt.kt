/*
 * Shows the first info item of the inbox state as an animated bar, hidden while a call is active,
 * and sends impression, CTA-click and dismiss events back through onIntent. The string from
 * buildInfoBarKey restarts the impression effect and tells AnimatedContent when a different bar
 * has arrived. The comparator picks the slide direction, and mapBsmPriority turns the item's
 * priority into the bar's PriorityLevel.
 */
package com.galvidex.textfree.call.inbox.view.composables

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.messaging4.BsmInfo
import app.queue.Priority
import com.galvidex.textfree.call.inbox.viewmodel.InboxIntent
import com.galvidex.textfree.call.inbox.viewmodel.InboxViewState
import com.galvidex.textfree.call.inbox.viewmodel.actions.InfoBarEvent

@Composable
fun InfoBarContainer(
    modifier: Modifier,
    inboxState: InboxViewState,
    onIntent: (InboxIntent) -> Unit
) {
    val showInfoBar = !inboxState.isActiveCall
    var currentInfoBar by remember { mutableStateOf<BsmInfo?>(null) }
    // This is reassigned on every recomposition, so it is always just the head of bsmInfoItems, or
    // null when the list is empty.
    currentInfoBar = inboxState.bsmInfoItems.firstOrNull()
    // Decides the slide direction when the shown info bar changes
    val comparator = compareBy<BsmInfo>({ it.priority.priorityInt }, { it.timeStamp })
    // This is null when there are no items or during an active call, and then nothing at all is
    // composed.
    val targetInfoBar = currentInfoBar?.takeIf { showInfoBar }
    if (targetInfoBar != null) {
        // The effect is keyed on the content string, so the impression is sent once per distinct
        // bar rather than on every recomposition. A bar that reappears after a call ends reports
        // again, because the effect had left composition.
        LaunchedEffect(buildInfoBarKey(infoBar = currentInfoBar)) {
            onIntent(
                InboxIntent.InfoBarUserActionIntent(
                    InfoBarEvent.INFO_BAR_IMPRESSION, targetInfoBar
                )
            )
        }
        AnimatedContent(
            targetState = targetInfoBar,
            modifier = modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp),
            transitionSpec = {
                if (comparator.compare(initialState, targetState) > 0) {
                    slideInHorizontally { it } togetherWith slideOutHorizontally { -it }
                } else {
                    slideInHorizontally { -it } togetherWith slideOutHorizontally { it }
                }
            },
            label = "InfoBarTransitionAnimation",
            contentKey = { infoBar -> buildInfoBarKey(infoBar) }
        ) { infoBar ->
            InfoBar(
                message = infoBar.message,
                ctaText = infoBar.ctaText,
                priority = mapBsmPriority(infoBar.priority),
                isDismissible = infoBar.isDismissible,
                isEnabled = !inboxState.isSelectionModeActive,
                onCTAClicked = {
                    onIntent(
                        InboxIntent.InfoBarUserActionIntent(
                            InfoBarEvent.INFO_BAR_ACTION_CLICKED, infoBar
                        )
                    )
                },
                onDismissClicked = {
                    onIntent(
                        InboxIntent.InfoBarUserActionIntent(
                            InfoBarEvent.INFO_BAR_CANCEL_CLICKED, infoBar
                        )
                    )
                })
        }
    }
}

/**
 * timeStamp is left out of the key, so two items that differ only in timeStamp count as the same
 * bar: they get no transition and no new impression.
 */
private fun buildInfoBarKey(infoBar: BsmInfo?): String {
    return infoBar?.let {
        "${it.backendId}_${it.accountId}_${it.message}_${it.ctaText}_${it.ctaUrl}_${it.priority}"
    } ?: ""
}

@Suppress("CyclomaticComplexMethod")
private fun mapBsmPriority(bsmInfoBSMPriority: Priority) = when (bsmInfoBSMPriority) {
    // HIGHEST maps to VERY_HIGH, VERY_HIGH shares HIGH with HIGH, and any unlisted value falls to
    // LOW.
    Priority.HIGHEST -> PriorityLevel.VERY_HIGH
    Priority.HIGH, Priority.VERY_HIGH -> PriorityLevel.HIGH
    Priority.MEDIUM -> PriorityLevel.MEDIUM
    Priority.LOW -> PriorityLevel.LOW
    else -> PriorityLevel.LOW
}
