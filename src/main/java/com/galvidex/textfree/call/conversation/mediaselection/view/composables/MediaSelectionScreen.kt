/*
 * Shows gallery previews in a two-column grid where the user picks media to attach, and passes the
 * view model's results to the host. MediaSelectionScreen starts collecting viewModel.commands,
 * draws MediaSelectionContent, and turns a back press into an Idle command. MediaSelectionContent
 * reads the current viewState to color the subtitle, to enable the Add button, and to choose one
 * of four tile composables for each preview. Every tile is a square, padded, rounded Box around
 * MediaPreview, which loads preview.path through Coil. Overlays on top of it mark the selected,
 * video and non-selectable states, and taps go back to the view model as Select or Unselect
 * intents.
 */
package com.galvidex.textfree.call.conversation.mediaselection.view.composables

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.AttachedMedia
import coil.ImageLoader
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Scale
import com.galvidex.base.ui.LocalImageLoader
import com.galvidex.base.ui.composables.ActionBar
import com.galvidex.base.ui.composables.ActionBarSubtitle
import com.galvidex.base.ui.composables.CircleWithChar
import com.galvidex.base.ui.composables.NavigationAction
import com.galvidex.base.ui.composables.Title
import com.galvidex.base.ui.theme.Theme
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AttachMediaLimitPolicy
import com.galvidex.textfree.call.conversation.mediaselection.viewmodel.MediaSelectionIntent
import com.galvidex.textfree.call.conversation.mediaselection.viewmodel.MediaSelectionResult
import com.galvidex.textfree.call.conversation.mediaselection.viewmodel.MediaSelectionViewModel
import app.gallery.NativeGalleryPreviewUiModel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import resources.R
import coil.transform.RoundedCornersTransformation
import java.io.File

@Composable
fun MediaSelectionContent(viewModel: MediaSelectionViewModel) {
    Column {
        // collectAsState recomposes this content on every viewState emission, so everything below
        // reads one consistent snapshot of the state.
        val currentState = viewModel.viewState.collectAsState().value

        // The second value of the pair becomes the ActionBar's test tag, so a test can tell which
        // subtitle color is in use without reading colors.
        val (actionBarSubTitleColor, contentDescription) = if (currentState.isMediaLimitReached) {
            Theme.colors.error to "Subtitle error color"
        } else {
            Theme.colors.secondary to "Subtitle secondary color"
        }

        // The subtitle text is formatted with AttachMediaLimitPolicy.MAX_COUNT. Close sends
        // MediaSelectionResult.Idle, which MediaSelectionScreen's collector turns into
        // handleCancelSelection.
        ActionBar(
            title = Title(stringResource(R.string.limit_attachments_action_bar_title)),
            modifier = Modifier.testTag(contentDescription),
            subtitle = ActionBarSubtitle(
                text = stringResource(
                    R.string.limit_attachments_action_bar_sub_title,
                    AttachMediaLimitPolicy.MAX_COUNT
                ),
                textColor = actionBarSubTitleColor
            ),
            navigationAction = NavigationAction.Close { viewModel.sendCommand(MediaSelectionResult.Idle) },
            actions = {
                val (isAddButtonEnabled, buttonColor) = if (currentState.hasSelectedMedia) {
                    // The Add button is enabled and drawn in the primary color only when
                    // hasSelectedMedia is true. When tapped, it sends the Initialize intent.
                    true to Theme.colors.primary
                } else {
                    false to Theme.colors.disabled
                }
                TextButton(
                    onClick = { viewModel.onIntent(MediaSelectionIntent.Initialize) },
                    modifier = Modifier.semantics {
                        this.contentDescription = "Add button"
                    },
                    enabled = isAddButtonEnabled
                ) {
                    Text(
                        text = stringResource(id = R.string.option_item_add).uppercase(),
                        color = buttonColor
                    )
                }
            }
        )

        // GridCells.Fixed(2) gives two equal columns, and each tile's aspectRatio(1f) makes the
        // cells square.
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier
                .padding(8.dp)
                .testTag("PreviewGrid"),
        ) {
            // The order of the branches decides precedence. Non-selectable comes first, then
            // selected, then video. So a selected video shows SelectedPreview with its number
            // badge and no video icon, and a non-selectable preview never gets a click handler.
            items(currentState.previews) { preview ->
                when {
                    !preview.isSelectable -> NonSelectablePreview(
                        modifier = Modifier.testTag("NonSelectablePreview"),
                        preview = preview,
                    )
                    preview.hasSelection() -> SelectedPreview(
                        modifier = Modifier.testTag("SelectedPreview"),
                        preview = preview,
                        onClick = { viewModel.onIntent(MediaSelectionIntent.UnselectPreview(preview)) }
                    )
                    preview.isVideo -> UnselectedVideoPreview(
                        modifier = Modifier.testTag("UnselectedVideoPreview"),
                        preview = preview,
                        onClick = { viewModel.onIntent(MediaSelectionIntent.SelectPreview(preview)) }
                    )
                    else -> UnselectedImagePreview(
                        modifier = Modifier.testTag("UnselectedImagePreview"),
                        preview = preview,
                        onClick = { viewModel.onIntent(MediaSelectionIntent.SelectPreview(preview)) }
                    )
                }
            }
        }
    }
}

