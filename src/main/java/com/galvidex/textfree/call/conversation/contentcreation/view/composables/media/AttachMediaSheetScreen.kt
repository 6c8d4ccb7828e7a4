/*
 * Shows the media attachment sheet as one full-width column: a bold header row, then photo, video
 * and gallery rows. Each row passes its tap to the matching callback. The composable keeps no
 * state of its own, so the caller decides what each choice opens and whether the sheet closes.
 */
package com.galvidex.textfree.call.conversation.contentcreation.view.composables.media

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.galvidex.base.ui.composables.ClickableRow
import app.resources.Drawables
import app.resources.StringIds
import app.resources2.ResDrawable

@Composable
internal fun AttachMediaBottomSheetScreen(
    onGallerySelected: () -> Unit,
    onTakePhotoSelected: () -> Unit,
    onTakeVideoSelected: () -> Unit,
) {
    Column(
        modifier =
            Modifier
                .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Non-clickable header row
        ClickableRow(
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            onClick = null,
            textRes = StringIds.media,
            iconRes = null,
        )
        // Rows appear top to bottom in call order: photo, then video, then gallery.
        ClickableRow(
            onClick = onTakePhotoSelected,
            textRes = StringIds.take_photo,
            iconRes = Drawables.ic_camera,
        )
        // This icon comes from ResDrawable, while the other two icons come from Drawables.
        ClickableRow(
            onClick = onTakeVideoSelected,
            textRes = StringIds.take_video,
            iconRes = ResDrawable.ic_video,
        )
        ClickableRow(
            onClick = onGallerySelected,
            textRes = StringIds.gallery,
            iconRes = Drawables.ic_gallery,
        )
    }
}
