/*
 * Shows a full-screen, swipeable viewer for conversation media, fed by a Paging flow, with Up,
 * share and save actions in a top bar. MediaViewerScreen collects the view state and the paging
 * items. Content waits until every source load state is NotLoading, then builds a reversed
 * HorizontalPager that opens on the selected item. Each page picks its renderer from the
 * expired-item set and then from the media type; images and GIFs load through Coil from the local
 * path, or from the media URL when that path is empty. Swiping reports the new item through
 * onIntent as MediaSelected, and the save and share clicks send the state's selectedItem.
 */
package com.galvidex.textfree.call.conversation.mediaviewer.view

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import coil.ImageLoader
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImage
import coil.compose.SubcomposeAsyncImageContent
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.request.ImageRequest
import com.galvidex.base.ui.composables.ActionBar
import com.galvidex.base.ui.composables.ActionBarAction
import com.galvidex.base.ui.composables.NavigationAction
import com.galvidex.base.ui.theme.Theme
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.MediaViewerIntent
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.MediaViewerItem
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.MediaViewerState
import graphics.R as GraphicsR
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import app.conversation2.MediaType
import resources.R

@Composable
fun MediaViewerScreen(
    state: StateFlow<MediaViewerState>,
    pagingData: Flow<PagingData<MediaViewerItem>>,
    isVersion28OrAbove: Boolean,
    onIntent: (MediaViewerIntent) -> Unit,
) {
    // collectAsState gives the State holder, not a snapshot, so the click lambdas below read
    // currentState.value when tapped and send the item selected at that moment.
    val currentState = state.collectAsState()
    // Save appears in both action lists; only share depends on shouldShowShareAction.
    val saveAction = ActionBarAction(
        text = stringResource(R.string.menu_item_save),
        isEnabled = true,
        overflowBehavior = ActionBarAction.OverflowBehavior.NEVER,
        onClick = {
            onIntent(MediaViewerIntent.UserIntent.SaveMedia(currentState.value.selectedItem))
        },
    )
    val shareAction = ActionBarAction(
        text = stringResource(R.string.menu_item_share).uppercase(),
        isEnabled = true,
        onClick = {
            onIntent(MediaViewerIntent.UserIntent.OnShareClicked(currentState.value.selectedItem))
        },
    )
    // When share is shown it comes before save in the list handed to ActionBar.
    val actionBarActions: List<ActionBarAction> = if (currentState.value.shouldShowShareAction) {
        listOf(shareAction, saveAction)
    } else {
        listOf(saveAction)
    }

    Scaffold(
        modifier = Modifier.testTag("MediaViewerScreen"),
        topBar = {
            ActionBar(
                modifier = Modifier,
                title = stringResource(R.string.app_name),
                navigationAction = NavigationAction.Up {
                    // Up navigation is not handled here; it is only passed on as an intent.
                    onIntent(MediaViewerIntent.UserIntent.OnBackPressed)
                },
                actions = actionBarActions,
            )
        },
        content = { innerPadding ->
            val pagingItems = pagingData.collectAsLazyPagingItems()
            val areItemsLoaded by remember {
                // The flag is true only when refresh, append and prepend of the source are all
                // NotLoading, so a Loading or Error state on any one of them keeps the progress
                // indicator showing. derivedStateOf recomposes readers only when this combined
                // result flips.
                derivedStateOf {
                    pagingItems.loadState.source.refresh is LoadState.NotLoading
                            && pagingItems.loadState.source.append is LoadState.NotLoading
                            && pagingItems.loadState.source.prepend is LoadState.NotLoading
                }
            }
            Content(
                modifier = Modifier.padding(innerPadding),
                state = currentState,
                pagingItems = pagingItems,
                areItemsLoaded = areItemsLoaded,
                isVersion28OrAbove = isVersion28OrAbove,
                action = onIntent,
            )
        },
    )
}

