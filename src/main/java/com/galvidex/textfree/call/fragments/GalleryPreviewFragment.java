package com.galvidex.textfree.call.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.base.util.NativeIntentGenerator;
import com.galvidex.common.app.PingerApplication;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.db.textfree.util.GalleryPreviewUtils;
import com.galvidex.textfree.call.fragments.base.PingerFragment;
import com.galvidex.textfree.call.ui.SpacingItemDecoration;
import com.galvidex.textfree.call.util.CursorLoaderCallbacks;
import com.galvidex.textfree.call.util.FrameMetricsTrace;
import com.galvidex.textfree.call.util.helpers.UiHandler;
import com.galvidex.utilities.ScreenUtils;
import com.galvidex.utilities.keyboard.KeyboardUtils;
import com.galvidex.utilities.media.MediaUtils;

import javax.inject.Inject;

import adapters.GalleryPreviewAdapter;
import baseadapters.BaseRecyclerAdapter;
import loaders.GalleryCursorLoader;

/**
 * Gallery preview fragment.
 */
public class GalleryPreviewFragment extends PingerFragment implements BaseRecyclerAdapter.OnItemClickListener
{
	/**
	 * Listener contract for the parent fragment that receives gallery preview callbacks when an image is selected
	 * on the preview
	 * or when the view is destroyed.
	 */
	public interface GalleryPreviewListener
	{
		/**
		 * Callback received when an item from the recycler view is clicked.
		 *
		 * @param imagePath path of the selected media
		 */
		void onImageSelected(String imagePath);

		/**
		 * Callback received when media was picked through the last item of the gallery preview recycler view.
		 *
		 * @param mediaUri the uri of the media picked by the user
		 */
		void onMediaUriReceived(Uri mediaUri);

		/**
		 * Callback received when the already selected image is clicked again.
		 */
		void onImageSelectionCleared();

		/**
		 * Callback received when the view is destroyed.
		 */
		void onGalleryPreviewDetached();
	}

	/**
	 * Callbacks specifically coded for working with a gallery cursor and dealing with its retrieval.
	 */
	private class GalleryLoaderCallbacks extends CursorLoaderCallbacks<Cursor>
	{
		/**
		 * Builds the callbacks that feed the gallery cursor into the adapter; setupViews
		 * constructs one per view.
		 */
		public GalleryLoaderCallbacks(Activity activity, PingerLogger pingerLogger)
		{
			// Reads the outer fragment's injected frameMetricsTrace, so this must only be built
			// after member injection, as setupViews does.
			super(activity, GalleryPreviewFragment.this.frameMetricsTrace, pingerLogger);
		}

