/*
 * Shows the inbox as one list built from three loader cursors: ordinary and group threads (loader
 * 1), BSM threads (loader 2) and system messages (loader 3). CursorLoaderCallbacks stores each
 * delivered cursor in its field, merges the non-null ones, rebuilds the BSM and ad marker lists
 * from the merged rows, then swaps the merged cursor into InboxAdapter. InboxAdapter tells row
 * kinds apart by column count and binds each kind from its own column layout. Event-bus success
 * codes restart the loader whose data changed. Context-menu actions open confirm dialogs, whose
 * positive button starts background delete or block tasks chosen by the dialog tag.
 */
package com.galvidex.textfree.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvidex.common.app.PingerApplication;
import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.base.MainFragmentActivity;
import com.galvidex.textfree.misadex.ui.InboxNativeAdView;
import com.galvidex.textfree.messages.PingerCommunicationsService;
import com.galvidex.textfree.volley.PingerNetworkImageView;

import java.util.ArrayList;
import java.util.List;

import core.ActiveCallTracker;
import core.AdCursorHelper;
import core.AdMarker;
import core.AdQuery;
import core.AlertDialogFragment;
import core.Analytics;
import core.AppUtils;
import core.Assert;
import core.BaseLoaderCallbacks;
import core.BlockContactTask;
import core.BsmLoader;
import core.BsmQuery;
import core.BuildFlags;
import core.ClickTracker;
import core.ConnectionHandler;
import core.ContactLookup;
import core.DateFormatter;
import core.EventBus;
import core.HtmlHelper;
import core.MarkerHelper;
import core.MergedCursor;
import core.MessageBus;
import core.MessageStore;
import core.MessageUtils;
import core.Navigation;
import core.PollingManager;
import core.RefreshListener;
import core.SlideRunnable;
import core.StopRefreshRunnable;
import core.SystemMessageLoader;
import core.ThreadLoader;
import core.TimingEvent;
import o.aux;
import o.oq;
import o.u13d;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;

/**
 * The activity is both the list's click listener and the listener for every AlertDialogFragment it
 * shows, so dialog results are routed by the fragment's tag in onDialogButtonClick.
 */
