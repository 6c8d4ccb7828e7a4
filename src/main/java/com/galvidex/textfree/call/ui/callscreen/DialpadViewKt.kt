/*
 * Draws a phone dialpad in Compose and reports key presses to the caller. DialpadView asks
 * DialpadKeyModel for four rows of keys for the current context and stacks them at equal height.
 * DialpadRow spreads each row's keys evenly, and DialpadKey shows a key's main label above its
 * letters and turns taps and long presses into callbacks that carry a string and a DTMFTone.
 * Labels are platform TextViews hosted through AndroidView, so they can use the platform's uniform
 * auto-sizing. The colors and both callbacks pass unchanged from DialpadView down to every key.
 */
package com.galvidex.textfree.call.ui.callscreen

import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.res.ResourcesCompat
import com.galvidex.base.ui.theme.Theme
import com.galvidex.voice.DTMFTone
import app.resources2.ResFont
import app.resources.StringIds

/**
 * Shows a single-line label that a TextView shrinks or grows, in whole-sp steps between
 * minTextSizeSp and maxTextSizeSp, to fit the space its modifier gives it.
 */
@Composable
private fun AutoSizeText(
    text: String,
    minTextSizeSp: Int,
    maxTextSizeSp: Int,
    modifier: Modifier = Modifier,
    color: Color = Color.Black,
    textGravity: Int = Gravity.CENTER,
    letterSpacingEm: Float = 0.12f,
    font: Int = ResFont.aileron
) {
    // The factory runs only when the TextView is created, so gravity, size range, spacing, font
    // and color are fixed then. Only text is pushed again, by update, on each recomposition.
    AndroidView(
        factory = { context ->
            TextView(context, null).apply {
                gravity = textGravity
                // The step of 1 in SP units lets a main key label take any whole size from 25 to
                // 36 sp.
                setAutoSizeTextTypeUniformWithConfiguration(
                    minTextSizeSp,
                    maxTextSizeSp, 1, TypedValue.COMPLEX_UNIT_SP
                )
                setLetterSpacing(letterSpacingEm)
                // Turning off font padding removes the extra space above and below the glyphs, so
                // the two labels of a key sit close to the line where their areas meet.
                includeFontPadding = false
                // font must be a font resource id, since it is resolved through
                // ResourcesCompat.getFont.
                typeface = ResourcesCompat.getFont(context, font)
                setTextColor(color.toArgb())
            }
        },
        modifier = modifier,
        update = { textView ->
            textView.text = text
        }
    )
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun DialpadKey(
    modifier: Modifier,
    dialpadKeyModel: DialpadKeyModel,
    bigKeysTextColor: Color,
    smallKeysTextColor: Color,
    onKeyPressed: (String, DTMFTone) -> Unit,
    onKeyLongPressed: (String, DTMFTone) -> Unit
) {
    // Remembered so the same interaction source, and with it the ripple state, lasts across
    // recompositions.
    val interactionSource = remember { MutableInteractionSource() }

    // The spoken description is built from a string resource with the key and its long-press key
    // filled in.
    val keyContentDescription = stringResource(
        StringIds.content_description_key,
        dialpadKeyModel.key,
        dialpadKeyModel.longPressKey
    )

    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = modifier.semantics {
            contentDescription = keyContentDescription
        }.testTag(dialpadKeyModel.key).fillMaxHeight()
            .combinedClickable(
                interactionSource = interactionSource,
                indication = ripple(
                    bounded = false,
                    radius = 32.dp
                ),
                onLongClick = {
                    if (dialpadKeyModel.hasLongPressKey) {
                        // A key with a long-press alternative reports that alternative to
                        // onKeyLongPressed, but with the key's own tone.
                        onKeyLongPressed(dialpadKeyModel.longPressKey, dialpadKeyModel.tone)
                    } else {
                        // A key without one treats a long press as a normal tap and reports it to
                        // onKeyPressed.
                        onKeyPressed(dialpadKeyModel.key, dialpadKeyModel.tone)
                    }
                },
                onClick = {
                    onKeyPressed(dialpadKeyModel.key, dialpadKeyModel.tone)
                }
            ).padding(bottom = 8.dp),
    ) {
        // Weights of 75 and 25 split the key's height 3:1. The main label sits at the bottom of
        // its area and the letters at the top of theirs, so the two meet near the middle.
        AutoSizeText(
            text = dialpadKeyModel.key,
            minTextSizeSp = 25,
            maxTextSizeSp = 36,
            modifier = Modifier.weight(75f)
                .fillMaxWidth(),
            color = bigKeysTextColor,
            textGravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        )
        // The letters use the model's own font and a smaller 8 to 12 sp range.
        AutoSizeText(
            text = dialpadKeyModel.letters,
            minTextSizeSp = 8,
            maxTextSizeSp = 12,
            modifier = Modifier.weight(25f)
                .fillMaxWidth(),
            color = smallKeysTextColor,
            textGravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL,
            letterSpacingEm = 0.12f,
            font = dialpadKeyModel.lettersFont
        )
    }
}