@Composable
fun MediaSelectionScreen(
    viewModel: MediaSelectionViewModel,
    handleSendResult: (Array<AttachedMedia>) -> Unit,
    handleCancelSelection: () -> Unit,
) {
    // Handle commands emitted by the view model.
    LaunchedEffect("commands") {
        // The key is the constant "commands", so this collection starts once, lives in the
        // effect's coroutine scope and is cancelled when the screen leaves composition. Each
        // emission is passed through consume. Result types other than SendResult and Idle reach
        // neither callback.
        viewModel.commands.onEach { consumable ->
            consumable.consume { result ->
                if (result is MediaSelectionResult.SendResult) {
                    // The attachments collection is converted to an Array because handleSendResult
                    // takes Array<AttachedMedia>.
                    handleSendResult(result.attachments.toTypedArray())
                } else if (result is MediaSelectionResult.Idle) {
                    handleCancelSelection()
                }
            }
        }.launchIn(this)
    }

    MediaSelectionContent(viewModel)

    // A back press does the same as the Close action, so cancelling always goes through the view
    // model's command stream and not straight to handleCancelSelection.
    BackHandler {
        viewModel.sendCommand(MediaSelectionResult.Idle)
    }
}

@Composable
fun UnselectedImagePreview(
    modifier: Modifier,
    preview: NativeGalleryPreviewUiModel,
    onClick: () -> Unit
) {
    // aspectRatio comes before padding, so the 8dp padding sits inside the square. clip comes
    // after padding, so only the inner image is rounded. clickable follows clip, so the touch area
    // and ripple stay within the rounded shape.
    Box(
        modifier = modifier
            .aspectRatio(1f)
            .padding(8.dp)
            .clip(shape = RoundedCornerShape(8.dp))
            .clickable { onClick() }
    ) {
        MediaPreview(preview = preview)
    }
}

@Composable
fun UnselectedVideoPreview(
    modifier: Modifier,
    preview: NativeGalleryPreviewUiModel,
    onClick: () -> Unit,
) {
    Box(
        modifier = modifier
            .aspectRatio(1f)
            .padding(8.dp)
            .clip(shape = RoundedCornerShape(8.dp))
            .clickable { onClick() }
    ) {
        MediaPreview(preview = preview)
        // Box draws its children in order, so this half-transparent overlay covers the loaded
        // image and the video icon below is drawn on top of both.
        Image(
            painter = ColorPainter(Theme.colors.overlay.copy(alpha = 0.5f)),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .testTag("BackgroundColor")
        )
        // The icon is sized from R.dimen.video_icon_size and centered in the tile.
        Image(
            painter = painterResource(id = R.drawable.ic_video_filled_dropshadow),
            contentDescription = null,
            modifier = Modifier
                .size(dimensionResource(id = R.dimen.video_icon_size))
                .align(Alignment.Center)
                .testTag("VideoIcon")
        )
    }
}