public class Recents extends MainFragmentActivity
    implements AdapterView.OnItemClickListener, AlertDialogFragment.ButtonListener {

  private InboxAdapter adapter;

  private ListView inboxList;

  private CursorLoaderCallbacks loaderCallbacks;

  /**
   * When above zero, getTitleText puts this count into the title through the inbox_unread string.
   */
  private int unreadCount;

  /**
   * Latest cursor from loader 1; null until its first load and again after a reset, and
   * mergeCursors skips nothing but needs all three null to return null.
   */
  private Cursor threadCursor;

  /**
   * Latest cursor from loader 2, holding BSM thread rows.
   */
  private Cursor bsmCursor;

  /**
   * Latest cursor from loader 3, holding system message rows.
   */
  private Cursor systemCursor;

  private PullToRefreshLayout pullToRefreshLayout;

  /**
   * Replaced as a whole by buildMarkers after each load, after MarkerHelper.updateMarkers has
   * compared the new list with this one.
   */
  private List<BsmMessageMarker> bsmMarkers = new ArrayList<Recents.BsmMessageMarker>();

  /**
   * Same lifecycle as bsmMarkers, but for rows whose column count matches the ad projection.
   */
  private List<AdMarker> adMarkers = new ArrayList<AdMarker>();

  /**
   * Static accessor that returns the given activity's pull-to-refresh layout.
   */
  public static PullToRefreshLayout getPullToRefreshLayout(Recents recents) {
    return recents.pullToRefreshLayout;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.recents);

    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    // Members
    loaderCallbacks = new CursorLoaderCallbacks(this);
    // The adapter starts with no cursor and shows nothing until a loader delivers data.
    adapter = new InboxAdapter(this);

    // List view
    inboxList = (ListView) findViewById(R.id.inbox_list);

    pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pulltorefres_layout);
    oq.鷭(this).鷭().鷭(new RefreshListener(this)).鷭(pullToRefreshLayout);

    inboxList.setAdapter(adapter);
    inboxList.setOnItemClickListener(this);
    inboxList.setOnScrollListener(new InboxScrollListener());
    // Needed for long-press on a row to reach onCreateContextMenu.
    registerForContextMenu(inboxList);

    ActiveCallTracker.getInstance().setInboxVisible(true);
    // Registration comes before the loaders start, so events raised while loading already reach
    // onMessage and onSuccessMessage.
    registerMessageHandlers();
    handleIntent(getIntent());
    // initLoader reuses a loader that already exists under the same id and redelivers its last
    // data, instead of querying again.
    startLoaders(false);
  }

  /**
   * Codes 2089 and 2155 are handled in onMessage, and the 30xx codes in onSuccessMessage. Code
   * 1005 goes through MessageBus to a separate ConnectionHandler instead of to this activity.
   */
  private void registerMessageHandlers() {
    EventBus.getInstance().register(2089, this);
    EventBus.getInstance().register(3010, this);
    EventBus.getInstance().register(3011, this);
    EventBus.getInstance().register(3012, this);
    EventBus.getInstance().register(3009, this);
    EventBus.getInstance().register(3014, this);
    EventBus.getInstance().register(3022, this);
    EventBus.getInstance().register(3021, this);
    EventBus.getInstance().register(3013, this);
    EventBus.getInstance().register(3006, this);
    EventBus.getInstance().register(3007, this);
    EventBus.getInstance().register(3008, this);
    EventBus.getInstance().register(3023, this);
    EventBus.getInstance().register(3024, this);
    EventBus.getInstance().register(3025, this);
    EventBus.getInstance().register(3026, this);
    EventBus.getInstance().register(3017, this);
    EventBus.getInstance().register(3018, this);
    EventBus.getInstance().register(2165, this);
    EventBus.getInstance().register(2155, this);
    MessageBus.getInstance().register(1005, new ConnectionHandler(this), 0);
  }

  @Override
  protected int getMenuResource() {
    return R.menu.recents_extra_menu;
  }

  @Override
  protected String getTitleText() {
    // Example: with three unread threads the title is inbox_unread formatted with 3; with zero it
    // is the plain inbox string.
    if (unreadCount > 0) {
      return getString(R.string.inbox_unread, unreadCount);
    }
    return getString(R.string.inbox);
  }

  @Override
  protected void onActionItemSelected(int itemId) {
    // Only the compose item is handled; it opens SearchContacts in mode 1 with a slide-up
    // transition.
    if (R.id.compose == itemId) {
      Intent intent = new Intent(this, SearchContacts.class);
      intent.putExtra("mode", 1);
      startActivity(intent);
      overridePendingTransition(R.anim.slide_in_up, R.anim.lock_screen_behind_enter);
    }
  }

  @Override
  public Navigation.Section getNavigationSection() {
    return Navigation.Section.INBOX;
  }

  /**
   * restart=false keeps an existing loader and its data; restart=true drops it and builds a fresh
   * one through CursorLoaderCallbacks.onCreateLoader, forcing a new query.
   */
  public void startLoader(int loaderId, boolean restart) {
    if (!restart) {
      getSupportLoaderManager().initLoader(loaderId, null, loaderCallbacks);
    } else {
      getSupportLoaderManager().restartLoader(loaderId, null, loaderCallbacks);
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Storing the new intent keeps a later getIntent from returning the stale one.
    setIntent(intent);
    handleIntent(intent);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Marker visibility is refreshed before the reload so tracking reflects the rows on screen
    // now.
    refreshMarkers(true);
    // Only the system-message loader is restarted on each resume. Threads and BSM threads are
    // reloaded when their event codes arrive in onSuccessMessage.
    startLoader(3, true);
    Analytics.getInstance().trackScreen("Inbox");
  }

  // Loader ids: 1 = threads, 2 = BSM threads, 3 = system messages
  private void startLoaders(boolean restart) {
    startLoader(1, restart);
    startLoader(2, restart);
    startLoader(3, restart);
  }

  private void handleIntent(Intent intent) {
    // The extra is reset on the same intent object, so handling that intent again does not repeat
    // the slide.
    if (intent.getBooleanExtra("extra_slide", false)) {
      intent.putExtra("extra_slide", false);
      // Posting defers the slide until the current handler message, such as onCreate, has
      // finished.
      handler.post(new SlideRunnable(this));
    }
  }

  // Conversation types: 0 = regular thread, 1 = BSM thread, 2 = native ad
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Only clicks from the inbox list are handled; other adapter views are ignored.
    switch (parent.getId()) {
    case R.id.inbox_list:
      // The adapter item is its cursor, moved to the clicked row, so the column reads below apply
      // to that row.
      Cursor c = (Cursor) parent.getItemAtPosition(position);

      switch (InboxAdapter.getConversationType(c)) {
      case 0:
        // The special-thread test runs before the group test, so a row matching both opens as a
        // system message.
        if (InboxAdapter.isPingerThread(c)) {
          openSystemMessage(c);
        } else if (InboxAdapter.isGroupConversation(c)) {
          openGroupConversation(c);
        } else {
          openConversation(c);
        }
        break;
      case 1:
        openBsmConversation(c);
        break;
      case 2:
        AdCursorHelper.openAd(this, c);
        break;
      default:
        Assert.that(false, "invalid conversation item type");
        break;
      }

      break;
    default:
      break;
    }
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);

    MenuInflater inflater = getMenuInflater();
    // Long-press menus on an AdapterView carry AdapterContextMenuInfo, whose position is the row
    // index in the adapter.
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

    Assert.that(BuildFlags.DEBUG && inboxList.getAdapter() != null, "Inbox adapter cannot be null when showing context menu");
    Assert.that(BuildFlags.DEBUG && info.position >= 0, "Item position cannot be negative when showing context menu");

    // Menus are inflated only when the adapter exists and the position is valid; otherwise the
    // menu stays as super left it.
    if (inboxList.getAdapter() != null && info.position >= 0) {
      Cursor c = (Cursor) inboxList.getAdapter().getItem(info.position);

      switch(InboxAdapter.getConversationType(c)) {
      case 0:
        // Special threads and group threads share one menu, while other ordinary threads get
        // context_thread.
        if (InboxAdapter.isPingerThread(c) || InboxAdapter.isGroupConversation(c)) {
          inflater.inflate(R.menu.context_thread_pinger_or_group, menu);
        } else {
          inflater.inflate(R.menu.context_thread, menu);
        }
        break;
      case 1:
        inflater.inflate(R.menu.context_delete_bsm_thread, menu);
        break;
      case 2:
        inflater.inflate(R.menu.context_delete_native_ad_thread, menu);
        break;
      default:
        Assert.that(false, " Unsupported conversation type ");
      }
    }
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
    // Column meanings depend on the row's source: ordinary rows use 9 for the address id, 11 for
    // the thread type and 1 for the name, while BSM rows use 1 for the thread id and 2 for the
    // title.
    Cursor c = (Cursor) inboxList.getAdapter().getItem(info.position);

    Bundle args;

    switch (item.getItemId()) {
    case R.id.menu_item_thread_clear:
      args = new Bundle();
      args.putLong("address_id", c.getLong(9));
      // Column 11 is the same value isGroupConversation tests. DeleteThreadTask treats 0 as an
      // address and any other value as a group.
      args.putByte("thread_type", (byte) c.getInt(11));
      showConfirmDialog(c.getString(1), args, "delete_thread_dialog");
      return true;

    case R.id.menu_item_bsm_thread_clear:
      args = new Bundle();
      args.putString("thread_id", c.getString(1));
      showConfirmDialog(c.getString(2), args, "delete_bsm_dialog");
      return true;

    case R.id.menu_item_native_ad_thread_clear:
      AdCursorHelper.clearAd(this, c);
      return true;

    case R.id.menu_item_thread_block:
      String carrier = AppUtils.getCarrierName();
      String blockMessage = null;
      // If the device carrier name equals the app's own carrier string, the generic message is
      // used. Otherwise the carrier name is formatted into the known-carrier message.
      if (PingerApplication.getInstance().getString(R.string.carrier).equals(carrier)) {
        blockMessage = getString(R.string.message_block_contact_unknown_carrier);
      } else {
        blockMessage = String.format(getString(R.string.message_block_contact_known_carrier), carrier);
      }
      final DialogFragment dialog = AlertDialogFragment.newInstance(blockMessage, getString(R.string.title_block_contact), -1, getString(R.string.button_block), getString(R.string.button_cancel));
      // The address id rides in the dialog arguments and is read back when the block button is
      // pressed.
      dialog.getArguments().putLong("address_id", c.getLong(9));
      AlertDialogFragment.showDialog(getSupportFragmentManager(), dialog, "block_contact_dialog");
      return true;
    }
    // Items that match no case above fall through to the base class.
    return super.onContextItemSelected(item);
  }

  /**
   * The extra args are merged into the dialog's own argument bundle, so they stay with the
   * fragment and are read back by tag in onDialogButtonClick.
   */
  private void showConfirmDialog(String displayName, Bundle args, String dialogTag) {
    final DialogFragment dialog = AlertDialogFragment.newInstance(String.format(getString(R.string.clear_conversation_message), displayName), getString(R.string.clear_dialog_title), -1, getString(R.string.menu_item_thread_clear), getString(R.string.cancel));
    dialog.getArguments().putAll(args);
    AlertDialogFragment.showDialog(getSupportFragmentManager(), dialog, dialogTag);
  }

  private void openSystemMessage(Cursor c) {
    Intent intent = new Intent(this, SystemMessageConversation.class);
    // System-message threads are keyed by the same address id column (9) as ordinary threads.
    intent.putExtra("key_contact_address_id", c.getLong(9));
    intent.putExtra("key_title", c.getString(1));
    startActivity(intent);
  }

  private void openConversation(Cursor c) {
    PollingManager.trackSource("inbox");
    Intent intent = new Intent(this, Conversation.class);
    intent.putExtra("started_from_main_screen", true);
    intent.putExtra("address", c.getString(5));
    intent.putExtra("address_id", c.getLong(9));
    intent.putExtra("address_type", c.getInt(6));
    intent.putExtra("address_label", c.getInt(7));
    intent.putExtra("custom_address_label", c.getString(8));
    intent.putExtra("display_name_or_address", c.getString(1));
    intent.putExtra("contact_or_group_picture_url", c.getString(2));
    // The open time is recorded just before the conversation starts; group conversations do the
    // same.
    ActiveCallTracker.getInstance().setLastOpenTime(System.currentTimeMillis());
    startActivity(intent);
  }
  
  private void openGroupConversation(Cursor c) {
    PollingManager.trackSource("inbox");
    Intent intent = new Intent(this, Conversation.class);
    intent.putExtra("started_from_main_screen", true);
    intent.putExtra("address", c.getString(5));
    intent.putExtra("address_id", c.getLong(9));
    intent.putExtra("display_name_or_address", c.getString(1));
    intent.putExtra("contact_or_group_picture_url", c.getString(2));
    intent.putExtra("group_name", c.getString(4));
    // Groups pass conversation mode 2 and the group name from column 4, but not the address type
    // or label extras that one-to-one threads send.
    intent.putExtra("conversation_mode", 2);
    ActiveCallTracker.getInstance().setLastOpenTime(System.currentTimeMillis());
    startActivity(intent);
  }

  private void openBsmConversation(Cursor c) {
    Intent intent = new Intent(this, BSMConversation.class);
    // BSM rows use their own layout: 2 for the title, 1 for the thread id and 3 for the media URL.
    intent.putExtra("key_title", c.getString(2));
    intent.putExtra("key_thread_id", c.getString(1));
    intent.putExtra("key_media_url", c.getString(3));
    startActivity(intent);
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Passing false marks markers as not visible while the activity is stopped.
    refreshMarkers(false);
  }

  @Override
  public boolean onMessage(Message message) {
    switch (message.what) {
    case 2089:
      // Code 2089 ends the pull-to-refresh indicator.
      stopRefreshing();
      return true;
    case 2155:
      // The loading dialog shown when a block starts is dismissed on this code, whether or not the
      // block worked. The error dialog appears only for an error message.
      AlertDialogFragment.dismissDialog(getSupportFragmentManager(), "loading_dialog");
      if (MessageUtils.isErrorMessage(message)) {
        AlertDialogFragment.showDialog(getSupportFragmentManager(),
            AlertDialogFragment.newInstance(getString(R.string.error_blocking_contact_without_internet), null), null);
      }
      return true;
    default:
      return super.onMessage(message);
    }
  }

  private void stopRefreshing() {
    // Stopping is skipped when no refresh is running, and otherwise posted to the handler instead
    // of done inline.
    if (pullToRefreshLayout.isRefreshing()) {
      handler.post(new StopRefreshRunnable(this));
    }
  }

  @Override
  public boolean onSuccessMessage(Message message) {
    switch (message.what) {
    // BSM-related codes reload loader 2. DeleteBsmThreadTask sends 3007 to trigger this reload.
    case 3006:
    case 3007:
    case 3008:
      startLoader(2, true);
      break;
    // All other listed codes reload loader 1. A code not listed here changes nothing before super
    // runs.
    case 3009:
    case 3010:
    case 3011:
    case 3012:
    case 3013:
    case 3014:
    case 3017:
    case 3018:
    case 3021:
    case 3022:
    case 3023:
    case 3024:
    case 3025:
    case 3026:
      startLoader(1, true);
      break;
    default:
      break;
    }
    return super.onSuccessMessage(message);
  }

  @Override
  public void onDialogButtonClick(int which, DialogFragment dialog) {
    // The base class sees every button click first, including negative ones, which need no work
    // here.
    super.onDialogButtonClick(which, dialog);
    switch (which) {
    case DialogInterface.BUTTON_POSITIVE:
      if ("delete_bsm_dialog".equals(dialog.getTag())) {
        // Each confirmed action runs on an AsyncTask so the store and contact deletes stay off the
        // main thread.
        new DeleteBsmThreadTask(dialog.getArguments().getString("thread_id")).execute(new Void[0]);
      } else if ("delete_thread_dialog".equals(dialog.getTag())) {
        new DeleteThreadTask(dialog.getArguments().getLong("address_id"),
            dialog.getArguments().getByte("thread_type")).execute(new Void[0]);
      } else if ("block_contact_dialog".equals(dialog.getTag())) {
        // The loading dialog uses the tag that onMessage dismisses when code 2155 arrives.
        AlertDialogFragment.showDialog(getSupportFragmentManager(), AlertDialogFragment.newLoadingDialog(this), "loading_dialog");
        AppUtils.logEvent("Blocks a contact", "From Conversation View", 1);
        new BlockContactTask(dialog.getArguments().getLong("address_id")).execute(new Void[0]);
      }
      break;
    default:
      break;
    }
  }

  /**
   * BSM and ad markers share one visibility flag but have separate listeners.
   */
  private void refreshMarkers(boolean visible) {
    MarkerHelper.refresh(inboxList, bsmMarkers, new MarkerActionListener(), visible);
    MarkerHelper.refresh(inboxList, adMarkers, adMarkerListener, visible);
  }

  // ---------------------------------------------------------------------------
  // Inner classes
  // ---------------------------------------------------------------------------

  static class ViewHolder {
    /**
     * Views of one inflated recents_tf_item row, looked up once in newView and reused on each
     * rebind. Native ad rows have no holder.
     */
    private TextView dateView;
    private TextView nameView;
    private TextView initialsView;
    private TextView messageView;
    private ImageView maskView;
    private PingerNetworkImageView pictureView;
    private RelativeLayout rootLayout;

    private ViewHolder() {
    }
  }

  class CursorLoaderCallbacks extends BaseLoaderCallbacks {

    /**
     * Casts the untyped data to Cursor and passes it to handleLoadFinished.
     */
    @Override
    public void onLoadFinished(aux loader, Object data) {
      handleLoadFinished(loader, (Cursor) data);
    }

    public CursorLoaderCallbacks(Activity activity) {
      super(activity);
    }

    @Override
    public aux<Cursor> onCreateLoader(int id, Bundle args) {
      super.onCreateLoader(id, args);
      aux<Cursor> loader = null;
      switch (id) {
      case 1:
        loader = new ThreadLoader(Recents.this);
        break;
      case 2:
        loader = new BsmLoader(Recents.this);
        break;
      case 3:
        loader = new SystemMessageLoader(Recents.this);
        break;
      default:
        Assert.that(BuildFlags.DEBUG, "Invalid id: " + id);
        break;
      }
      return loader;
    }

    @Override
    public void handleLoadFinished(aux loader, Cursor cursor) {
      super.handleLoadFinished(loader, cursor);
      assignCursor(loader.getId(), cursor);
      Cursor mergedCursor = mergeCursors();
      buildMarkers(mergedCursor);
      adapter.swapCursor(mergedCursor);
    }

    @Override
    public void onLoaderReset(aux loader) {
      super.onLoaderReset(loader);
      // The reset loader's cursor is cleared and the rest are merged again. Markers are not
      // rebuilt here.
      assignCursor(loader.getId(), null);
      adapter.swapCursor(mergeCursors());
    }

    /**
     * Routes a cursor to its field by loader id. Loader 1 also reports login timing once.
     */
    private void assignCursor(int loaderID, Cursor cursor) {
      switch (loaderID) {
      case 1:
        threadCursor = cursor;
        long loginTime = ActiveCallTracker.getInstance().getLastLoginTime();
        // Timing is tracked only when threads loaded with at least one row, a login time is
        // recorded, communications are pending and a login is still pending. Example: a login 4500
        // ms ago gives 4.5 seconds, tagged with the row count.
        if (cursor != null && cursor.getCount() > 0 && loginTime > 0 && PingerCommunicationsService.hasPendingCommunications()
            && ActiveCallTracker.getInstance().isLoginPending()) {
          new TimingEvent("Login", ((float) (System.currentTimeMillis() - loginTime) / 1000.0f), cursor.getCount()).track();
          // Clearing the timing makes later thread loads skip the event.
          ActiveCallTracker.getInstance().clearLoginTiming();
        }
        break;
      case 2:
        bsmCursor = cursor;
        break;
      case 3:
        systemCursor = cursor;
        break;
      default:
        Assert.that(BuildFlags.DEBUG, "Invalid id: " + loaderID);
        break;
      }
    }

    private Cursor mergeCursors() {
      // When all three sources are null, the adapter gets no cursor at all rather than an empty
      // merge.
      if (threadCursor == null && bsmCursor == null && systemCursor == null) {
        return null;
      }

      // Timestamp column of each cursor, used to order the merged rows
      return new MergedCursor(new Cursor[] { threadCursor, bsmCursor, systemCursor },
          new int[] { 17, 4, 1 });
    }

    /**
     * Steps through the merged cursor with moveToNext. For each BSM row it records the thread id
     * (column 1), column 6 as the most recent message id and the row position. For each ad row it
     * records column 0 and the position.
     */
    private void buildMarkers(Cursor mergedCursor) {
      List<BsmMessageMarker> markers = new ArrayList<Recents.BsmMessageMarker>();
      List<AdMarker> adMarkers = new ArrayList<AdMarker>();
      while (mergedCursor.moveToNext()) {
        if (InboxAdapter.getConversationType(mergedCursor) == 1) {
          markers.add(new BsmMessageMarker(mergedCursor.getString(1), mergedCursor
            .getString(6), mergedCursor.getPosition()));
        } else if (InboxAdapter.getConversationType(mergedCursor) == 2) {
          adMarkers.add(new AdMarker(mergedCursor.getLong(0), mergedCursor
              .getPosition()));
        }
      }
      // Old and new lists are compared before the fields are replaced, so the helper can still see
      // the previous markers.
      MarkerHelper.updateMarkers(markers, bsmMarkers);
      MarkerHelper.updateMarkers(adMarkers, Recents.this.adMarkers);
      bsmMarkers = markers;
      Recents.this.adMarkers = adMarkers;
    }
  }

  /**
   * BSM markers are refreshed only when scrolling comes to rest, and ad markers on every scroll
   * callback.
   */
  class InboxScrollListener implements AbsListView.OnScrollListener {

    private InboxScrollListener() {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
      if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
        MarkerHelper.refresh(inboxList, bsmMarkers, new MarkerActionListener(), true);
      }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      MarkerHelper.refresh(inboxList, Recents.this.adMarkers, adMarkerListener, true);
    }
  }

  /**
   * Entering view records an INBOX click event with the marker's thread and latest message ids.
   * onSeen does nothing.
   */
  class MarkerActionListener implements MarkerHelper.MarkerListener<BsmMessageMarker> {

    private MarkerActionListener() {
    }

    @Override
    public void onEntered(BsmMessageMarker marker) {
      new ClickTracker(ClickTracker.ClickType.INBOX, marker.getThreadId(), marker.getMostRecentMessageId())
        .track();
    }

    @Override
    public void onSeen(BsmMessageMarker marker) {
    }
  }

  /**
   * Marker for one BSM row. position and isVisible come from MarkerHelper.Marker.
   */
  class BsmMessageMarker extends MarkerHelper.Marker {

    private String threadId;
    private String mostRecentMessageId;

    public BsmMessageMarker(String threadId, String mostRecentMessageId, int position) {
      super(position);
      this.threadId = threadId;
      this.mostRecentMessageId = mostRecentMessageId;
    }

    public String getThreadId() {
      return threadId;
    }

    public String getMostRecentMessageId() {
      return mostRecentMessageId;
    }

    @Override
    public boolean equals(Object o) {
      if (!(o instanceof BsmMessageMarker)) {
        return false;
      }
      // Equality compares thread ids only. The same thread at a new position or with a newer
      // message counts as equal, and a null threadId would throw here.
      return threadId.equals(((BsmMessageMarker) o).getThreadId());
    }

    @Override
    public String toString() {
      return "BsmMessageMarker [threadId = " + threadId + ", mostRecentMessageId = "
          + mostRecentMessageId + ", position = " + position+ " isVisible = " + isVisible + "]"; 
    }
  }

  class DeleteBsmThreadTask extends AsyncTask<Void, Void, Void> {

    private String threadId;

    public DeleteBsmThreadTask(String threadId) {
      this.threadId = threadId;
    }

    @Override
    protected Void doInBackground(Void... threads) {
      // The thread is deleted, 3007 is sent so the BSM loader reloads, and the thread is marked
      // deleted, in that order, on the background thread.
      MessageStore.deleteThread(threadId);
      EventBus.getInstance().send(3007);
      MessageStore.markThreadDeleted(threadId);
      return null;
    }

  }
  
  class DeleteThreadTask extends AsyncTask<Void, Void, Void> {
    
      private long addressId;
      private byte threadType;

      public DeleteThreadTask(long addressId, byte threadType) {
        this.addressId = addressId;
        this.threadType = threadType;
      }

      @Override
      protected Void doInBackground(Void... threads) {
        // Type 0 deletes the address. Any other value, such as the 1 that isGroupConversation
        // tests for, deletes a group with that id.
        if (threadType == 0) {
          ContactLookup.deleteAddress(addressId);
        } else {
          ContactLookup.deleteGroup(addressId);
        }
        return null;
      }
    
      /**
       * Runs on the main thread after the delete, restarting loader 1 so the removed thread leaves
       * the list.
       */
      protected void onPostExecute(Void v) {
        super.onPostExecute(v);
        startLoader(1, true);
      }

    }

  /**
   * Adapter over the merged cursor. Its three view types match the conversation types 0, 1 and 2,
   * so recycled row views always match the kind of row being bound.
   */
  static class InboxAdapter extends u13d {

    private Context context;
    private LayoutInflater inflater;

    public InboxAdapter(Context context) {
      super(context, null, 0);
      this.context = context;
      inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemViewType(int position) {
      // Type comes from the row's column count through getConversationType, moving the cursor to
      // that position.
      return getConversationType((Cursor) getItem(position));
    }

    @Override
    public int getViewTypeCount() {
      // Must cover every value getItemViewType returns: 0, 1 and 2.
      return 3;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
      // The tag is null for native ad views, which bindNativeAd handles through the view itself.
      ViewHolder holder = (ViewHolder) view.getTag();
      switch (getConversationType(cursor)) {
      case 0:
        bindConversation(holder, cursor);
        break;
      case 1:
        bindBsmConversation(holder, cursor);
        break;
      case 2:
        bindNativeAd(view, cursor);
        break;
      default:
        Assert.that(false, " Unsupported conversation type !");
        break;
      }
    }

    // The source cursor of a merged row is told apart by its column count
    public static int getConversationType(Cursor cursor) {
      // BSM is checked first, so it would win if the two projections ever had equal length. Any
      // other column count is treated as an ordinary thread.
      if (cursor.getColumnCount() == BsmQuery.BsmColumns.PROJECTION.length) {
        return 1;
      }
      if (cursor.getColumnCount() == AdQuery.AdColumns.PROJECTION.length) {
        return 2;
      }
      return 0;
    }

    public static boolean isPingerThread(Cursor cursor) {
      // Both conditions must hold. bindConversation repeats the same test inline to pick the logo
      // picture.
      return "8".equals(cursor.getString(5)) && cursor.getInt(6) == 3;
    }

    public static boolean isGroupConversation(Cursor cursor) {
      // Column 11 is the thread type that DeleteThreadTask receives, where 1 marks a group.
      return cursor.getInt(11) == 1;
    }

    private void bindNativeAd(View view, Cursor cursor) {
      AdCursorHelper.bindAdView(cursor, (InboxNativeAdView) view);
    }

    private void bindBsmConversation(ViewHolder holder, Cursor cursor) {
      // BSM rows use column 4 for the date, 2 for the title, 7 for HTML message text, 3 for the
      // picture URL and 5 as an unread flag, where any non-zero value means unread.
      holder.dateView.setText(DateFormatter.formatInboxDate(cursor.getLong(4)));
      String title = cursor.getString(2);
      holder.initialsView.setText(AppUtils.getInitials(title));
      holder.nameView.setText(title);
      // toString on the parsed HTML drops the spans, so the row shows plain text.
      holder.messageView.setText(Html.fromHtml(cursor.getString(7), null, new HtmlHelper.CustomTagHandler()).toString());
      holder.pictureView.setImageUrl(cursor.getString(3));
      applyReadState(holder, cursor.getInt(5) != 0);
    }

    private void bindConversation(ViewHolder holder, Cursor cursor) {
      // Ordinary rows use column 17 for the date, 14 for the message type, 15 for the direction, 1
      // for the display name, 5 for the address and 3 for the member count.
      holder.dateView.setText(DateFormatter.formatInboxDate(cursor.getLong(17)));
      byte messageType = (byte) cursor.getInt(14);
      byte direction = (byte) cursor.getInt(15);
      // Rows with direction 2 get the sender_you prefix by default. Call rows turn it off below.
      boolean prefixSender = direction == 2;
      CharSequence text = null;
      String displayName = cursor.getString(1);
      String address = cursor.getString(5);
      int memberCount = cursor.getInt(3);
      // A member count of 0 shows initials from the name. Otherwise the count itself is shown, so
      // a 4-member group shows "4".
      holder.initialsView.setText(memberCount == 0 ? AppUtils.getInitials(displayName) : String.valueOf(memberCount));
      // When the display name is just the address and column 6 is 1, the address is shown as a
      // formatted phone number instead.
      holder.nameView.setText(displayName.equals(address) && cursor.getInt(6) == 1
          ? AppUtils.formatPhoneNumber(address) : displayName);
      // Both branches set the default image, background and URL, because a recycled holder may
      // still carry the other branch's settings.
      if ("8".equals(cursor.getString(5)) && cursor.getInt(6) == 3) {
        holder.pictureView.setBackgroundColor(context.getResources().getColor(R.color.inbox_background));
        holder.pictureView.setDefaultImageResId(R.drawable.pinger_logo_welcome);
        holder.pictureView.setImageUrl(null);
      } else {
        holder.pictureView.setDefaultImageResId(0);
        holder.pictureView.setBackgroundColor(0);
        holder.pictureView.setImageUrl(cursor.getString(2));
      }
      switch (messageType) {
      case 1:
      case 5:
      case 6:
        // Message types 1, 5 and 6 show the text from column 12 when column 13 is empty. Otherwise
        // they show the media_message string.
        if (TextUtils.isEmpty(cursor.getString(13))) {
          text = cursor.getString(12);
          break;
        }
        text = context.getString(R.string.media_message);
        break;
      case 3:
      case 7:
        // Call types go by direction. Direction 1 with column 16 equal to 1 is incoming_call,
        // direction 1 otherwise is incoming_missed, and direction 2 is outgoing_call. Any other
        // direction throws.
        switch (direction) {
        case 1:
          if (cursor.getInt(16) == 1) {
            text = context.getString(R.string.incoming_call);
            break;
          }
          text = context.getString(R.string.incoming_missed);
          break;
        case 2:
          text = context.getString(R.string.outgoing_call);
          break;
        default:
          throw new IllegalArgumentException("Unknown direction: " + (int) direction);
        }
        prefixSender = false;
        break;
      case 4:
        text = context.getString(R.string.voicemail);
        break;
      default:
        break;
      }
      // Example: an outgoing text "hi" becomes the sender_you string followed by "hi", and then
      // passes through the HTML conversion.
      String message = prefixSender
          ? new StringBuilder(context.getString(R.string.sender_you)).append(text).toString()
          : text.toString();
      holder.messageView.setText(Html.fromHtml(message, null, new HtmlHelper.CustomTagHandler()).toString());
      // Column 10 above zero marks the row unread.
      applyReadState(holder, cursor.getInt(10) > 0);
    }

    /**
     * Chooses the unread or read selector for the background and mask. setBackground exists only
     * from Jelly Bean on, so older devices use setBackgroundDrawable, and the lint warning is
     * suppressed for the guarded call.
     */
    @SuppressLint("NewApi")
    private void applyReadState(ViewHolder holder, boolean unread) {
      int backgroundRes;
      if (unread) {
        backgroundRes = R.drawable.selector_inbox_unread_color;
      } else {
        backgroundRes = R.drawable.selector_inbox_read_color;
      }
      int maskRes = unread ? R.drawable.selector_inbox_unread_mask : R.drawable.selector_inbox_read_mask;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        holder.rootLayout.setBackground(context.getResources().getDrawable(backgroundRes));
      } else {
        holder.rootLayout.setBackgroundDrawable(context.getResources().getDrawable(backgroundRes));
      }
      holder.maskView.setImageResource(maskRes);
      // Unread rows show the name in bold, and read rows reset it to normal because holders are
      // reused.
      holder.nameView.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
      // Types 0 and 1 share the recents_tf_item layout with a ViewHolder tag. Type 2 gets a native
      // ad view with no holder.
      switch (getItemViewType(cursor.getPosition())) {
      case 0:
      case 1:
        ViewHolder holder = new ViewHolder();
        View view = inflater.inflate(R.layout.recents_tf_item, parent, false);
        holder.rootLayout = (RelativeLayout) view;
        holder.nameView = (TextView) view.findViewById(R.id.tv_contact_name);
        holder.maskView = (ImageView) view.findViewById(R.id.picture_mask);
        holder.pictureView = (PingerNetworkImageView) view.findViewById(R.id.iv_contact_picture);
        // Caps the contact picture at 100 dp on each side, converted to pixels.
        holder.pictureView.setMaxSize(AppUtils.dpToPx(100), AppUtils.dpToPx(100));
        // The default-contact layout is registered as the picture view's empty view.
        holder.pictureView.setEmptyView(view.findViewById(R.id.rl_default_contact_view));
        holder.dateView = (TextView) view.findViewById(R.id.tv_timestamp);
        holder.messageView = (TextView) view.findViewById(R.id.tv_message);
        holder.initialsView = (TextView) view.findViewById(R.id.iv_contact_text);
        view.setTag(holder);
        return view;
      case 2:
        return new InboxNativeAdView(context);
      default:
        return null;
      }
    }
  }

}
