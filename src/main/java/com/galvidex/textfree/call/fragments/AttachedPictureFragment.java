/*
 * Shows a picture attached to a message being composed, with its state held in an
 * AttachedMediaViewModel. The host sends actions through onContentAction, which also stores the
 * callback to use later, and the fragment passes those actions on to the view model. From then on
 * it only reacts to the view model's live data: a picture path starts a Glide load whose success
 * or failure is reported back, while content state, overlay, loading and media events switch view
 * visibility. When the content state turns invisible, the stored callback is told the picture was
 * removed, so the host learns of removals only through the view model.
 */
package com.galvidex.textfree.call.fragments;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.f.f;
import com.debug.AppLog;
import com.debug.LogConfig;
import com.galvidex.textfree.R;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.textfree.call.conversation.presentation.contentcreation.AttachedMediaViewModel;
import com.galvidex.textfree.call.conversation.presentation.contentcreation.ContentCreationState;
import com.galvidex.textfree.call.fragments.base.PingerFragment;
import com.galvidex.textfree.call.util.media.glide.GlidePictureLoader;

import javax.inject.Inject;

import kotlin.Unit;

/**
 * Fragment that shows a picture that a user is trying to send with a message. The picture can be
 * previewed, removed and its state updated.
 */
public class AttachedPictureFragment extends PingerFragment implements ContentCreationFragment.ContentCreationListener {

	/**
	 * Set by the member injector, and needed by onViewCreated to build the view model.
	 */
	@Inject
	ViewModelFactory viewModelFactory;

	private AppCompatImageView pictureView;
	private ImageView removeButton;
	private ImageView videoIcon;
	private View overlayBackground;
	private View pictureContent;
	private ProgressBar loadingProgress;

	/**
	 * Replaced on each onContentAction call and null until the first one, so a removal is reported
	 * to the host only after some action has arrived.
	 */
	private ContentActionHandler contentCallback;

	private AttachedMediaViewModel viewModel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.attached_picture_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Scoping the view model to this fragment keeps it across view recreation, so observers
		// registered on a new view receive its current values again.
		viewModel = ViewModelProviders.of(this, viewModelFactory).get(AttachedMediaViewModel.class);

		// Views are bound before any observer is registered because every handler below reads
		// these fields.
		bindViews(view);
		setRemoveClickListener();

		// Observing with the view lifecycle owner detaches these observers when the view is
		// destroyed, so a recreated view doesn't get duplicate callbacks.
		viewModel.getPictureUrl().observe(getViewLifecycleOwner(), this::loadPicture);
		viewModel.getContentState().observe(getViewLifecycleOwner(), this::onContentStateChanged);
		viewModel.getShowOverlay().observe(getViewLifecycleOwner(), this::updateOverlay);

		viewModel.getIsLoading().observe(getViewLifecycleOwner(), this::updateLoading);
		viewModel.getMediaEvents().observe(getViewLifecycleOwner(), this::onMediaEvent);
	}

	private void loadPicture(String path) {
		f options = new f().f();
		// On error the expired-media drawable is shown, and the two callbacks report the outcome
		// of the load to the view model.
		GlidePictureLoader.loadImage(pictureView, path, R.drawable.icon_media_expired, options,
				this::onPictureLoaded, this::onPictureFailed);
	}

	/**
	 * Returns Unit.INSTANCE so the method matches the Kotlin function type the loader expects; the
	 * drawable itself is not used.
	 */
	private Unit onPictureLoaded(Drawable drawable) {
		viewModel.notifyPictureLoaded();
		return Unit.INSTANCE;
	}

	private Unit onPictureFailed(Exception e) {
		viewModel.notifyPictureLoadFailed();
		return Unit.INSTANCE;
	}

	private void onContentStateChanged(ContentCreationState state) {
		pictureContent.setVisibility(state.isContentVisible() ? View.VISIBLE : View.GONE);
		removeButton.setVisibility(state.isRemoveVisible() ? View.VISIBLE : View.GONE);

		// Each invisible state reports PICTURE_REMOVED with null data, so repeated invisible
		// states report repeatedly; nothing is reported before the first action has set the
		// callback.
		if (!state.isContentVisible()) {
			if (this.contentCallback != null) {
				this.contentCallback.handleContentAction(ContentAction.PICTURE_REMOVED, null);
			}
		}
	}

	private void updateOverlay(Boolean showOverlay) {
		// The overlay background and the video icon always show and hide together.
		overlayBackground.setVisibility(showOverlay ? View.VISIBLE : View.GONE);
		videoIcon.setVisibility(showOverlay ? View.VISIBLE : View.GONE);
	}

	private void updateLoading(Boolean isLoading) {
		loadingProgress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
	}

	private void onMediaEvent(AttachedMediaViewModel.AttachedMediaEvent attachedMediaEvent) {
		// The event's content is ignored; any media event just recomputes the remove button's
		// enlarged touch area.
		expandRemoveTouchArea();
	}

	private void bindViews(View view) {
		removeButton = view.findViewById(R.id.remove_button);
		loadingProgress = view.findViewById(R.id.pb_loading);
		pictureView = view.findViewById(R.id.attached_picture);
		pictureContent = view.findViewById(R.id.attach_picture_content);

		videoIcon = view.findViewById(R.id.video_icon);
		overlayBackground = view.findViewById(R.id.overlay_background);
	}

	private void setRemoveClickListener() {
		removeButton.setOnClickListener(this::onRemoveClicked);
	}

	private void onRemoveClicked(View v) {
		viewModel.removePicture();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		viewModel.handleConfigurationChange();
	}

	@Override
	public void onContentAction(ContentAction action,
								ContentActionHandler callback,
								Object data) {
		// The most recent caller becomes the receiver of later removal notices.
		contentCallback = callback;

		switch (action) {
			case ATTACH_PICTURE: {
				// AppLog.check gets the condition together with LogConfig.enabled; whatever it
				// does, the next line turns any non-String data into null before attaching.
				AppLog.check(LogConfig.enabled && data instanceof String, "For this message only String is acceptable as data");
				String extras = data instanceof String ? (String) data : null;
				viewModel.attachPicture(extras);
				break;
			}
			case REMOVE_PICTURE: {
				viewModel.removePicture();
				break;
			}
			default: {
				// Any other action only goes to AppLog.check and changes nothing.
				AppLog.check(LogConfig.enabled, "Unhandled message");
			}
		}
	}

	// enlarges the touch area of the remove button by a small padding on each side
	private void expandRemoveTouchArea() {
		Rect delegateArea = new Rect();
		// getHitRect gives the button's bounds in its parent's coordinates, which is what a
		// TouchDelegate set on the parent works in, so this is only meaningful after layout.
		removeButton.getHitRect(delegateArea);
		int padding = getResources().getDimensionPixelSize(R.dimen.padding_xsmall);

		// Example: a hit rect of (100, 20, 148, 68) with a padding of 4 px becomes (96, 16, 152,
		// 72).
		delegateArea.top -= padding;
		delegateArea.bottom += padding;
		delegateArea.left -= padding;
		delegateArea.right += padding;

		// A view holds a single touch delegate, so each call replaces the previous one on the
		// parent instead of stacking them.
		TouchDelegate touchDelegate = new TouchDelegate(delegateArea, removeButton);
		((View) removeButton.getParent()).setTouchDelegate(touchDelegate);
	}
}
