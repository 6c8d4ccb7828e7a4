/*
 * Renders a settings row with a title above an editable multi-line text field whose text is held
 * by the caller. Each keystroke goes to onTextChanged, and the caller must pass the new text back
 * in as value, because the field only ever shows that parameter. When focus leaves after at least
 * one edit, onFocusLost gets the current value once, so callers can save on blur rather than on
 * every keystroke. The underline and the decoration box share one colors object.
 */
package com.galvidex.common.settings.composables

import androidx.annotation.StringRes
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvidex.base.ui.composables.SettingTitle
import com.galvidex.base.ui.theme.Theme

/**
 * The opt-in is needed because indicatorLine and TextFieldDecorationBox are experimental Material
 * APIs.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun EditableSetting(
    title: String,
    value: String = "",
    @StringRes hint: Int? = null,
    focusRequester: FocusRequester,
    onTextChanged: (String) -> Unit,
    onFocusLost: (String) -> Unit
) {
    val interactionSource = remember { MutableInteractionSource() }
    // The underline and the decoration box both reuse this object, so they draw with the same
    // theme palette.
    val colors = TextFieldDefaults.textFieldColors(
        textColor = Theme.colors.textPrimary,
        cursorColor = Theme.colors.accent,
        focusedIndicatorColor = Theme.colors.accent,
        unfocusedIndicatorColor = Theme.colors.border
    )
    // Set on every edit so onFocusLost only fires when the value was changed
    var valueAltered by remember { mutableStateOf(false) }

    // The title is also the test tag, so UI tests find each setting by its title text.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .padding(horizontal = 16.dp, vertical = 12.dp)
            .testTag(title),
        verticalArrangement = Arrangement.Center
    ) {

        SettingTitle(text = title)

        BasicTextField(
            value = value,
            onValueChange = {
                valueAltered = true
                onTextChanged(it)
            },
            modifier = with(TextFieldDefaults) {
                // The underline is added as a modifier because BasicTextField draws none of its
                // own.
                Modifier
                    .fillMaxWidth()
                    .indicatorLine(
                        enabled = true,
                        isError = false,
                        interactionSource = interactionSource,
                        colors = colors
                    )
            }
                .focusRequester(focusRequester)
                .onFocusChanged {
                    // Focus events with no edit before them are ignored, including the first
                    // unfocused event. For example, typing "a" then "b" sets the flag, blurring
                    // calls onFocusLost("ab") once, and focusing and blurring again without typing
                    // calls nothing.
                    if (!it.hasFocus && valueAltered) {
                        // value is the caller's latest text, so it holds the edits only if the
                        // caller recomposed with what onTextChanged delivered.
                        onFocusLost(value)
                        valueAltered = false
                    }
                },
            textStyle = LocalTextStyle.current.copy(
                color = Theme.colors.textPrimary,
                fontSize = 17.sp
            ),
            cursorBrush = SolidColor(Theme.colors.accent)
        ) { innerTextField ->
            val decorationInteractionSource = remember { MutableInteractionSource() }
            // Zero horizontal content padding keeps the text in line with the title.
            TextFieldDefaults.TextFieldDecorationBox(
                value = value,
                innerTextField = innerTextField,
                enabled = true,
                singleLine = false,
                visualTransformation = VisualTransformation.None,
                interactionSource = decorationInteractionSource,
                isError = false,
                label = null,
                placeholder = {
                    hint?.let {
                        // The hint text shows only while value is empty, and with a null hint the
                        // placeholder slot stays blank.
                        Text(
                            text = stringResource(id = it),
                            color = Theme.colors.placeholderText,
                            fontSize = 17.sp
                        )
                    }
                },
                leadingIcon = null,
                trailingIcon = null,
                colors = colors,
                contentPadding = PaddingValues(horizontal = 0.dp, vertical = 6.dp),
            )
        }
    }
}
