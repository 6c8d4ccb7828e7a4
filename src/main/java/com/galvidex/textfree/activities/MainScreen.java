/*
 * Shows the user's favorite contacts and groups as tiles in a paged drag-and-drop grid. A loader
 * reads them from a cursor, the nested callbacks turn each row into a FavoriteItem, and the
 * adapter and page indicator are updated from that list. Drops on the delete zone remove a tile in
 * an AsyncTask, while tile moves are queued on a one-thread executor. Tapping a tile opens
 * Conversation, and adding a tile goes through SearchContacts and back into onActivityResult.
 * Event bus messages restart the loader, and code 3015 also scrolls to the last page.
 */
package com.galvidex.textfree.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.view.View.OnClickListener;

import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.base.MainFragmentActivity;
import com.galvidex.textfree.activities.base.TFActivity.IntroCheckTask;
import com.galvidex.textfree.ui.favorities.FavoritiesDeleteView;
import com.galvidex.textfree.ui.favorities.FavoritiesItemView;
import com.galvidex.textfree.ui.favorities.base.PageIndicator;
import com.galvidex.textfree.ui.favorities.base.PagedDragDropGrid;
import com.galvidex.textfree.ui.favorities.base.PagedDragDropGrid.OnDragStateChangeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import o.AddTileTask;
import o.ActiveCallTracker;
import o.Analytics;
import o.AdLoader;
import o.ApplyScrollRunnable;
import o.AlertDialogFragment;
import o.AppUtils;
import debug.Assertions;
import o.BaseLoaderCallbacks;
import o.BuildFlags;
import o.ContactLookup;
import o.CursorUtils;
import o.EventBus;
import o.FavoritesAdapter;
import o.FavoritesAdapter.FavoriteItem;
import o.FavoritesAdapter.OnDataChangedListener;
import o.FavoritesCursorLoader;
import o.NavigationProvider;
import o.NavigationSection.Section;
import o.PollingManager;
import o.ProductFlavor;
import o.ProductFlavor.ProductType;
import o.RefreshGridRunnable;
import o.TimingEvent;

/**
 * This activity displays a listing of favorite items
 * that the user has configure that can be drag-n-droped on
 * the screen.
 */
public class MainScreen extends MainFragmentActivity implements OnClickListener, OnDragStateChangeListener, OnDataChangedListener, NavigationProvider {
	/**
	 * The manager used to load favorites into this
	 * activity
	 */
	private FavoritesLoaderCallbacks loaderCallbacks;
	/** The grid view where favorites are rendered */
	private PagedDragDropGrid gridView;
	/** The adapter used to display favorites */
	private FavoritesAdapter adapter;
	/** The page indicator for the paged drag and drop grid */
	private PageIndicator pageIndicator;
	/** An executor to do background work on */
	private ExecutorService executor;

	/** Accessors used by the helper runnables */
	public static void refreshPageIndicator(MainScreen screen) {
		screen.updatePageIndicator();
	}

	public static FavoritesAdapter getAdapter(MainScreen screen) {
		return screen.adapter;
	}

	public static PagedDragDropGrid getGridView(MainScreen screen) {
		return screen.gridView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_screen);

		// must be initialized before anything starts
		loaderCallbacks = new FavoritesLoaderCallbacks(this);

		// The adapter must exist before setAdapter below, and its data-change listener is this
		// activity.
		adapter = new FavoritesAdapter(this, AppUtils.getContactCache(), AppUtils.getImageLoader());
		adapter.setDataChangeListener(this);

		pageIndicator = (PageIndicator) findViewById(R.id.page_indicator);

		gridView = (PagedDragDropGrid) findViewById(R.id.gridview);
		gridView.setOnClickListener(this);
		gridView.setOnDragStateChangeListener(this);
		gridView.setDeleteZone(new FavoritiesDeleteView(this));
		gridView.setAdapter(adapter);
		gridView.setOnPageChangedListener(this);

		// One thread means queued tile moves run strictly in submission order, never at the same
		// time.
		executor = Executors.newFixedThreadPool(1);

