/*
 * Shows an advertisement's conversation as a scrolling list of text messages and media items read
 * from a cursor, with the advertisement's icon and title above it. Subclasses supply the loader
 * and read each row's type, text, timestamp, media key and URL, and this class builds the list,
 * loader callbacks, context menu and media viewer around those hooks. setupFromIntent must run
 * before loading, because it creates the adapter and list that the loader callbacks write into.
 * startOrRestartLoader leads to onCreateLoader, which records whether to scroll, and
 * onLoadFinished hands the cursor to the adapter. The inner adapter picks one of two row layouts
 * per item type and binds each through a view holder kept as the view's tag.
 */
package com.galvidex.textfree.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.ActionBar;
import com.galvidex.textfree.R;
import com.galvidex.textfree.misadex.activities.MisadexBaseActivity;
import com.galvidex.textfree.app.TFApplication;
import com.galvidex.textfree.ui.PTextView;
import com.galvidex.textfree.ui.SmartListView;
import com.galvidex.textfree.volley.PingerNetworkImageView;

import java.util.logging.Level;

import o.AdLoader;
import o.AppLogger2;
import o.AppUtils;
import o.Assert;
import debug.Assertions;
import o.BuildFlags;
import o.CursorAdapterBase;
import o.FontManager;
import o.HtmlHelper;
import o.MediaLoadListener;
import o.MediaManager;
import o.MessageClickListener;
import o.SaveMediaTask;
import o.TextClickHandler;
import o.TimeFormatter;
import o.TitleBinder;

/**
 * Advertisement conversation activity. Shows the messages and media items of an
 * advertisement loaded through a cursor.
 */
