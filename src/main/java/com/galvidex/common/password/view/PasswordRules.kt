/*
 * Renders a password-rule checklist in Compose from a view model's state. PasswordRulesComponent
 * collects the view model's state and hands each snapshot to PasswordRules. PasswordRules draws
 * nothing unless the state is visible; otherwise it shows four fixed rules, and each rule picks a
 * ticked or unticked row from its own boolean. Ticked rows show a checkmark icon and a label in
 * the success color. Unticked rows show a bullet glyph and a label in the secondary text color.
 */
package com.galvidex.common.password.view

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.resources.StringIds
import app.resources2.ResDrawable

import com.galvidex.base.ui.theme.AileronFontFamily
import com.galvidex.base.ui.theme.Theme
import com.galvidex.common.password.presentation.PasswordRulesViewModel
import com.galvidex.common.password.presentation.PasswordRulesViewState

/**
 * Keeps state collection apart from drawing, so PasswordRules can be called directly with any
 * PasswordRulesViewState.
 */
@Composable
internal fun PasswordRulesComponent(
    viewModel: PasswordRulesViewModel,
) {
    // Until the view model's flow emits its first value, the rules render from its current value.
    val viewState by viewModel.viewState.collectAsState(initial = viewModel.viewState.value)
    PasswordRules(
        viewState = viewState,
    )
}

@Composable
internal fun PasswordRules(
    modifier: Modifier = Modifier,
    viewState: PasswordRulesViewState,
) {
    // When visible is false nothing is emitted and the modifier goes unused, so the checklist
    // takes no layout space at all.
    if (viewState.visible) {
        // The order of the calls below is the on-screen order of the rules, with 2dp between rows.
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            // Each rule ties one boolean of the state to one string; for example, has8Characters =
            // true draws this line as ticked.
            PasswordRule(
                stringResId = StringIds.at_least_8_characters,
                isPassed = viewState.has8Characters,
            )

            PasswordRule(
                stringResId = StringIds.at_least_1_upper_case_letter,
                isPassed = viewState.hasUpperCaseLetter,
            )

            PasswordRule(
                stringResId = StringIds.at_least_1_special_character,
                isPassed = viewState.hasSpecialCharacter,
            )

            PasswordRule(
                stringResId = StringIds.at_least_1_number,
                isPassed = viewState.hasAtLeast1Number,
            )
        }
    }
}

@Composable
private fun PasswordRule(
    modifier: Modifier = Modifier,
    isPassed: Boolean,
    @StringRes stringResId: Int,
) {
    // The ticked branch takes no colour argument because it always uses the success colour, while
    // the unticked branch lets the caller choose one.
    if (isPassed) {
        TickedPasswordRule(modifier = modifier, stringResId = stringResId)
    } else {
        // The single textColor is applied to both the bullet and the label, so they always match.
        UnTickedPasswordRule(
            modifier = modifier,
            stringResId = stringResId,
            textColor = Theme.colors.textSecondary,
        )
    }
}

@Composable
private fun TickedPasswordRule(
    modifier: Modifier = Modifier,
    @StringRes stringResId: Int,
) {
    // Only ticked rows carry the "checked rule" tag, so UI tests can tell passed rules from
    // unpassed ones by this tag alone.
    Row(
        modifier = modifier.testTag("checked rule"),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The null contentDescription makes the icon decorative, so accessibility services read
        // only the label text.
        Icon(
            modifier = Modifier
                .testTag("ic_check")
                .width(16.dp)
                .height(16.dp),
            painter = painterResource(id = ResDrawable.ic_checkmark),
            contentDescription = null,
            tint = Theme.colors.success,
        )

        // The 2dp start padding matches the unticked label's padding, which keeps the text aligned
        // in both states.
        Text(
            modifier = Modifier.padding(start = 2.dp),
            text = stringResource(id = stringResId),
            color = Theme.colors.success,
            fontSize = 12.sp,
            lineHeight = 16.sp,
            fontFamily = AileronFontFamily,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Start,
        )
    }
}

@Composable
private fun UnTickedPasswordRule(
    modifier: Modifier = Modifier,
    @StringRes stringResId: Int,
    textColor: Color,
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The bullet gets the same 16 by 16 box as the checkmark icon and is centred in it, so
        // labels start at the same x position whether or not a rule has passed.
        Text(
            modifier = Modifier
                .width(16.dp)
                .height(16.dp),
            text = stringResource(id = StringIds.round_bullet),
            color = textColor,
            fontSize = 12.sp,
            lineHeight = 16.sp,
            fontFamily = AileronFontFamily,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Companion.Center,
        )
        Text(
            modifier = Modifier.padding(start = 2.dp),
            text = stringResource(id = stringResId),
            color = textColor,
            fontSize = 12.sp,
            lineHeight = 16.sp,
            fontFamily = AileronFontFamily,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Start,
        )
    }
}