		@Override
		public int countItems(Cursor data)
		{
			// A null cursor counts as zero items.
			return data != null ? data.getCount() : 0;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data)
		{
			super.onLoadFinished(loader, data);
			adapter.swapCursor(data);
		}

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args)
		{
			return new GalleryCursorLoader(getContext(), galleryPreviewUtils);
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader)
		{
			super.onLoaderReset(loader);
			// The loader's cursor is about to be released, so the adapter drops its reference to
			// it.
			adapter.swapCursor(null);
		}
	}

	/**
	 * The first load and every restart share this id, so a restart acts on the same loader.
	 */
	private static final int LOADER_MEDIA = 1;

	private RecyclerView recyclerView;

	private LinearLayoutManager layoutManager;

	private GalleryPreviewAdapter adapter;

	private GalleryPreviewListener listener;

	private GalleryLoaderCallbacks loaderCallbacks;

	private ContentObserver mediaObserver;

	private String[] mediaTypes = {"image/*", "video/*"};

	private String mimeType = "*/*";

	@Inject
	UiHandler uiHandler;
	@Inject
	ScreenUtils screenUtils;
	@Inject
	PingerLogger pingerLogger;
	@Inject
	NativeIntentGenerator nativeIntentGenerator;
	@Inject
	GalleryPreviewUtils galleryPreviewUtils;

	@Inject
	KeyboardUtils keyboardUtils;

	@Inject
	MediaUtils mediaUtils;

	@Inject
	FrameMetricsTrace frameMetricsTrace;

	@Inject
	DialogHelper dialogHelper;

	/**
	 * Set up in a field initializer because result launchers must be registered before the
	 * fragment is created.
	 */
	private ActivityResultLauncher<Intent> pickMediaLauncher =
			registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>()
			{
				@Override
				public void onActivityResult(ActivityResult result)
				{
					// Cancelled picks are ignored, and so are results carrying no URI.
					if(result.getResultCode() == Activity.RESULT_OK)
					{
						Uri mediaUri = result.getData().getData();
						if(mediaUri != null)
						{
							runSafely(() -> dispatchMediaUri(mediaUri));
						}
					}
				}

				private void dispatchMediaUri(Uri mediaUri)
				{
					listener.onMediaUriReceived(mediaUri);
				}
			});

	private void dispatchImageSelected(String imagePath)
	{
		listener.onImageSelected(imagePath);
	}

	/**
	 * Called once per view from onCreateView; onDestroyView unregisters the observer stored here.
	 */
	private void registerMediaObserver()
	{
		//Reload the gallery whenever the external images change.
		mediaObserver = new ContentObserver(uiThreadHandler)
		{
			@Override
			public void onChange(boolean selfChange)
			{
				super.onChange(selfChange);
				// Restarting makes the cursor reflect the change instead of keeping the old rows.
				loadGallery(true);
			}
		};
		// With true, descendant URIs are watched too, not only this collection URI itself.
		PingerApplication.getInstance().getContentResolver().registerContentObserver(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mediaObserver);
	}

	/**
	 * Handles all the view configuration and initialization.
	 *
	 * @param rootView the view to extract components from
	 */
	private void setupViews(View rootView)
	{
		loaderCallbacks = new GalleryLoaderCallbacks(getLifecycleActivity(), pingerLogger);
		recyclerView = rootView.findViewById(R.id.gallery_preview_list);
		recyclerView.addItemDecoration(new SpacingItemDecoration(screenUtils.dipToPx(
				(int) getResources().getDimension(R.dimen.padding_xxsmall)), 0));

		layoutManager = new LinearLayoutManager(getLifecycleActivity(), LinearLayoutManager.HORIZONTAL, false);

		// The list's own size never depends on how many items the adapter holds.
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(layoutManager);

		// Starts without a cursor; rows appear once the loader delivers one.
		adapter = new GalleryPreviewAdapter(getLifecycleActivity(), null, screenUtils, mediaUtils);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(this);
	}

	/**
	 * Loads a gallery that is accessible using the contentResolver.
	 *
	 * @param restart whether or not the loader should be restarted
	 */
	protected void loadGallery(boolean restart)
	{
		// Without an attached fragment the call is dropped and nothing loads.
		if(isAdded())
		{
			// Both branches use the same id and callbacks; only the restart flag picks which
			// loader-manager call runs.
			if(!restart)
			{
				getLoaderManager().initLoader(LOADER_MEDIA, null, loaderCallbacks);
			}
			else
			{
				getLoaderManager().restartLoader(LOADER_MEDIA, null, loaderCallbacks);
			}
		}
	}

	/**
	 * Clears the filter on the gallery preview.
	 */
	public void clearFilter()
	{
		applyFilter("");
	}

	/**
	 * Applies a filter to the gallery preview content.
	 *
	 * @param filter the string input by the user to filter on
	 */
	public void applyFilter(String filter)
	{
		// Needs onCreateView to have run first, since the adapter is created there.
		adapter.setFilter(filter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The parent fragment must implement GalleryPreviewListener or this cast throws; a
		// fragment with no parent gets a null listener.
		listener = (GalleryPreviewListener) getParentFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		RelativeLayout rootView = (RelativeLayout) inflater.inflate(
				R.layout.gallery_fragment_preview_layout, container, false);
		// setupViews runs before loadGallery because the load needs the callbacks and adapter it
		// creates.
		setupViews(rootView);
		loadGallery(false);
		registerMediaObserver();
		return rootView;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		listener.onGalleryPreviewDetached();
		// Pairs with the registration in onCreateView, so no reload fires once the view is gone.
		PingerApplication.getInstance().getContentResolver().unregisterContentObserver(mediaObserver);
	}

	@Override
	public void onItemClick(View view, int position)
	{
		FragmentActivity activity = getLifecycleActivity();
		// The last adapter position opens the content picker instead of selecting an image.
		if(position == adapter.getItemCount() - 1 && activity != null)
		{
			keyboardUtils.hideKeyboard(activity);
			nativeIntentGenerator.launchContentPicker(pickMediaLauncher, mimeType, mediaTypes, false);
		}
		else if(position > -1)
		{
			// Column 1 of the row is read as the image path.
			String imagePath = adapter.getCursorAtPosition(position).getString(1);
			// Clicking the image that is already selected clears the selection; TextUtils.equals
			// also treats two nulls as equal.
			if(TextUtils.equals(adapter.getSelectedImagePath(), imagePath))
			{
				listener.onImageSelectionCleared();
			}
			else
			{
				runSafely(() -> dispatchImageSelected(imagePath));
			}
		}
	}
}
