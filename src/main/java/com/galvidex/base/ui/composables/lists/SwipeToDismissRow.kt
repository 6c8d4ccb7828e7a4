@file:OptIn(ExperimentalMaterialApi::class)

package com.galvidex.base.ui.composables.lists

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.DismissDirection
import androidx.compose.material.DismissState
import androidx.compose.material.DismissValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FractionalThreshold
import androidx.compose.material.Icon
import androidx.compose.material.SwipeToDismiss
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvidex.base.ui.theme.Theme
import com.galvidex.base.ui.theme.appFontFamily
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * This composable represents a single list item that can be swiped and dismissed.
 *
 * @param modifier The [Modifier] that will be applied to the composable.
 * @param item The single source of truth data of type [T].
 * @param onSwiped A lambda to be invoked after the row has been swiped.
 * @param enabled Whether swiping is enabled, default is true.
 * @param animationDispatcher The dispatcher on which the delayed swipe handling runs.
 * @param actualRow The concrete row that will be used for the list item.
 */
@Composable
fun <T> SwipeToDismissRow(
    modifier: Modifier = Modifier,
    item: ListItem<T>,
    onSwiped: (ListItem<T>) -> Unit,
    enabled: Boolean = true,
    animationDispatcher: CoroutineDispatcher = Dispatchers.Main,
    actualRow: @Composable () -> Unit
) {
    // Latest data item, read by the delayed swipe handling
    val currentItem = rememberUpdatedState(item)

    val scope = rememberCoroutineScope()

    // On toggle, we want to trigger recomposition
    // Actual swipe toggle value gets updated in the dismiss state's confirmStateChange, after the animation has completed
    val onSwipeToggled = remember(currentItem.value.key) { mutableStateOf(false) }

    // Returning false when disabled, or for Default, keeps the row in place. A dismiss is
    // confirmed at once, and onSwiped runs only after the delay.
    val currentEnabled = rememberUpdatedState(enabled)
    val confirmStateChange = { dismissValue: DismissValue ->
        val markedAsDismissed = currentEnabled.value && dismissValue != DismissValue.Default

        if (markedAsDismissed) {
            // The scope belongs to this composition, so leaving it within 300 ms cancels the job
            // and onSwiped is never called.
            scope.launch(animationDispatcher) {
                // Animation delay
                delay(300)
                // The DismissState keeps the lambda from when it was created, so the item is read
                // from currentItem here rather than from item.
                onSwiped(currentItem.value)

                // Toggle
                onSwipeToggled.value = !onSwipeToggled.value
            }
        }

        markedAsDismissed
    }

    // Without adding the item key to remember, the dismiss state does not get updated on data refresh
    // Without adding the [onSwipeToggled.value] to remember, the dismiss state does not get updated on custom toggle
    val dismissState = remember(currentItem.value.key, onSwipeToggled.value) {
        // Every new state starts at Default, so after the toggle the row reappears unswiped if the
        // item is still listed.
        DismissState(
            DismissValue.Default,
            confirmStateChange = confirmStateChange
        )
    }

    // With a 0.75 threshold, a 400 dp wide row must be dragged about 300 dp before release
    // dismisses it.
    SwipeToDismiss(
        state = dismissState,
        modifier = modifier.fillMaxWidth(),
        dismissThresholds = { FractionalThreshold(0.75f) },
        background = { Background(dismissState, currentItem.value.itemPlacement) },
        dismissContent = { actualRow() }
    )
}

@Composable
private fun Background(
    dismissState: DismissState,
    swipeOption: SwipeOption
) {
    // A null direction means the row is not being dragged, so nothing is drawn behind it.
    val direction = dismissState.dismissDirection ?: return

    // The option sits on the side the drag uncovers, and the when covers both directions with no
    // else.
    val alignment = when (direction) {
        DismissDirection.StartToEnd -> Alignment.CenterStart
        DismissDirection.EndToStart -> Alignment.CenterEnd
    }

    AlignedSwipeOption(
        alignment = alignment,
        swipeOption = swipeOption
    )
}

@Composable
private fun AlignedSwipeOption(
    alignment: Alignment,
    swipeOption: SwipeOption
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = Theme.colors.swipeOptionBackground)
            .padding(horizontal = 16.dp),
        contentAlignment = alignment
    ) {
        Column(
            modifier = Modifier.wrapContentSize(),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // No content description, since the text below it names the option.
            Icon(
                painter = painterResource(swipeOption.iconRes),
                contentDescription = null,
                tint = Theme.colors.onSwipeOption
            )
            Text(
                text = stringResource(swipeOption.titleRes),
                style = TextStyle(
                    color = Theme.colors.onSwipeOption,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = appFontFamily
                )
            )
        }
    }
}