@Composable
private fun Content(
    modifier: Modifier,
    state: State<MediaViewerState>,
    pagingItems: LazyPagingItems<MediaViewerItem>,
    areItemsLoaded: Boolean,
    isVersion28OrAbove: Boolean,
    action: (MediaViewerIntent) -> Unit,
) {
    // The pager is created only after loading settles, so the initial page below is computed from
    // a populated item list.
    if (areItemsLoaded) {
        val currentIndex = remember {
            derivedStateOf {
                // The result is the selected item's position among the loaded items, or -1 if its
                // id is absent. For example, with ids [a, b, c] and b selected, the result is 1.
                pagingItems.itemSnapshotList.items.indexOfFirst { it.id == state.value.selectedItem.id }
            }
        }
        // rememberPagerState uses initialPage only when the state is first created, and -1 falls
        // back to page 0. pageCount is a lambda, so it follows itemCount as Paging loads more
        // items.
        val pagerState = rememberPagerState(
            initialPage = if (currentIndex.value == -1) 0 else currentIndex.value,
            pageCount = { pagingItems.itemCount },
        )

        // Pages are laid out in reverse, so page 0 sits at the right-hand end. Keys are read with
        // peek, which does not make Paging load more pages; page content is read with get, which
        // does. Null placeholders are keyed by their index.
        HorizontalPager(
            state = pagerState,
            modifier = modifier.fillMaxSize(),
            beyondViewportPageCount = 3,
            reverseLayout = true,
            key = { index -> pagingItems.peek(index)?.id ?: index },
        ) { index ->
            val item = pagingItems[index]
            // A null item is a placeholder that has not loaded yet, and it shows the
            // unsupported-file graphic.
            if (item == null) {
                UnsupportedMediaType()
            } else {
                // Expiry is checked before the type, so an expired item of any type shows the
                // expired graphic.
                if (state.value.mediaExpiredItemIds.contains(item.id)) {
                    MediaExpired()
                } else {
                    when (item.type) {
                        is MediaType.Image -> ImageView(item)
                        is MediaType.Gif -> GifView(item, isVersion28OrAbove)
                        is MediaType.Video -> VideoView(
                            state,
                            item,
                            onThumbnailClicked = { itemClicked -> action(MediaViewerIntent.UserIntent.OnVideoThumbnailClicked(itemClicked)) },
                        )

                        else -> UnsupportedMediaType()
                    }
                }
            }
        }

        // The Unit key means this runs once while the loaded branch stays in composition.
        // snapshotFlow emits the starting page too, and distinctUntilChanged drops repeated page
        // numbers.
        LaunchedEffect(Unit) {
            launch {
                snapshotFlow { pagerState.currentPage }
                    .distinctUntilChanged()
                    .collect { page ->
                        val newItem = pagingItems.peek(page)
                        // peek reads without asking Paging to load more. The id comparison stops a
                        // MediaSelected from being sent for the item that is already selected,
                        // which includes the page the pager opened on.
                        if (newItem != null && state.value.selectedItem.id != newItem.id) {
                            action(MediaViewerIntent.UserIntent.MediaSelected(newItem))
                        }
                    }
            }
        }
    } else {
        // Shown while any of the three source load states is something other than NotLoading.
        ProgressIndicator()
    }
}

/**
 * The lint suppression covers ImageDecoderDecoder, which needs API 28; which decoder is used
 * depends only on the caller's flag.
 */
@SuppressLint("NewApi")
@Composable
private fun GifView(
    item: MediaViewerItem,
    isVersion28OrAbove: Boolean,
) {
    // The outer image loads the same model only to track Loading and Error. After it succeeds, the
    // content draws a second AsyncImage whose loader has an animated-image decoder. A non-empty
    // local path is always preferred over the URL.
    SubcomposeAsyncImage(
        model = if (item.localPath.isEmpty()) {
            item.mediaUrl
        } else {
            item.localPath
        },
        contentDescription = null,
        content = {
            val state = painter.state

            if (state is AsyncImagePainter.State.Loading) {
                ProgressIndicator()
            } else if (state is AsyncImagePainter.State.Error) {
                // A failed GIF shows the unsupported media graphic.
                UnsupportedMediaType()
            } else {
                // The memory cache key is the same path or URL used as data, so a repeat request
                // for the same source can be served from the memory cache.
                val request = ImageRequest.Builder(LocalContext.current)
                    .data(
                        if (item.localPath.isEmpty()) {
                            item.mediaUrl
                        } else {
                            item.localPath
                        },
                    )
                    .memoryCacheKey(
                        if (item.localPath.isEmpty()) {
                            item.mediaUrl
                        } else {
                            item.localPath
                        },
                    ).build()

                // Animated images are decoded with ImageDecoder where the platform supports it.
                val imageLoader = ImageLoader.Builder(LocalContext.current)
                    .components {
                        // The API 28 flag selects ImageDecoderDecoder; otherwise GifDecoder is
                        // used.
                        if (isVersion28OrAbove) {
                            add(ImageDecoderDecoder.Factory())
                        } else {
                            add(GifDecoder.Factory())
                        }
                    }.build()

                // Fills the page with the request and custom loader built above.
                AsyncImage(
                    model = request,
                    contentDescription = null,
                    imageLoader = imageLoader,
                    modifier = Modifier.fillMaxSize(),
                )
            }
        },
    )
}

@Composable
private fun ImageView(item: MediaViewerItem) {
    // This path uses the default loader with no GIF decoder. Every state except Loading, Error
    // included, is drawn by SubcomposeAsyncImageContent rather than by the unsupported graphic.
    SubcomposeAsyncImage(
        model = ImageRequest.Builder(LocalContext.current)
            .data(
                if (item.localPath.isEmpty()) {
                    item.mediaUrl
                } else {
                    item.localPath
                },
            ).build(),
        contentDescription = null,
        content = {
            if (painter.state is AsyncImagePainter.State.Loading) {
                ProgressIndicator()
            } else {
                SubcomposeAsyncImageContent()
            }
        },
    )
}

@Composable
private fun ProgressIndicator() {
    // The same full-size centered spinner is used both while paging settles and while a single
    // image loads.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            color = Theme.colors.progressIndicator
        )
    }
}

@Composable
private fun UnsupportedMediaType() {
    // Used for null placeholders, unknown media types and failed GIF loads.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = painterResource(GraphicsR.drawable.grph_unsupported_file),
            contentDescription = stringResource(R.string.cd_unsupported_file),
        )
    }
}

@Composable
private fun MediaExpired() {
    // Shown for any item whose id is in mediaExpiredItemIds, whatever its type.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = painterResource(GraphicsR.drawable.grph_media_expired),
            contentDescription = stringResource(R.string.cd_media_expired),
        )
    }
}