		// Passing false calls initLoader, which reuses an existing loader with id 1 and its data
		// instead of querying again.
		loadFavorites(false);
		ActiveCallTracker.getInstance().setStartupPending(false);
		registerMessageHandlers();
		// The intro flow runs only for the PPA product type.
		if (ProductFlavor.getInstance().getType() == ProductType.PPA) {
			showIntroIfNeeded();
		}
	}

	private void registerMessageHandlers() {
		// Each code registered here is matched in onSuccessMessage. Code 2165 has no case there,
		// so it reaches only the superclass handler.
		EventBus.getInstance().register(3015, this);
		EventBus.getInstance().register(3016, this);

		EventBus.getInstance().register(3010, this);
		EventBus.getInstance().register(3011, this);
		EventBus.getInstance().register(3012, this);

		EventBus.getInstance().register(3017, this);
		EventBus.getInstance().register(3018, this);
		EventBus.getInstance().register(3024, this);
		EventBus.getInstance().register(3025, this);
		EventBus.getInstance().register(3026, this);

		EventBus.getInstance().register(2165, this);

	}

	private void showIntroIfNeeded() {
		// Each branch clears its own flag after acting, so the intro task or the dialog appears at
		// most once per flag setting. A first run takes precedence over a pending intro.
		if (ActiveCallTracker.getInstance().isFirstRun()) {
			IntroCheckTask task = new IntroCheckTask(false);
			task.execute();
			ActiveCallTracker.getInstance().setFirstRun(false);
		} else if (ActiveCallTracker.getInstance().isIntroPending()) {
			String message = getString(R.string.intro_pop_up_message);
			String okBtnText = getString(R.string.intro_pop_up_button);

			AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(message, null, -1, okBtnText, false);
			AlertDialogFragment.show(getSupportFragmentManager(), alertDialogFragment, null);
			ActiveCallTracker.getInstance().setIntroPending(false);
		}

	}

	/**
	 * Loads the favorites
	 */
	protected void loadFavorites(boolean restart) {
		loadFavoritesScrolled(restart, false);
	}

	/**
	 * A variant of the above method that can scroll to the last page.
	 * 
	 * @param restart
	 *            Whether the loader should be restarted or not
	 */
	protected void loadFavoritesScrolled(boolean restart, boolean scrollToLast) {
		// The flag goes into the loader arguments and is read back in onCreateLoader. With
		// initLoader on an existing loader, onCreateLoader is not called again, so the flag keeps
		// its old value.
		Bundle bundle = new Bundle();
		bundle.putBoolean("scroll_to_last", scrollToLast);

		if (!restart) {
			getSupportLoaderManager().initLoader(1, bundle, loaderCallbacks);
		} else {
			// restartLoader drops the current loader and calls onCreateLoader again, so fresh data
			// is queried and the new scroll flag is read.
			getSupportLoaderManager().restartLoader(1, bundle, loaderCallbacks);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		pageIndicator.loadPageViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdown lets queued moves finish but rejects any new ones.
		executor.shutdown();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Analytics.getInstance().track("Favorites");
	}

	/** Updates the page indicator view to match the grid */
	private void updatePageIndicator() {
		// The page count comes from the adapter and the selected page from the grid, so both must
		// be refreshed first.
		pageIndicator.setVisibleCount(adapter.getPageCount());
		pageIndicator.setSelectedItem(gridView.getCurrentPage());
	}

	@Override
	public void onDragStateChanged(boolean dragStarted) {
		// 1 locks the drawer closed, 0 unlocks it
		getDrawerLayout().setDrawerLockMode(dragStarted ? 1 : 0);

		if (!dragStarted) {
			// The refresh is posted so it runs on a later pass of the UI thread, after the drag
			// has fully ended.
			gridView.post(new RefreshGridRunnable(this));
		}
	}

	@Override
	public void onDeleteZoneDrop(long dragTileId) {
		// The grid is refreshed at once, and the database removal follows off the UI thread.
		gridView.refresh();
		new DeleteTileTask(dragTileId).execute();
	}

	@Override
	public void onTileDropped(long dropTileId, int dropTileSourcePage, long dragTileId, int dragTileSourcePage) {
		// Tile moves run one after another on a serial executor
		executor.execute(new TileMoveRunnable(dropTileId, dropTileSourcePage, dragTileId, dragTileSourcePage));
	}

	// onClick for all tiles.
	@Override
	public void onClick(View v) {
		if (v instanceof FavoritiesItemView) {
			PollingManager.logEvent("favorites");
			Analytics.getInstance().track("Clicks Tile");
			@SuppressWarnings("unchecked")
			// Not much we can do about the type safety as the tag is set in the
			// framework. This cast is acceptable.
			Pair<Integer, Integer> positionPair = (Pair<Integer, Integer>) v.getTag();
			// The tag pair holds the two indexes that getItemAt uses to find the tapped item in
			// the adapter.
			FavoriteItem item = adapter.getItemAt(positionPair.first, positionPair.second);

			Intent intent = new Intent();

			// Group tiles open the conversation in group chat mode.
			if (item.isGroup()) {
				// Group tiles send the item id as address_id and set conversation_mode 2. Contact
				// tiles send the contact id and address details instead.
				intent.setClass(this, Conversation.class).putExtra("address", item.getAddress()).putExtra("address_id", item.getId())
						.putExtra("display_name_or_address", item.getDisplayName()).putExtra("contact_or_group_picture_url", item.getPictureUrl())
						.putExtra("conversation_mode", 2);
			} else {
				intent.setClass(this, Conversation.class).putExtra("started_from_main_screen", true).putExtra("address", item.getAddress())
						.putExtra("address_id", item.getContactId()).putExtra("address_type", item.getAddressType())
						.putExtra("custom_address_label", item.getAddressType()).putExtra("address_label", item.getAddressLabel())
						.putExtra("display_name_or_address", item.getDisplayName()).putExtra("contact_or_group_picture_url", item.getPictureUrl());
			}

			startActivity(intent);
		}
	}

	@Override
	protected int getMenuResId() {
		return R.menu.main_screen_extra_menu;
	}

	@Override
	protected String getScreenTitle() {
		return getString(R.string.favorities);
	}

	@Override
	protected void onMenuAction(int which) {
		switch (which) {
		case R.id.add_item:
			// Collects the ids of the current tiles, with groups and contacts kept in separate
			// lists, and passes them to the contact picker. Request code 1027 is matched in
			// onActivityResult.
			ArrayList<Long> contactIds = new ArrayList<>();
			ArrayList<Long> groupIds = new ArrayList<>();
			List<FavoriteItem> currentItems = adapter.getItems(); 
			// Items are null after the loader is reset, and the lists are then sent empty.
			if(currentItems != null){
				for(FavoriteItem item : currentItems){
					if(item.isGroup()){
						groupIds.add(item.getId());
						continue;
					}else{
						contactIds.add(item.getContactId());
					}
				}
		    }
			Intent intent = new Intent(this, SearchContacts.class);
			intent.putExtra("tile_contacts", contactIds);
			intent.putExtra("tile_groups", groupIds);
			intent.putExtra("mode", 0);
			startActivityForResult(intent, 1027);
			break;
		case R.id.compose:
			// Compose opens the same picker in mode 1, without waiting for a result.
			intent = new Intent(this, SearchContacts.class);
			intent.putExtra("mode", 1);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_up, R.anim.lock_screen_behind_enter);
			break;
		}
	}

	@Override
	public Section getNavigationSection() {
		return Section.FAVORITIES;
	}

	/**
	 * Callback methods for the activity for Loader manager.
	 */
	public class FavoritesLoaderCallbacks extends BaseLoaderCallbacks {
		/** A flag indicating if the grid should scroll to the last page */
		private boolean scrollToLast;

		/**
		 * Exposes the scroll flag to helpers such as ApplyScrollRunnable, which receive these
		 * callbacks.
		 */
		public static boolean isScrollToLast(FavoritesLoaderCallbacks callbacks) {
			return callbacks.scrollToLast;
		}

		/**
		 * C'tor.
		 * 
		 * @param activity
		 */
		public FavoritesLoaderCallbacks(Activity activity) {
			super(activity);
		}

		@Override
		public AdLoader<Cursor> onCreateLoader(int id, Bundle args) {
			super.onCreateLoader(id, args);
			// The flag is read each time a loader is created, defaulting to false when the
			// argument is absent.
			scrollToLast = args.getBoolean("scroll_to_last", false);

			return new FavoritesCursorLoader(MainScreen.this);
		}

		@Override
		public void applyCursor(AdLoader loader, Cursor cursor) {
			super.applyCursor(loader, cursor);
			// Items are replaced before the refresh, so the grid redraws with the new list.
			adapter.setItems(buildFavoriteList(cursor));
			gridView.refresh();
			long beginTime = ActiveCallTracker.getInstance().getLoginStartTime();
			// A login timing event is sent only when a start time was recorded and at least one
			// row loaded. Clearing the start time stops it from being sent again. For example, a
			// start at 1000 ms and an end at 3500 ms report 2.5 seconds.
			if (cursor.getCount() > 0 && beginTime > 0) {
				long endTime = System.currentTimeMillis();
				new TimingEvent("Login", (float) (endTime - beginTime) / 1000, cursor.getCount()).send();
				ActiveCallTracker.getInstance().clearLoginStartTime();
			}
			// Scrolling is posted so it runs after the grid refresh
			MainScreen.this.handler.post(new ApplyScrollRunnable(this));
		}

		@Override
		public void onLoadFinished(AdLoader loader, Object data) {
			// Every finished load goes through applyCursor, so the data is applied in one place.
			applyCursor(loader, (Cursor) data);
		}

		/**
		 * Builds a list of FavoriteItem's for the adapter to display.
		 * 
		 * @param cursor
		 *            A populated cursor
		 * 
		 * @return A list of favorite items
		 */
		private List<FavoriteItem> buildFavoriteList(Cursor cursor) {
			List<FavoriteItem> items = new ArrayList<>();

			// An empty cursor fails moveToFirst, and the method returns an empty list.
			if (cursor.moveToFirst()) {
				do {
					// Column positions are fixed by the loader's query. Columns 6 and 7 are
					// narrowed to bytes for the item constructor.
					items.add(new FavoriteItem(cursor.getString(5), cursor.getLong(0), cursor.getLong(2), cursor.getInt(1), cursor.getLong(4), (byte) cursor
							.getInt(6), (byte) cursor.getInt(7), cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getInt(11)));
				} while (cursor.moveToNext());
			}

			return items;
		}

		@Override
		public void onLoaderReset(AdLoader loader) {
			super.onLoaderReset(loader);
			// Clearing the items empties the grid until a new load arrives.
			adapter.setItems((List<FavoriteItem>) null);
			gridView.refresh();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 1027:
			// -1 is Activity.RESULT_OK, and any other result, such as a cancel, is ignored.
			if (resultCode != -1) {
				return;
			}

			// -1 defaults mark an id or tile type the picker did not return.
			long id = data.getLongExtra("selected_item_id", -1L);
			byte itemType = data.getByteExtra("tile_type", (byte) -1);

			Assertions.check(BuildFlags.DEBUG && id != -1L, "Bad contact or group id");
			Assertions.check(BuildFlags.DEBUG && itemType != -1, "Bad tile type");

			// Adding the tile to the database runs in a background task.
			new AddTileTask(this, id, itemType).execute();
			break;

		}
	}

	/**
	 * An asynchronous task that deletes a tile from database.
	 */
	class DeleteTileTask extends AsyncTask<Void, Void, Void> {
		private long tileId;

		public DeleteTileTask(long dragTileId) {
			tileId = dragTileId;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the UI thread, so the database removal does not block the grid.
			ContactLookup.removeFavorite(tileId);
			return null;
		}
	}

	/**
	 * A runnable that moves a tile in the database.
	 */
	class TileMoveRunnable implements Runnable {
		private long sourceId;
		private int sourceIndex;
		private long targetId;
		private int targetIndex;

		/**
		 * C'tor.
		 * 
		 * 
		 * @param sourceId
		 * @param sourceIndex
		 * @param targetId
		 * @param targetIndex
		 */
		public TileMoveRunnable(long sourceId, int sourceIndex, long targetId, int targetIndex) {
			this.sourceId = sourceId;
			this.sourceIndex = sourceIndex;
			this.targetId = targetId;
			this.targetIndex = targetIndex;
		}

		@Override
		public void run() {
			// Runs on the single executor thread, one move at a time.
			ContactLookup.moveTile(sourceId, sourceIndex, targetId, targetIndex);
		}
	}

	@Override
	public void onGridPageChanged(PagedDragDropGrid grid, int newPage) {
		// Keeps the indicator in step when the user swipes between pages.
		pageIndicator.setSelectedItem(newPage);
	}

	@Override
	public boolean onSuccessMessage(Message message) {
		// The listed codes restart the loader at its current page, and 3015 also scrolls to the
		// last page. Every message, handled or not, is then passed to the superclass, whose result
		// is returned.
		switch (message.what) {
		case 3010:
		case 3011:
		case 3012:
		case 3016:
		case 3017:
		case 3018:
		case 3024:
		case 3025:
		case 3026:
			loadFavorites(true);
			break;
		case 3015:
			loadFavoritesScrolled(true, true);
			break;
		}
		return super.onSuccessMessage(message);
	}
}
