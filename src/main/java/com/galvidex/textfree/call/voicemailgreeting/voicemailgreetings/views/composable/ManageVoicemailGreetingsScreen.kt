/*
 * Renders the voicemail greeting management screen from a view model's state flow and turns taps
 * into intents sent back to that view model. ManageVoicemailGreetingsScreen collects the state and
 * passes it, with the view model's sendIntent, to a stateless composable. That composable draws a
 * section header, an add-greeting action and a lazy list of greeting rows. Each row shows a radio
 * button for whether the greeting is active, its label and, for greetings not marked hidden, an
 * icon. The inner composables take only state and a callback, so every change to the screen goes
 * through the view model.
 */
package com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.views.composable

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.resources.StringIds
import app.resources2.ResDrawable
import com.galvidex.base.ui.theme.AileronFontFamily
import com.galvidex.base.ui.theme.Theme
import com.galvidex.textfree.call.beans.Greeting
import com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.presentation.VoicemailGreetingsIntent
import com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.presentation.VoicemailGreetingsViewModel
import com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.presentation.VoicemailGreetingsViewState

@Composable
fun ManageVoicemailGreetingsScreen(viewModel: VoicemailGreetingsViewModel) {
    // collectAsState recomposes the screen each time stateFlow emits, starting from the flow's
    // current value, so viewState always holds the latest emission.
    val viewState by viewModel.stateFlow.collectAsState()
    ManageVoicemailGreetingsCompose(
        viewState = viewState,
        onIntent = viewModel::sendIntent,
    )
}


/**
 * Everything this draws comes from viewState and every interaction leaves through onIntent, so a
 * new state from the caller is the only way the list changes.
 */
@Composable
fun ManageVoicemailGreetingsCompose(
    viewState: VoicemailGreetingsViewState,
    onIntent: (VoicemailGreetingsIntent) -> Unit
) {
    Column(modifier = Modifier.fillMaxHeight()) {
        // The header string is upper-cased at render time, so the resource itself can stay in
        // normal case.
        Text(
            text = stringResource(StringIds.voicemail_greetings).uppercase(),
            color = Theme.colors.textSecondary,
            textAlign = TextAlign.Start,
            fontSize = 13.sp,
            fontFamily = AileronFontFamily,
            fontWeight = FontWeight.Normal,
            modifier = Modifier
                .padding(start = 16.dp, top = 23.dp, end = 24.dp, bottom = 9.dp),
        )

        // A startIndent of 0 makes this divider span the full width, unlike the 16dp-indented
        // dividers between list rows.
        Divider(color = Theme.colors.separator, startIndent = 0.dp)

        Text(
            text = stringResource(StringIds.add_custom_greeting),
            color = Theme.colors.primary,
            textAlign = TextAlign.Left,
            fontSize = 16.sp,
            fontFamily = AileronFontFamily,
            fontWeight = FontWeight.Medium,
            modifier = Modifier
                .padding(start = 16.dp, top = 16.dp, end = 24.dp, bottom = 16.dp)
                .clickable {
                    onIntent(
                        VoicemailGreetingsIntent.GreetingsLoaded(
                            viewState.voicemailGreetings
                        )
                    )
                }
                .testTag("AddCustomGreeting")
                .semantics { contentDescription = "Add greeting" }
        )


        Divider(color = Theme.colors.separator, startIndent = 0.dp)

        LazyColumn(
            modifier = Modifier.testTag("GreetingsList")

        ) {
            // The index from itemsIndexed is ignored and no key is given, so rows are keyed by
            // position; an empty greeting list shows no rows and no dividers.
            itemsIndexed(viewState.voicemailGreetings) { _, item ->
                VoicemailGreetingItemCompose(
                    voicemailGreeting = item,
                    onIntent = { onIntent(it) }
                )
                // Each row is followed by its own divider, so the last row also has one beneath
                // it.
                Divider(color = Theme.colors.separator, startIndent = 16.dp)

            }
        }

    }

}


/**
 * Draws one greeting as a 48dp row; tapping the row and tapping its radio button both send
 * SelectGreeting with the same greeting, leaving the change of active greeting to the view model.
 */
@Composable
private fun VoicemailGreetingItemCompose(
    voicemailGreeting: Greeting,
    onIntent: (VoicemailGreetingsIntent) -> Unit
) {
    // Padding comes before clickable, so the 16dp side margins lie outside the touch area, while
    // the 48dp height applies inside it.
    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .clickable {
                onIntent(VoicemailGreetingsIntent.SelectGreeting(voicemailGreeting))
            }
            .height(48.dp)
            .semantics { testTag = "GreetingRowItem" },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A greeting with a null or blank label still gets the clickable 48dp row, but with no
        // radio button, text or icon inside it.
        if (!voicemailGreeting.label.isNullOrBlank()) {
            // The fixed 24dp box sets the radio button's footprint, so labels start at the same
            // offset in every row.
            Box(modifier = Modifier.size(24.dp)) {
                RadioButton(
                    modifier = Modifier.Companion
                        .testTag("RadioButton"),
                    colors = RadioButtonDefaults.colors(
                        selectedColor = Theme.colors.primary,
                        unselectedColor = Theme.colors.textTertiary
                    ),
                    selected = voicemailGreeting.isActive,
                    onClick = {
                        onIntent(VoicemailGreetingsIntent.SelectGreeting(voicemailGreeting))
                    }
                )
            }

            // The non-null assertion relies on the check above having excluded a null label;
            // weight(1f) gives the label the space between radio button and icon, cut to one line.
            Text(
                text = voicemailGreeting.label!!,
                color = Theme.colors.textPrimary,
                fontSize = 16.sp,
                maxLines = 1,
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .weight(1f)
                    .semantics {
                        contentDescription = voicemailGreeting.label
                    })
            // Hidden greetings get no icon, so their weighted label extends to the row's end.
            if (!voicemailGreeting.isHidden) {

                Icon(
                    painter = painterResource(ResDrawable.ic_edit),
                    contentDescription = "Edit Greeting",
                    tint = Theme.colors.primaryVariant,
                    modifier = Modifier
                        .clickable {
                            onIntent(VoicemailGreetingsIntent.DeleteGreeting(voicemailGreeting))
                        }
                        .size(24.dp),
                )
            }
        }
    }
}