@Composable
private fun DialpadRow(
    modifier: Modifier,
    dialpadModels: List<DialpadKeyModel>,
    bigKeysTextColor: Color,
    smallKeysTextColor: Color,
    onKeyPressed: (String, DTMFTone) -> Unit,
    onKeyLongPressed: (String, DTMFTone) -> Unit
) {
    // Keys keep their left-to-right order regardless of the locale's layout direction.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        // Every key gets weight 1f, so the keys share the row's width equally and fill all of it.
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.SpaceEvenly,
            modifier = modifier.fillMaxWidth()
        ) {
            // Keys appear from left to right in the order of the list.
            dialpadModels.forEach {
                DialpadKey(
                    modifier = Modifier.weight(1f),
                    dialpadKeyModel = it,
                    bigKeysTextColor = bigKeysTextColor,
                    smallKeysTextColor = smallKeysTextColor,
                    onKeyPressed = onKeyPressed,
                    onKeyLongPressed = onKeyLongPressed
                )
            }
        }
    }
}

@Composable
fun DialpadView(
    modifier: Modifier = Modifier,
    bigKeysTextColor: Color = Theme.colors.textPrimary,
    smallKeysTextColor: Color = Theme.colors.textSecondary,
    onKeyPressed: (String, DTMFTone) -> Unit,
    onKeyLongPressed: (String, DTMFTone) -> Unit
) {
    Column(
        modifier = modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // The rows are fetched again from DialpadKeyModel with this context on every
        // recomposition.
        val context = LocalContext.current

        val firstRow = DialpadKeyModel.firstRow(context)
        val secondRow = DialpadKeyModel.secondRow(context)
        val thirdRow = DialpadKeyModel.thirdRow(context)
        val fourthRow = DialpadKeyModel.fourthRow(context)

        // Each row has weight 1f, so the four rows split the dialpad's height into quarters.
        DialpadRow(
            modifier = Modifier.weight(1f),
            dialpadModels = firstRow,
            bigKeysTextColor = bigKeysTextColor,
            smallKeysTextColor = smallKeysTextColor,
            onKeyPressed = onKeyPressed,
            onKeyLongPressed = onKeyLongPressed
        )
        DialpadRow(
            modifier = Modifier.weight(1f),
            dialpadModels = secondRow,
            bigKeysTextColor = bigKeysTextColor,
            smallKeysTextColor = smallKeysTextColor,
            onKeyPressed = onKeyPressed,
            onKeyLongPressed = onKeyLongPressed
        )
        DialpadRow(
            modifier = Modifier.weight(1f),
            dialpadModels = thirdRow,
            bigKeysTextColor = bigKeysTextColor,
            smallKeysTextColor = smallKeysTextColor,
            onKeyPressed = onKeyPressed,
            onKeyLongPressed = onKeyLongPressed
        )
        // The fourth row is the bottom row, and it gets the same colors and callbacks as the rows
        // above it.
        DialpadRow(
            modifier = Modifier.weight(1f),
            dialpadModels = fourthRow,
            bigKeysTextColor = bigKeysTextColor,
            smallKeysTextColor = smallKeysTextColor,
            onKeyPressed = onKeyPressed,
            onKeyLongPressed = onKeyLongPressed
        )
    }
}
