/*
 * Renders a developer-flag settings list: a search field on top, then up to three category
 * sections built from the given flag values. Each row shows a flag's title, an optional
 * description and a switch. ReleaseFlagsControlsScreen owns the LazyColumn and calls
 * DevFlagByCategory once per category, which filters the list and emits a header plus
 * DevFlagSwitch rows. A toggle goes back out through onItemChanged with the flag and its requested
 * state. The screen keeps no state of its own, so the caller must pass updated values for a switch
 * to move.
 */
package com.galvidex.textfree.call.supportmenu.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvidex.base.ui.composables.RoundedContentInputSection
import com.galvidex.base.ui.composables.switchColors
import com.galvidex.base.ui.theme.Theme
import com.galvidex.common.store.preferences.flag.DevFlag
import app.resources.StringIds

// Adds a category header and one switch per matching flag; nothing is added when no flag matches.
private fun LazyListScope.DevFlagByCategory(
    items: List<DevFlagValue>,
    categoryTitle: String,
    filter: (DevFlagValue) -> Boolean,
    onItemChange: (DevFlag, Boolean) -> Unit
) {
    // Each category call filters the full list on its own; for example, with two Release flags and
    // no Experimental flags, only the Release header and its two rows are emitted.
    val filteredItems = items.filter(filter)
    if (filteredItems.isNotEmpty()) {
        item {
            Text(
                text = categoryTitle,
                modifier = Modifier.padding(top = 32.dp, bottom = 8.dp),
                color = Theme.colors.textPrimary,
            )
        }
        items(filteredItems) { item ->
            DevFlagSwitch(devFlagValue = item, onSwitchClicked = { isActive ->
                onItemChange(item.devFlag, isActive)
            })
        }
    }
}

@Composable
fun DevFlagSwitch(
    devFlagValue: DevFlagValue,
    onSwitchClicked: (Boolean) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .clickable { onSwitchClicked(!devFlagValue.isActive) }
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier.weight(1f),
        ) {
            // Jira ticket
            Text(
                text = devFlagValue.devFlag.jiraTicket,
                modifier = Modifier.padding(top = 2.dp),
                color = Theme.colors.textSecondary,
                fontSize = 13.sp,
            )

            // Add flag name
            Text(
                text = devFlagValue.devFlag.title,
                color = Theme.colors.textPrimary,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
            )

            // Flag description, shown only when not blank
            val internalDescription = devFlagValue.devFlag.description
            // Blank covers empty text and text of only whitespace, so a description made of spaces
            // adds no extra line and no top padding.
            val internalDescriptionText =
                if (internalDescription.isBlank()) null else internalDescription
            internalDescriptionText?.let {
                Text(
                    text = devFlagValue.devFlag.description,
                    modifier = Modifier.padding(top = 2.dp),
                    color = Theme.colors.textSecondary,
                    fontSize = 13.sp,
                )
            }
        }
        Switch(
            checked = devFlagValue.isActive,
            onCheckedChange = onSwitchClicked,
            modifier = Modifier.padding(start = 4.dp),
            enabled = true,
            colors = switchColors(),
        )
    }
}

@Composable
fun ReleaseFlagsControlsScreen(
    flags: List<DevFlagValue>,
    searchText: String,
    onSearchTextChanged: (String) -> Unit,
    onItemChanged: (DevFlag, Boolean) -> Unit
) {
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
    ) {
        // The search field sits in the list's first item, so it scrolls away with the flags. This
        // screen only shows and reports searchText and does not narrow flags by it, so any search
        // filtering must already be applied to flags.
        item {
            Column(modifier = Modifier.fillMaxWidth()) {
                RoundedContentInputSection(
                    Modifier
                        .fillMaxWidth()
                        .padding(vertical = 2.dp),
                    StringIds.search,
                    searchText,
                    onTextChanged = onSearchTextChanged,
                )
            }
        }
        // The order of these calls sets the section order: Release, then Experimental, then QA. A
        // flag of any other DevFlag type appears in no section.
        DevFlagByCategory(flags, "Release Flags", { it.devFlag is DevFlag.Release }, onItemChanged)
        DevFlagByCategory(flags, "Experimental Flags", { it.devFlag is DevFlag.Experimental }, onItemChanged)
        DevFlagByCategory(flags, "QA Testing Flags", {
            // The type check smart-casts it.devFlag to DevFlag.QA, which makes isAvailable
            // readable. QA flags whose isAvailable is false are hidden, unlike flags in the other
            // two categories.
            it.devFlag is DevFlag.QA && it.devFlag.isAvailable
        }, onItemChanged)
    }
}
