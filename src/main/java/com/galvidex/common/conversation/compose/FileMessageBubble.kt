/*
 * Draws a bordered, clickable chat bubble with a file icon and a file name of up to two lines,
 * plus a spinner while `showLoading` is true. While loading, a tap switches the spinner between
 * indeterminate and determinate modes; otherwise the tap goes to `onClick`. The first layout that
 * overflows two lines passes the visible character count to `FileNameShortener`, and the shortened
 * name replaces the displayed text.
 */
package com.galvidex.common.conversation.compose

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvidex.base.ui.theme.Theme
import com.galvidex.base.ui.theme.getAileronFontFamily
import resources.R

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun FileMessageBubble(
    fileName: String,
    progress: Float,
    showLoading: Boolean,
    onClick: () -> Unit,
    onLongClick: () -> Unit
) {
    // Only taps made while loading flip this flag. It is not keyed on any parameter, so it keeps
    // its value across loads of the same bubble.
    var showProgress by remember { mutableStateOf(false) }

    // Keyed on `fileName`, so a new name discards any earlier shortening and starts from the full
    // text.
    var displayedFileName by remember(fileName) { mutableStateOf(fileName) }

    // A one-shot guard that allows at most one shortening per `fileName`. The updated text
    // triggers a new layout, and if that layout overflows again, this flag keeps it from
    // shortening again.
    var needsToTruncateName by remember(fileName) { mutableStateOf(true) }

    // Content, icon and border all switch to the accent colour together while loading.
    val contentColor =
        if (showLoading) Theme.colors.accent else Theme.colors.textPrimary

    val iconTint =
        if (showLoading) Theme.colors.accent else Theme.colors.icon

    val borderColor =
        if (showLoading) Theme.colors.accent else Theme.colors.outline

    Box(
        modifier = Modifier
            .sizeIn(minHeight = 54.dp, maxWidth = 236.dp)
            .border(1.dp, borderColor, RoundedCornerShape(12.dp))
            .combinedClickable(
                onClick = {
                    if (showLoading) {
                        // While loading, `onClick` is never called; the tap only changes how
                        // progress is shown.
                        showProgress = !showProgress
                    } else {
                        onClick()
                    }
                },
                onLongClick = onLongClick
            )
            .semantics(mergeDescendants = true) {}
            .wrapContentWidth()
            .padding(top = 10.dp, start = 10.dp, end = 38.dp, bottom = 10.dp)
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_file),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = iconTint
            )
            Text(
                text = displayedFileName,
                style = TextStyle(
                    color = contentColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getAileronFontFamily()
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                onTextLayout = { textLayoutResult ->
                    // Shorten the name once, when it does not fit into the visible lines
                    if (textLayoutResult.didOverflowHeight && needsToTruncateName) {
                        needsToTruncateName = false
                        // Line index 1 is the second and last allowed line. With `visibleEnd =
                        // true`, the result is the character offset where the visible text stops,
                        // for example 38 if 38 characters fit.
                        val lineEnd = textLayoutResult.getLineEnd(1, visibleEnd = true)
                        // The current displayed name is passed in, but the guard above means it is
                        // still the full `fileName` here.
                        displayedFileName = FileNameShortener.abbreviateFileName(
                            lineEnd,
                            displayedFileName
                        )
                    }
                }
            )
        }
        when {
            // Shows the determinate spinner, driven by `progress`, only after the user has toggled
            // it on.
            showLoading && showProgress -> {
                CircularProgressIndicator(
                    progress = progress,
                    backgroundColor = Theme.colors.accent
                )
            }
            // The default while loading is an indeterminate spinner. When not loading, no
            // indicator is drawn.
            showLoading -> {
                CircularProgressIndicator()
            }
        }
    }
}
