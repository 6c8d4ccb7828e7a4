/*
 * Draws one video page of the media viewer. It shows a thumbnail taken from the first frame, and
 * on top of it either a download progress ring with a small video icon or a play button. The
 * choice depends on the shared MediaViewerState: the ring appears only while it is Downloading and
 * the item has no local copy. Tapping anywhere passes the item to onThumbnailClicked. The Box
 * merges its descendants, so accessibility reads one description, either the download progress or
 * "play".
 */
package com.galvidex.textfree.call.conversation.mediaviewer.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import coil.request.videoFrameMillis
import coil.size.Scale
import com.galvidex.base.ui.LocalImageLoader
import com.galvidex.base.ui.theme.AppColors
import com.galvidex.base.ui.theme.Theme
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.MediaViewerItem
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.MediaViewerState

@Composable
fun VideoView(
    state: State<MediaViewerState>,
    item: MediaViewerItem,
    onThumbnailClicked: (MediaViewerItem) -> Unit,
) {
    // The state is read through State.value, so changes to the download state recompose this view.
    val mediaState = state.value
    val downloadState = mediaState.downloadState
    // Progress UI and the downloading description apply only in the Downloading state with no
    // local copy yet.
    val showProgressIndicator = downloadState is MediaViewerState.DownloadState.Downloading &&
        item.localPath.isBlank()

    // In the downloading case the current percentage goes into the spoken description, for example
    // "45".
    val viewContentDescription = if (showProgressIndicator) {
        stringResource(
            baseresources.R.string.cd_downloading_video,
            (downloadState as MediaViewerState.DownloadState.Downloading).progress.toString(),
        )
    } else {
        stringResource(baseresources.R.string.cd_play_video)
    }

    // The click handler is attached in every state, so taps still reach onThumbnailClicked while a
    // download is running.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clickable { onThumbnailClicked(item) }
            .semantics(mergeDescendants = true) { contentDescription = viewContentDescription },
        contentAlignment = Alignment.Center,
    ) {
        // The frame at 0 ms is loaded from the local path when one is set, otherwise from the
        // media URL. Scale.FILL fills the whole box. The image has no description of its own
        // because the Box supplies the merged one.
        AsyncImage(
            modifier = Modifier.fillMaxSize(),
            model = ImageRequest
                .Builder(LocalContext.current)
                .scale(Scale.FILL)
                .data(item.localPath.ifEmpty { item.mediaUrl })
                .videoFrameMillis(0)
                .build(),
            imageLoader = LocalImageLoader.current,
            contentDescription = null,
        )
        if (item.localPath.isBlank() && showProgressIndicator) {
            // The cast holds because showProgressIndicator is true only in the Downloading state.
            val progressState = downloadState as MediaViewerState.DownloadState.Downloading
            // Below 10% the progress is shown as indeterminate
            when {
                progressState.progress < 10 -> {
                    CircularProgressIndicator(
                        color = Theme.colors.onPrimary,
                    )
                }

                else -> {
                    // progress is treated as a percentage; for example 45 becomes 0.45 of the
                    // ring.
                    CircularProgressIndicator(
                        progress = progressState.progress.toFloat() / 100,
                        color = Theme.colors.onPrimary,
                        backgroundColor = AppColors.BrandColors.brandSecondary,
                    )
                }
            }
            // A 20 dp video icon sits centred inside the ring.
            Image(
                modifier = Modifier.size(20.dp),
                painter = painterResource(iconresources.R.drawable.ic_video_filled),
                colorFilter = ColorFilter.tint(AppColors.onPrimaryColor),
                contentDescription = null,
            )
        } else {
            // Every other case shows a 48 dp play icon: a local copy exists, or the download state
            // is anything other than Downloading.
            Image(
                modifier = Modifier.size(48.dp),
                painter = painterResource(baseresources.R.drawable.ic_play),
                colorFilter = ColorFilter.tint(AppColors.onPrimaryColor),
                contentDescription = null,
            )
        }
    }
}
