/*
 * Renders a developer test screen whose buttons each open a sample dialog, so dialog styles can be
 * checked by hand. The first two buttons build dialogs through the injected DialogHelper and
 * attach them to the supplied FragmentManager. The third hands control back to the caller through
 * onShowContextMenu.
 */
package com.galvidex.textfree.call.supportmenu.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentManager

import app.resources.StringIds

import com.galvidex.base.ui.composables.LockoutTextButton
import com.galvidex.base.ui.dialog.DialogBuilder
import com.galvidex.base.ui.dialog.DialogHelper

@Composable
fun DialogTestScreen(
    dialogHelper: DialogHelper,
    container: FragmentManager,
    onShowContextMenu: () -> Unit
) {
    // Fills the screen and centers the buttons as a group both ways, keeping 16 dp between them.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(16.dp, alignment = Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        LockoutTextButton(
            text = "Progress with Message",
            onClick = {
                dialogHelper.createDialog(DialogBuilder.DialogType.PROGRESS)
                    .setMessage("Loading...")
                    .setCancelable(true)
                    .showIn(container)
            }
        )
        // Uses the default dialog type, and the OK button's lambda receives the dialog and
        // dismisses it.
        LockoutTextButton(
            text = "Standard Builder",
            onClick = {
                dialogHelper.createDialog()
                    .setTitleResource(logoutTitleRes)
                    .setMessageResource(logoutMessageRes)
                    .setNeutralButtonAction("OK") { it.dismiss() }
                    .showIn(container)
            }
        )
        LockoutTextButton(
            text = "Context Menu",
            onClick = { onShowContextMenu() }
        )
    }
}

/**
 * These file-level resource ids are read when the standard dialog is built.
 */
private val logoutMessageRes: Int = StringIds.dialog_message_logout
private val logoutTitleRes: Int = StringIds.dialog_title_logout