public abstract class AdvertisementConversation extends MisadexBaseActivity
        implements LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener {

    /**
     * Row kinds returned by getItemType; the adapter maps MESSAGE to view type 0 and every other
     * value to 1.
     */
    public enum ItemType {
        MEDIA,
        MESSAGE
    }

    /**
     * Read only by decode, which adds its entries one after another to build a string.
     */
    private static final byte[] keyBytes = new byte[]{0x78, (byte) 0x83, (byte) 0xF2, (byte) 0xE9, (byte) 0xEF, 0x11,
            (byte) 0xFA};
    private static int unusedCounter = 0x7D;

    /**
     * Created in setupFromIntent; the loader callbacks, context menu handlers and onDestroy all
     * assume it already exists.
     */
    public AdvertisementConversation.ConversationAdapter adapter;
    public SmartListView messageList;
    /**
     * Set in onCreateLoader from the loader arguments and read in onCursorLoaded to decide whether
     * to jump to the last row.
     */
    protected boolean scrollToBottom;
    protected String title;
    protected PingerNetworkImageView iconView;
    protected String mediaUrl;
    /**
     * Stamped when a loader is created so onCursorLoaded can log how many milliseconds loading
     * took.
     */
    private long loadStartTime;

    /**
     * Static entry point so code outside the class can reach the private showMediaViewer for a
     * cursor already moved to the wanted row.
     */
    public static void openMediaFromCursor(AdvertisementConversation activity, Cursor cursor) {
        activity.showMediaViewer(cursor);
    }

    @Override
    public void onLoadFinished(AdLoader loader, Object data) {
        // The untyped callback receives the loaded data as Object, so it is cast to Cursor here
        // and handled by the typed method.
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advertisement_conversation);
        Assertions.check(BuildFlags.DEBUG && getIntent() != null && getIntent().getExtras() != null, "empty intent extras");
        // Everything the screen shows depends on the two intent extras read here, so setup runs
        // right after the layout is set.
        setupFromIntent(getIntent());
    }

    public void setupFromIntent(Intent intent) {
        title = intent.getStringExtra("key_title");
        mediaUrl = intent.getStringExtra("key_media_url");

        Assertions.check(BuildFlags.DEBUG && !TextUtils.isEmpty(title), "advertisement name is empty");

        // The adapter starts with no cursor; rows appear only after a loader delivers one.
        adapter = new ConversationAdapter(this);
        messageList = (SmartListView) findViewById(R.id.advertisement_message_list);
        messageList.setHeaderDividersEnabled(true);
        messageList.setAdapter(adapter);
        messageList.setOnItemClickListener(this);
        // Long presses on list rows then open the menu built in onCreateContextMenu.
        registerForContextMenu(messageList);

        iconView = (PingerNetworkImageView) findViewById(R.id.advertisement_icon);
        // Caps the advertisement icon at 100 in each direction, converted through
        // AppUtils.toPixels before the image URL is set.
        iconView.setMaxSize(AppUtils.toPixels(100), AppUtils.toPixels(100));
        iconView.setImageUrl(mediaUrl);
        TitleBinder.bind(this, title, R.id.advertisement_title);
    }

    @Override
    protected void configureActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // The inflated header becomes the action bar's custom view in place of the standard title,
        // home icon and logo, which are all turned off below.
        View advertIcon = LayoutInflater.from(this).inflate(R.layout.advertisement_conversation_header, null);

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        // -1 is MATCH_PARENT, so the custom header fills the action bar both ways.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(-1, -1);

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(advertIcon, params);
        // The color resource is read as its string form and parsed back into a color for the bar
        // background.
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(getString(R.color.pinger))));
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	// Reapplies the stored title to the title view after a configuration change, using the
    	// value kept from setupFromIntent.
    	TitleBinder.bind(this, title, R.id.advertisement_title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the cursor from the adapter when the activity is destroyed, so the list no
        // longer reads from it.
        adapter.swapCursor(null);
    }

    /**
     * With restart false, initLoader reuses an existing loader with this id if there is one, so
     * onCreateLoader and its scroll flag may not run again; restart true always builds a new
     * loader with the caller's args unchanged.
     */
    public void startOrRestartLoader(int loaderId, Bundle args, boolean restart) {
        if (!restart) {
            if (args == null) {
                args = new Bundle();
            }
            // An initial load always asks to scroll to the bottom; a restart scrolls only if the
            // caller's args carry this flag.
            args.putBoolean("key_scroll_to_bottom", true);
            getSupportLoaderManager().initLoader(loaderId, args, this);
        } else {
            getSupportLoaderManager().restartLoader(loaderId, args, this);
        }
    }

    @Override
    public AdLoader<Cursor> onCreateLoader(int id, Bundle args) {
        AppLogger2.getInstance().log(Level.INFO, "AdvertisementConversation: started item loading...");
        // Missing args mean no scrolling, so a restart with null args keeps the list where it is.
        scrollToBottom = args != null ? args.getBoolean("key_scroll_to_bottom") : false;
        loadStartTime = System.currentTimeMillis();
        return createMessageLoader(id, args);
    }

    public void onCursorLoaded(AdLoader<Cursor> loader, Cursor data) {
        AppLogger2.getInstance().log(Level.INFO, "AdvertisementConversation: finished conversation loading after: " +
                (System.currentTimeMillis() - loadStartTime) + " ms. ItemCount: " + data.getCount());
        // data must be non-null here, since its count is logged above before the swap; notifying
        // afterwards makes the list rebuild its rows from the new cursor.
        adapter.swapCursor(data);
        adapter.notifyDataSetChanged();
        if (scrollToBottom) {
            messageList.scrollToEnd();
        }
    }

    @Override
    public void onLoaderReset(AdLoader loader) {
        AppLogger2.getInstance().log(Level.INFO, "AdvertisementConversation: loader reset, changing cursor to null");
        // Clearing the cursor on reset keeps the list from reading a cursor the loader has given
        // up.
        adapter.swapCursor(null);
        adapter.notifyDataSetChanged();
    }

    // CONTEXT MENU METHODS

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        MenuInflater inflator = getMenuInflater();
        AdapterView.AdapterContextMenuInfo acmi;
        int position;
        Cursor cursor;
        ItemType type;

        acmi = (AdapterView.AdapterContextMenuInfo) menuInfo;
        position = acmi.position;
        // getItem returns the adapter's cursor moved to the pressed row, so every read below
        // refers to that row.
        cursor = (Cursor) adapter.getItem(position);

        Assert.isTrue(BuildFlags.DEBUG && cursor != null, "Cursor is null !");
        type = getItemType(cursor);

        switch (type) {
            case MEDIA:
                // Media rows get one of two menus depending on whether media storage already holds
                // a saved copy of the URL.
                if (MediaManager.getInstance().getStorage().isSaved(getMediaUrl(cursor))) {
                    inflator.inflate(R.menu.context_media, menu);
                } else {
                    inflator.inflate(R.menu.context_media_not_saved, menu);
                }
                break;

            case MESSAGE:
                inflator.inflate(R.menu.context_message, menu);
                break;
        }

        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo acmi;
        Cursor cursor;
        ItemType type;
        String mediaPath = null;
        ClipboardManager clipboard;
        Intent intent;

        acmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        cursor = (Cursor) adapter.getItem(acmi.position);

        type = getItemType(cursor);

        // Only media rows look up a saved path; for messages mediaPath stays null and is not used.
        if (type == ItemType.MEDIA) {
            mediaPath = MediaManager.getInstance().getStorage().getSavedPath(getMediaUrl(cursor));
        }

        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        switch (item.getItemId()) {
            case R.id.menu_item_message_copy: {
                switch (type) {
                    case MEDIA:
                        Assert.isTrue(BuildFlags.DEBUG && !TextUtils.isEmpty(mediaPath), "MediaPath is null");
                        // Media is not copied as clipboard text; its saved path is stored as a
                        // pending value on the application object and the clipboard text is
                        // cleared.
                        TFApplication.getInstance().setPendingValue(mediaPath);
                        clipboard.setText(null);
                        break;

                    case MESSAGE:
                        clipboard.setText(getMessageText(cursor));
                        break;
                }

                return true;
            }

            case R.id.menu_item_message_forward: {
                switch (type) {
                    case MEDIA:
                        Assert.isTrue(BuildFlags.DEBUG && !TextUtils.isEmpty(mediaPath), "MediaPath is null");
                        intent = new Intent(this, SearchContacts.class);
                        intent.putExtra("attachment_path", mediaPath);
                        intent.putExtra("mode", 1);
                        startActivity(intent);
                        break;

                    case MESSAGE:
                        intent = new Intent(this, SearchContacts.class);
                        // The extra's key comes from decode, while the media branch above uses a
                        // plain key; mode 1 is set the same way in both.
                        intent.putExtra(decode(0, 0, 0), getMessageText(cursor));
                        intent.putExtra("mode", 1);
                        // Unlike media forwarding, message forwarding starts SearchContacts for a
                        // result with request code 1027.
                        startActivityForResult(intent, 1027);
                        break;
                }

                return true;
            }

            case R.id.menu_item_message_delete: {
                deleteItem(cursor);
                return true;
            }

            case R.id.menu_item_message_save: {
                Assert.isTrue(BuildFlags.DEBUG && !TextUtils.isEmpty(mediaPath), "MediaPath is null");
                SaveMediaTask save = new SaveMediaTask(mediaPath, this);
                save.execute();
                // Saving breaks out of the switch, so unlike copy, forward and delete this case
                // ends with the false return below.
                break;
            }
        }

        return false;
    }

    /**
     * Shows the media viewer for the given cursor. The media viewer is shown only
     * in case the media is not hidden.
     */
    private void showMediaViewer(Cursor cursor) {
        String mediaUrl = getMediaUrl(cursor);

        // Rows whose media is hidden, or whose media URL is empty (message rows included), do
        // nothing when tapped.
        if (!isMediaHidden(cursor) && !TextUtils.isEmpty(mediaUrl)) {
            Intent intent = new Intent(this, MediaViewer.class);
            intent.putExtra("advertiesment_media_url", mediaUrl);
            intent.putExtra("display_name", title);
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every row tap goes through showMediaViewer, which filters out rows that have no viewable
        // media.
        showMediaViewer((Cursor) parent.getItemAtPosition(position));
    }

    protected abstract void deleteItem(Cursor cursor);

    /**
     * Drives the row layout, the context menu choice and the copy and forward branches, so it must
     * give a type for every row.
     */
    protected abstract ItemType getItemType(Cursor cursor);

    protected abstract boolean isMediaHidden(Cursor cursor);

    protected abstract long getMessageTimestamp(Cursor cursor);

    protected abstract String getMessageText(Cursor cursor);

    protected abstract String getMediaKey(Cursor cursor);

    protected abstract String getMediaUrl(Cursor cursor);

    /**
     * Called from onCreateLoader with the same id and args that reached the loader manager.
     */
    protected abstract AdLoader<Cursor> createMessageLoader(int loaderId, Bundle args);

    public abstract boolean canOpenMedia(String currentMediaUrl);

    // INNER CLASS ADAPTER HERE

    public class ConversationAdapter extends CursorAdapterBase {

        /**
         * Created without a cursor; the loader callbacks supply one later with swapCursor.
         */
        public ConversationAdapter(Context context) {
            super(context, null, false);
        }

        /**
         * Returns the number of types of Views that will be created by
         * {@link #newView}.
         */
        @Override
        public int getViewTypeCount() {
            // Must match the number of values getItemViewType can return, 0 and 1, so the list can
            // recycle rows of each layout separately.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            Cursor cursor = (Cursor) getItem(position);
            ItemType type = AdvertisementConversation.this.getItemType(cursor);

            // MESSAGE rows use type 0; any other type, MEDIA included, uses 1.
            if (type == ItemType.MESSAGE) {
                return 0;
            } else {
                return 1;
            }
        }

        /**
         * Makes a new view to hold the data pointed to by cursor.
         *
         * @param context Interface to application's global information
         * @param cursor  The cursor from which to get the data. The cursor is already
         *                moved to the correct position.
         * @param parent  The parent to which the new view is attached to
         * @return the newly created view.
         */
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View convertView = null;
            // The cursor is already positioned on the row, so the subclass reads that row's type
            // to choose the layout.
            ItemType type = AdvertisementConversation.this.getItemType(cursor);

            switch (type) {
                case MEDIA:
                    MediaViewHolder mediaHolder = new MediaViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.advertise_media_layout, null);
                    mediaHolder.progressBar = (ProgressBar) convertView
                            .findViewById(R.id.pb_received_loader);
                    mediaHolder.mediaView = (PingerNetworkImageView) convertView
                            .findViewById(R.id.iv_media_received);
                    mediaHolder.playButton = (ImageView) convertView.findViewById(R.id.play_button);
                    // The holder is stored as the tag so bindView can fill the same child views
                    // without looking them up again.
                    convertView.setTag(mediaHolder);
                    break;

                case MESSAGE:
                    MessageViewHolder messageHolder = new MessageViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.advertise_message_item, null);
                    messageHolder.messageText = (PTextView) convertView
                            .findViewById(R.id.tv_message_received);
                    messageHolder.timestampView = (PTextView) convertView
                            .findViewById(R.id.tv_message_timestamp);
                    convertView.setTag(messageHolder);
                    break;

                default:
                    boolean debug = BuildFlags.DEBUG;
                    Assert.isTrue(false, "Unknown conversation type !");
            }

            return convertView;
        }

        /**
         * Bind an existing view to the data pointed to by cursor
         *
         * @param view    Existing view, returned earlier by newView
         * @param context Interface to application's global information
         * @param cursor  The cursor from which to get the data. The cursor is already moved to
         *                the correct position
         */
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            Assertions.check(BuildFlags.DEBUG && view.getTag() != null, "View get tag is null !");
            // The holder class cast below must match the one newView stored, which holds as long
            // as a row's type decides both.
            ItemType type = getItemType(cursor);

            switch (type) {
                case MEDIA:
                    bindMediaView(cursor, (MediaViewHolder) view.getTag());
                    break;

                case MESSAGE:
                    bindMessageView(cursor, (MessageViewHolder) view.getTag());
                    break;
            }
        }

        /**
         * Binds a cursor with the message view. Fetches all the needed information from the cursor
         * and sets them to the message view holder.
         */
        public void bindMessageView(Cursor cursor, MessageViewHolder messageHolder) {
            String message = getMessageText(cursor);

            Assert.isTrue(BuildFlags.DEBUG && !TextUtils.isEmpty(message),
                    "message is empty ! This is not an optional thing !");

            int cursorPosition = cursor.getPosition();
            // The listener gets the adapter and the row position so a tap on the text can be
            // traced back to its row.
            TextClickHandler textClickHandler = new TextClickHandler(new MessageClickListener(this, cursorPosition));
            messageHolder.messageText.setText(HtmlHelper.parse(getMessageText(cursor)));
            messageHolder.messageText.setMovementMethod(textClickHandler);
            messageHolder.messageText.setOnLongClickListener(textClickHandler);
            // Keeping the text view unfocusable lets the list row itself still receive item
            // clicks.
            messageHolder.messageText.setFocusable(false);
            messageHolder.messageText.setTypeface(FontManager.getInstance().getTypeface());
            messageHolder.timestampView.setText(
                    TimeFormatter.formatTimestamp(getMessageTimestamp(cursor)));
        }

        public void bindMediaView(Cursor cursor, MediaViewHolder mediaHolder) {
            String mediaKey = getMediaKey(cursor);

            // The play button starts hidden on every bind, since recycled views may still show it
            // from an earlier row.
            mediaHolder.playButton.setVisibility(View.GONE);
            mediaHolder.mediaView.setProgressBar(mediaHolder.progressBar);
            mediaHolder.mediaView.setMaxSizePercentage(0.905f, 0.5f);
            // The listener and progress bar are set before the URL so the load that setImageUrl
            // starts already reports to them.
            mediaHolder.mediaView.setOnImageLoadListener(new MediaLoadListener(this, mediaHolder, mediaKey));
            mediaHolder.mediaView.setImageUrl(getMediaUrl(cursor));
        }
    }

    private static String decode(int number1, int number2, int number3) {
        // The output is 4 + 2 × number1 characters long; number2 shifts the first value and
        // number3 picks which keyBytes entry the walk starts after.
        int length = 4 + number1 * 2;
        int currentDecodePos = 0x74 + number2 * 3;
        byte[] myKeyBytes = keyBytes;
        int counter = 3 - number3 * 3;
        int key = currentDecodePos;

        byte[] result = new byte[length];
        int unuseValue = length - 1;
        int ownKeyBytes = counter;

        if (myKeyBytes == null) {
            key += ownKeyBytes + 2;
        }

        // Each pass writes the current value as one character, stops after the last index, then
        // adds the next keyBytes entry plus 2 to the value.
        for (int i = 0;; i++) {
            result[i] = (byte)key;

            if (i == unuseValue) {
                return new String(result, 0);
            }

            ownKeyBytes++;
            key += myKeyBytes[ownKeyBytes] + 2;
        }
    }

    /**
     * Media view holder pattern. It contains all the widgets needed by the
     * media item.
     */
    public static class MediaViewHolder {
        /**
         * Package-private fields filled by newView and read by bindMediaView; only playButton is
         * public.
         */
        ProgressBar progressBar;
        PingerNetworkImageView mediaView;
        public ImageView playButton;

        MediaViewHolder() {}
    }

    /**
     * Message view holder pattern. It contains all the widgets needed by the
     * message item.
     */
    public static class MessageViewHolder {
        /**
         * Filled by newView from the message layout and read by bindMessageView for the text and
         * its timestamp.
         */
        PTextView messageText;
        PTextView timestampView;

        MessageViewHolder() {}
    }
}
