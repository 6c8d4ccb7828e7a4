/*
 * Draws a rounded card holding a single-line or multi-line text field, with optional slots above,
 * beside and below the input, plus an error line under the card. The composable owns no text: it
 * shows whatever the caller passes and reports every edit, clear tap and length-trimmed result
 * through one callback. Its only local state is whether the field has focus, and that controls the
 * clear icon. A non-null error both outlines the card in red and prints the message beneath it.
 */
package com.galvidex.base.ui.composables

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvidex.base.ui.theme.Theme
import com.galvidex.base.ui.theme.appFontFamily
import res.R

/**
 * The caller must write the new text back into currentlyEnteredText, or nothing typed will appear.
 * Defaults are evaluated on every call, so showClear follows the current text and turns false once
 * it becomes blank.
 */
@Composable
fun RoundedContentInputSection(
    modifier: Modifier = Modifier,
    @StringRes placeholderRes: Int? = null,
    currentlyEnteredText: String = "",
    errorText: String? = null,
    onTextChanged: (String) -> Unit,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    isMultiLine: Boolean = false,
    charLimit: Int = 0,
    showCharCount: Boolean = charLimit > 0,
    showClear: Boolean = !isMultiLine && !currentlyEnteredText.isBlank(),
    minHeight: Dp = 16.dp,
    testTag: String? = null,
    enabled: Boolean = true,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    leadingContent: (@Composable () -> Unit)? = null,
    extraContentBelowTextInput: (@Composable () -> Unit)? = null,
    extraContentAboveTextInput: (@Composable () -> Unit)? = null,
) {
    // Written only by the field's onFocusChanged handler and read only by the clear icon check, so
    // the icon hides as soon as focus leaves.
    var isFocused by remember { mutableStateOf(false) }

    // An error adds a border around the input card
    val borderedModifier = if (errorText == null) {
        Modifier
    } else {
        // Uses the same 8dp-corner shape as the card background, so the red outline traces the
        // card's rounded edge.
        Modifier.border(1.5.dp, Color.Red, MaterialTheme.shapes.small.copy(CornerSize(8.dp)))
    }

    Column(modifier = modifier) {
        Column(
            modifier = borderedModifier
                .fillMaxSize()
                .background(Theme.colors.cardBackground, MaterialTheme.shapes.small.copy(CornerSize(8.dp)))
        ) {
            // Slots sit inside the card column, so they share its background and any error border.
            extraContentAboveTextInput?.invoke()
            // Intrinsic max height makes the row as tall as its tallest child, giving the Box's
            // fillMaxSize a bounded height to fill.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Max),
                verticalAlignment = Alignment.CenterVertically
            ) {
                leadingContent?.invoke()
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = if (leadingContent != null) 0.dp else 12.dp, vertical = 14.dp)
                ) {
                    // Uses isEmpty, not isBlank, so a single space hides the placeholder; it is
                    // composed first and therefore drawn beneath the field.
                    if (placeholderRes != null && currentlyEnteredText.isEmpty()) {
                        Text(
                            text = stringResource(placeholderRes),
                            modifier = Modifier
                                .heightIn(min = minHeight)
                                .align(if (isMultiLine) Alignment.TopStart else Alignment.CenterStart),
                            color = Theme.colors.placeholderText,
                            fontSize = 16.sp
                        )
                    }
                    // The test tag falls back from testTag to the placeholder string, then to the
                    // label_name string.
                    BasicTextField(
                        value = currentlyEnteredText,
                        onValueChange = {
                            // A char limit of 0 means the text is not limited
                            if (charLimit == 0) {
                                onTextChanged(it)
                            } else {
                                // With charLimit 5, pasting "abcdefgh" reports "abcde", so the
                                // value never grows past the limit.
                                onTextChanged(it.substring(0, minOf(it.length, charLimit)))
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(end = 14.dp)
                            .heightIn(min = minHeight)
                            .align(if (isMultiLine) Alignment.TopStart else Alignment.CenterStart)
                            .onFocusChanged { isFocused = it.isFocused }
                            .testTag(testTag ?: stringResource(placeholderRes ?: R.string.label_name)),
                        enabled = enabled,
                        textStyle = TextStyle(
                            color = Theme.colors.inputText,
                            fontSize = 16.sp,
                            fontFamily = appFontFamily
                        ),
                        keyboardOptions = keyboardOptions,
                        keyboardActions = keyboardActions,
                        singleLine = !isMultiLine,
                        maxLines = if (isMultiLine) Int.MAX_VALUE else 1,
                        visualTransformation = visualTransformation,
                        cursorBrush = SolidColor(Theme.colors.primary)
                    )
                    // Tapping sends an empty string through the same callback, which then shows
                    // the placeholder again. With leading content it takes a 12dp end inset,
                    // because the Box has no horizontal padding in that case.
                    if (showClear && isFocused) {
                        Icon(
                            painter = painterResource(R.drawable.ic_clear),
                            contentDescription = "Clear Text",
                            modifier = Modifier
                                .padding(end = if (leadingContent != null) 12.dp else 0.dp)
                                .size(24.dp)
                                .clickable { onTextChanged("") }
                                .align(Alignment.CenterEnd)
                                .testTag("Clear_Text"),
                            tint = Theme.colors.iconTint
                        )
                    }
                    // Defaults to on only when a limit is set; the counter turns to the error
                    // colour once the length reaches the limit, e.g. "5/5".
                    if (showCharCount) {
                        // Counts the raw text, not the visually transformed text.
                        val length = currentlyEnteredText.length
                        Text(
                            text = "$length/$charLimit",
                            modifier = Modifier.align(Alignment.BottomEnd),
                            color = if (length >= charLimit) Theme.colors.error else Theme.colors.textSecondary,
                            fontSize = 11.sp
                        )
                    }
                }
            }
            extraContentBelowTextInput?.invoke()
        }
        // Placed outside the bordered card column, so the message sits below the red outline
        // rather than inside it.
        if (errorText != null) {
            Text(
                text = errorText,
                modifier = Modifier.padding(start = 12.dp, top = 2.dp),
                color = Theme.colors.error,
                fontSize = 10.sp
            )
        }
    }
}
