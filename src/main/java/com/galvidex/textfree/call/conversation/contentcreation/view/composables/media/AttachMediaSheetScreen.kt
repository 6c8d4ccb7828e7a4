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

/**
 * Media source sheet: a bold header, then photo, video and gallery rows, top to bottom in call
 * order. Each row only invokes its callback, so the caller decides what a tap does.
 */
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
            fontWeight = FontWeight.g(),
            onClick = null,
            text = StringIds.media,
            icon = null,
        )
        ClickableRow(
            onClick = onTakePhotoSelected,
            text = StringIds.take_photo,
            icon = Drawables.ic_camera,
        )
        ClickableRow(
            onClick = onTakeVideoSelected,
            text = StringIds.take_video,
            icon = ResDrawable.ic_video,
        )
        ClickableRow(
            onClick = onGallerySelected,
            text = StringIds.gallery,
            icon = Drawables.ic_gallery,
        )
    }
}
