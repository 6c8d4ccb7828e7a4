/*
 * Hosts a horizontal list of media previews and a Compose warning about the selection limit, and
 * reports what happens in them to the parent fragment. onViewCreated reads the attachments from
 * the arguments, gets the view model, builds the views and sends LoadPreviews. It then renders
 * each state and handles each command. The list and the warning are redrawn from
 * GalleryPreviewViewState, while selection events, add-more taps and the view being torn down all
 * leave as fragment results. The host drives the view model further through selectMedia and
 * dismissLimitInfo.
 */
package com.galvidex.textfree.call.conversation.gallerypreview.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources.DimenRes
import app.resources.Layouts
import app.resources.ResourceIds
import com.galvidex.base.mvi.observeInLifecycle
import com.galvidex.base.ui.theme.BaseTheme
import com.galvidex.base.ui.theme.Theme
import com.galvidex.base.viewmodel.ViewModelFactory
import com.galvidex.textfree.call.conversation.gallerypreview.view.composables.MediaLimitWarning
import com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.GalleryPreviewEvent
import com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.GalleryPreviewIntent
import com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.GalleryPreviewViewModel
import com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.GalleryPreviewViewState
import com.galvidex.textfree.call.fragments.base.PingerFragment
import com.galvidex.textfree.call.ui.SpacingItemDecoration
import com.galvidex.utilities.ScreenUtils
import app.compose.AttachedMedia
import kotlinx.coroutines.flow.onEach
import javax.inject.Inject

/**
 * This class is responsible for showing the media preview list and the selection limit info.
 */
class GalleryPreviewFragment : PingerFragment() {

    private lateinit var galleryPreviewListView: RecyclerView
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var galleryPreviewAdapter: GalleryPreviewAdapter
    private lateinit var gallerySelectionLimitInfo: ComposeView
    private lateinit var galleryPreviewViewModel: GalleryPreviewViewModel

    @Inject
    lateinit var screenUtils: ScreenUtils

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            Layouts.gallery_fragment_preview_layout, container, false
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Tells the parent, with an empty bundle, that the preview view is gone; this runs every
        // time the view is destroyed, configuration changes included.
        setFragmentResult("key_gallery_preview_detached", Bundle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An absent argument or a value that is not an array falls back to an empty array, so
        // LoadPreviews always gets a list.
        val attachments = arguments?.getSerializable("key_attachments") as? Array<AttachedMedia> ?: emptyArray()
        // Scoped to this fragment, so the view model outlives view recreation but not the
        // fragment.
        galleryPreviewViewModel = ViewModelProvider(
            this,
            viewModelFactory
        )[GalleryPreviewViewModel::class.java]
        // Must run before the flows are collected, because render writes to the adapter and the
        // warning view, which stay unset until setupViews assigns them.
        setupViews(view)
        galleryPreviewViewModel.onIntent(GalleryPreviewIntent.LoadPreviews(attachments.toList()))

        // Bound to viewLifecycleOwner rather than the fragment, since render touches views that
        // exist only between onViewCreated and onDestroyView.
        galleryPreviewViewModel.stateFlow
            .onEach { render(it) }
            .observeInLifecycle(viewLifecycleOwner)
        galleryPreviewViewModel.commands
            .onEach {
                // Each emitted wrapper is unwrapped through consume and passed to handleCommand.
                it.consume { command -> handleCommand(command) }
            }
            .observeInLifecycle(viewLifecycleOwner)
    }

    private fun setupViews(view: View) {
        galleryPreviewListView = view.findViewById(ResourceIds.gallery_preview_list)
        // Horizontal gap between items, taken from padding_xxsmall and passed through dipToPx; the
        // second SpacingItemDecoration argument is 0.
        val itemSpace: Int = screenUtils.dipToPx(
            resources.getDimension(DimenRes.padding_xxsmall).toInt()
        )
        galleryPreviewListView.addItemDecoration(
            SpacingItemDecoration(
                itemSpace,
                0
            )
        )
        linearLayoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        // Lets the RecyclerView skip re-measuring itself when the adapter contents change.
        galleryPreviewListView.setHasFixedSize(true)
        galleryPreviewListView.layoutManager = linearLayoutManager
        // Every item tap comes here; add-more goes straight to the parent, and any other item goes
        // to the view model.
        galleryPreviewAdapter = GalleryPreviewAdapter(requireContext(), screenUtils) {
            // An id of -1 marks the "add more" item
            if (it.id == -1) {
                setFragmentResult("key_gallery_preview_add_more", Bundle())
            } else {
                galleryPreviewViewModel.onIntent(GalleryPreviewIntent.UpdatePreviewSelectionState(it))
            }
        }
        galleryPreviewListView.adapter = galleryPreviewAdapter
        gallerySelectionLimitInfo = view.findViewById(ResourceIds.tv_limit_info)
    }

    private fun render(state: GalleryPreviewViewState) {
        // Replaces the adapter's items with the full list from each emitted state.
        galleryPreviewAdapter.items = state.inAppGalleryPreviews
        // The composition is replaced on every state. The warning uses the warning color while the
        // limit is reached and textPrimary otherwise.
        gallerySelectionLimitInfo.setContent {
            BaseTheme {
                MediaLimitWarning(
                    color = if (state.isMediaLimitReached) {
                        Theme.colors.warning
                    } else {
                        Theme.colors.textPrimary
                    }
                )
            }
        }
    }

    /**
     * Both events become fragment results that carry the media path under
     * key_gallery_preview_path; only the result key differs.
     */
    private fun handleCommand(viewEffect: GalleryPreviewEvent) {
        when (viewEffect) {
            is GalleryPreviewEvent.UnselectPreview -> {
                setFragmentResult(
                    "key_gallery_preview_unselected",
                    bundleOf("key_gallery_preview_path" to viewEffect.path)
                )
            }

            is GalleryPreviewEvent.SelectPreview -> {
                setFragmentResult(
                    "key_gallery_preview_selected",
                    bundleOf("key_gallery_preview_path" to viewEffect.path)
                )
            }
        }
    }

    /**
     * Forwards the item and its index as a RemovedAttachment intent. Calling it before
     * onViewCreated throws, because galleryPreviewViewModel is lateinit and still unset.
     */
    fun selectMedia(item: String, index: Int) {
        galleryPreviewViewModel.onIntent(GalleryPreviewIntent.RemovedAttachment(item, index))
    }

    fun dismissLimitInfo() {
        // Has the same precondition as selectMedia; what Dismiss changes in the state is left to
        // the view model.
        galleryPreviewViewModel.onIntent(GalleryPreviewIntent.Dismiss)
    }
}