@Composable
fun NonSelectablePreview(
    modifier: Modifier,
    preview: NativeGalleryPreviewUiModel
) {
    // This Box has no clickable modifier, so taps on a non-selectable tile do nothing and send no
    // intent.
    Box(
        modifier = modifier
            .aspectRatio(1f)
            .padding(8.dp)
            .clip(shape = RoundedCornerShape(8.dp))
    ) {
        MediaPreview(preview = preview)

        // The scrim is drawn at the theme color's own alpha and fills the whole tile to mark it as
        // unavailable.
        Image(
            painter = ColorPainter(Theme.colors.scrim),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .testTag("BackgroundColor")
        )

        // Only videos get the centered icon here, drawn above the scrim, so a non-selectable video
        // can still be recognized as a video.
        if (preview.isVideo) {
            Image(
                painter = painterResource(id = R.drawable.ic_video_filled_dropshadow),
                contentDescription = null,
                modifier = Modifier
                    .size(dimensionResource(id = R.dimen.video_icon_size))
                    .align(Alignment.Center)
                    .testTag("VideoIcon")
            )
        }
    }
}

@Composable
fun SelectedPreview(
    modifier: Modifier,
    preview: NativeGalleryPreviewUiModel,
    imageLoader: ImageLoader = LocalImageLoader.current,
    onClick: () -> Unit,
) {
    Box(
        modifier = modifier
            .aspectRatio(1f)
            .padding(8.dp)
            .clip(shape = RoundedCornerShape(8.dp))
            .clickable { onClick() },
        contentAlignment = Alignment.Center
    ) {
        // The imageLoader parameter is passed on, so a caller can supply its own loader for the
        // selected tile. The other tiles let MediaPreview fall back to LocalImageLoader.current.
        MediaPreview(preview = preview, imageLoader = imageLoader)

        // The 0.7 alpha is darker than the 0.5 used on unselected videos, which sets selected
        // tiles apart.
        Image(
            painter = ColorPainter(Theme.colors.overlay.copy(alpha = 0.7f)),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .testTag("BackgroundColor")
        )
        // Only the first character of selectedPosition's decimal text is drawn in the badge. For
        // example, position 3 shows '3'.
        CircleWithChar(
            letter = preview.selectedPosition.toString().first(),
            color = Theme.colors.accent,
            textSize = 14.sp,
            circleSize = 24.dp,
            textColor = Theme.colors.onPrimary
        )
    }
}

@Composable
fun MediaPreview(
    preview: NativeGalleryPreviewUiModel,
    imageLoader: ImageLoader = LocalImageLoader.current
) {
    // The Context is needed to build Coil's ImageRequest.
    val context = LocalContext.current

    // The request reads the file at preview.path. It crossfades in, fills the tile with Scale.FILL
    // and rounds the bitmap with RoundedCornersTransformation's default radius. While loading it
    // shows the progress placeholder, and if loading fails it shows grph_media_expired. The
    // painter uses the given imageLoader and not Coil's global one.
    Image(
        painter = rememberAsyncImagePainter(
            model = ImageRequest.Builder(context)
                .data(File(preview.path))
                .crossfade(true)
                .scale(Scale.FILL)
                .transformations(RoundedCornersTransformation())
                .placeholder(R.drawable.progress_horizontal_thin)
                .error(base.R.drawable.grph_media_expired)
                .build(),
            imageLoader = imageLoader
        ),
        contentDescription = "Attachment preview",
        modifier = Modifier
            .fillMaxSize()
            .testTag("MediaPreview")
    )
}
