/*
 * Shows a popup activity for either an earned-minutes notice or a newly received text message. On
 * creation and on each new intent it reads the intent: a non-empty "notification" extra fills the
 * success layout directly. Otherwise a conversation id drives a cursor loader whose first row is
 * kept in a shared field, and when that row carries a group id a second loader fetches the group
 * before the message view is filled. The positive button builds an intent from the stored row or
 * the notification state, then closes; the negative button just closes. A request notifier
 * callback for request 2092 also closes the popup.
 */
package com.galvidex.textfree.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvidex.textfree.R;
import com.galvidex.textfree.volley.PingerNetworkImageView;

import java.util.logging.Level;

import common.ActiveCallTracker;
import common.Analytics;
import common.AppLogger2;
import common.AppUtils;
import common.AssertHelper;
import common.BuildFlags;
import common.ConversationCursorLoader;
import common.DebugAssert;
import common.GroupCursorLoader;
import common.HtmlHelper;
import common.ImageLoadCallback;
import common.MessageBus;
import common.NetworkRequest;
import common.PollingManager;
import common.RequestCompletedListener;
import common.RequestNotifier;
import common.Session;
import common.TextProcessor;
import common.TimeFormatter;

/**
 * Popup handling incoming text messages.
 */
public class InstantReply extends FragmentActivity implements Handler.Callback, RequestCompletedListener {

    // util fields
    private static final String logTag = Recents.class.getSimpleName() + ": ";
    /**
     * Single callback instances are reused by both initLoader and restartLoader for loader id 1
     * and by restartLoader for loader id 2, so each keeps its own startTime between create and
     * finish.
     */
    private ConversationLoaderCallbacks conversationLoaderCallbacks = new ConversationLoaderCallbacks();
    private GroupLoaderCallbacks groupLoaderCallbacks = new GroupLoaderCallbacks();
    private PopupClickListener clickListener;

    // notification fields
    private String notification;
    /**
     * First row of the conversation cursor from the last finished conversation load. The group
     * callback reads it to fill the popup, and buildOpenIntent reads it to build the conversation
     * intent. It is set back to null when that loader resets.
     */
    private Cursor cursor;

    // text fields
    private TextView titleText;
    private TextView timeText;
    private TextView contactName;
    private TextView messageText;
    private TextView mmsAttached;
    private TextView earnedMinutes;
    private TextView negativeAction;
    private TextView positiveAction;
    private TextView groupMembersCount;

    // view containers
    private RelativeLayout messageContainer;
    private ImageView maskImage;
    private PingerNetworkImageView contactPicture;

    /**
     * Order matters: the views must exist before click listeners are attached to the action
     * buttons, and handleIntent runs last because both popup variants write into those views.
     * Passing false lets initLoader reuse an existing loader for id 1, for example after a
     * configuration change, instead of querying again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background means only the popup layout is drawn over whatever lies
        // beneath.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.instant_reply_layout);

        initViews();
        setupClickListeners();
        registerCallback();
        handleIntent(getIntent(), false);
    }

    /**
     * Initialise views using {@link R.layout#instant_reply_layout} layout.
     */
    private void initViews() {
        titleText = (TextView)findViewById(R.id.tv_popup_title);
        timeText = (TextView)findViewById(R.id.tv_popup_time);

        messageContainer = (RelativeLayout)findViewById(R.id.rl_message);
        contactPicture = (PingerNetworkImageView)findViewById(R.id.iv_contact_picture);
        maskImage = (ImageView)findViewById(R.id.iv_mask);
        contactName = (TextView)findViewById(R.id.tv_contact_name);
        messageText = (TextView)findViewById(R.id.tv_message_text);
        mmsAttached = (TextView)findViewById(R.id.tv_mms_attached);

        earnedMinutes = (TextView)findViewById(R.id.tv_earned_minutes);

        negativeAction = (TextView)findViewById(R.id.tv_negative_action);
        positiveAction = (TextView)findViewById(R.id.tv_positive_action);

        groupMembersCount = (TextView)findViewById(R.id.tv_group_members_count);
    }

    /**
     * Setup click listeners. Mark popup as a not finishing on touch outside.
     */
    @SuppressLint("NewApi")
    private void setupClickListeners() {
        clickListener = new PopupClickListener();
        negativeAction.setOnClickListener(clickListener);
        positiveAction.setOnClickListener(clickListener);
        // setFinishOnTouchOutside only exists from API 11, hence the version guard; with false, a
        // tap outside the popup does not dismiss it.
        if (Build.VERSION.SDK_INT >= 11) setFinishOnTouchOutside(false);
    }

    /**
     * Register callback to have possible to finish popup automatically.
     */
    private void registerCallback() {
        // Registers this activity for request id 2092; onRequestCompleted finishes the popup when
        // that id arrives.
        RequestNotifier.getInstance().register(2092, this, Integer.MIN_VALUE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first because handleIntent reads the conversation id through
        // getIntent(), not its argument; without it the id from the earlier intent would be loaded
        // again.
        setIntent(intent);
        // Passing true makes loadConversation call restartLoader, since initLoader on an existing
        // loader id keeps the old arguments and returns the old data.
        handleIntent(intent, true);
    }

    /**
     * Load conversation to populate popup views.
     * @param update whether to init loader form scratch or restart it.
     * @param conversationId id of the conversation item to load.
     */
    protected void loadConversation(boolean update, long conversationId) {
        Bundle args = new Bundle();
        args.putLong("conversation_id", conversationId);

        // Both paths use loader id 1, which ConversationLoaderCallbacks.onCreateLoader maps to a
        // ConversationCursorLoader.
        if (!update) {
            getSupportLoaderManager().initLoader(1, args, conversationLoaderCallbacks);
        } else {
            getSupportLoaderManager().restartLoader(1, args, conversationLoaderCallbacks);
        }
    }

    /**
     * Handles {@link Intent} according to its contents.
     * @param intent {@link Intent} to process for show special or new message popup.
     * @param transferConversation whether to restart the conversation loader instead of initialising it.
     */
    private void handleIntent(Intent intent, boolean transferConversation) {
        notification = intent.getStringExtra("notification");
        // Any non-empty notification text selects the success layout and skips loading; null or
        // empty falls through to the new-message path.
        if (!TextUtils.isEmpty(notification)) {
            showSuccessPopup();
        } else {
            // TextProcessor is reset only on the message path, before the text it later processes
            // is loaded.
            TextProcessor.reset();
            // A missing extra yields 0, which is still passed on to the loader as the id.
            long conversationId = getIntent().getLongExtra("conversation_id", 0);
            AssertHelper.assertTrue((BuildFlags.DEBUG && conversationId > 0), "Invalid conversation item id");
            loadConversation(transferConversation, conversationId);
        }
    }

    /**
     * Show success popup with earned minutes information.
     */
    private void showSuccessPopup() {
        //set texts
        titleText.setText(getString(R.string.success));
        // The success popup shows the current time, whereas the message popup shows the time
        // stored with the message.
        timeText.setText(TimeFormatter.formatTime(System.currentTimeMillis()));

        // Hides the message block and shows the notification text in its place;
        // showNewMessagePopup sets both visibilities the other way, so a popup reused through
        // onNewIntent switches cleanly.
        messageContainer.setVisibility(View.GONE);
        earnedMinutes.setVisibility(View.VISIBLE);
        earnedMinutes.setText(notification);

        negativeAction.setText(getString(R.string.close));
        positiveAction.setText(getString(R.string.button_ok));
    }

    /**
     * Show text message details.
     * @param conversation {@link Cursor} loaded from database containing text message information.
     * @param group {@link Cursor} containing group information.
     */
    private void showNewMessagePopup(Cursor conversation, Cursor group) {
        DebugAssert.check(BuildFlags.DEBUG && conversation != null, "ConversationItem cursor cannot be null");

        //set texts
        titleText.setText(getString(R.string.new_message));
        // Column 8 of the conversation row holds the message time passed to TimeFormatter. The
        // cursor must already be positioned on its first row, which both loader callbacks ensure
        // before calling here.
        timeText.setText(TimeFormatter.formatTime(conversation.getLong(8)));

        messageContainer.setVisibility(View.VISIBLE);
        earnedMinutes.setVisibility(View.GONE);

        // Column 1 gives the default name. For a group row, the group's name from column 0
        // replaces it, and the picture gets a colored placeholder instead of the default contact
        // picture.
        String name = conversation.getString(1);
        if (group != null && group.moveToFirst()) {
            name = group.getString(0);
            int color = AppUtils.getDefaultColorRes();
            contactPicture.setBackgroundColor(getResources().getColor(color));
            contactPicture.setMaxSize(AppUtils.dpToPx(100), AppUtils.dpToPx(100));
            contactPicture.setDefaultImageResId(color);
            contactPicture.setErrorImageResId(color);
            groupMembersCount.setVisibility(View.VISIBLE);
            // The count is concatenated into a String because TextView.setText(int) would treat
            // the number as a string resource id.
            groupMembersCount.setText("" + group.getInt(1));
            groupMembersCount.setTextColor(getResources().getColor(color));
            maskImage.setImageDrawable(getResources().getDrawable(R.drawable.new_message_pop_up_group_picture_mask));
        } else {
            groupMembersCount.setVisibility(View.GONE);
            contactPicture.setDefaultImageResId(R.drawable.pic_default);
            contactPicture.setErrorImageResId(R.drawable.pic_default);
            maskImage.setImageDrawable(getResources().getDrawable(R.drawable.new_message_pop_up_picture_mask));
        }
        contactPicture.setOnImageLoadListener(new ImageLoadCallback(this));

        String number = conversation.getString(2);
        // Falls back to AppUtils.getDisplayName for the address in column 2 when the name is empty
        // or is just the address itself. For example, a name equal to the address is replaced by
        // whatever getDisplayName returns for it.
        if (TextUtils.isEmpty(name) || TextUtils.equals(name, number)) {
            name = AppUtils.getDisplayName(number);
        }

        contactName.setText(name);
        // For the address "8" the picture URL is cleared and a fixed logo drawable is set; every
        // other address loads the picture URL from column 4.
        if ("8".equals(number)) {
            contactPicture.setImageUrl(null);
            contactPicture.setImageResource(R.drawable.pinger_logo_welcome);
        } else {
            contactPicture.setImageUrl(conversation.getString(4));
        }

        // Column 7 holds the message body; it is rendered as HTML first, and the resulting text is
        // then passed through TextProcessor and set back.
        String content = conversation.getString(7);
        if (TextUtils.isEmpty(content)) {
            messageText.setVisibility(View.GONE);
        } else {
            messageText.setVisibility(View.VISIBLE);
            HtmlHelper.setHtml(messageText, content);
            messageText.setText(TextProcessor.process(messageText, messageText.getText()));
        }

        // A non-empty column 9 marks an MMS attachment, which shows the attachment label and makes
        // the positive button read View instead of Reply.
        boolean mmsAttachment = !TextUtils.isEmpty(conversation.getString(9));
        mmsAttached.setVisibility(mmsAttachment ? View.VISIBLE : View.GONE);

        positiveAction.setText(getString(mmsAttachment ? R.string.view : R.string.reply));
        negativeAction.setText(R.string.later);
        // Started each time a message popup is shown and ended once in onDestroy.
        Analytics.getInstance().startEvent("New Text Popup", true);
    }

    /**
     * Store cursor pointing to loaded item from database.
     * @param cursor containing loaded text message information
     */
    private void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    @Override
    protected void onDestroy() {
        // Ends the analytics event even when only the success popup was shown, then clears
        // Session.Instance after the activity is torn down.
        Analytics.getInstance().endEvent("New Text Popup", true);
        super.onDestroy();
        Session.Instance.clear();
    }

    @Override
    public void onRequestCompleted(NetworkRequest networkRequest, Message msg) {
        // Only request 2092, registered in registerCallback, closes the popup; other ids are
        // ignored.
        switch (msg.what) {
            case 2092:
                finish();
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false lets the Handler's own handleMessage run for every message.
        return false;
    }

    /**
     * Build intent according to loaded conversation.
     * @return new {@link Intent} corresponding to loaded conversation or shown notification.
     */
    private Intent buildOpenIntent() {
        Intent intent;
        // A non-null notification selects the main screen, or Recents while a call is active.
        // SINGLE_TOP with CLEAR_TOP brings an existing instance forward through onNewIntent
        // instead of creating another.
        if (notification != null) {
            if (ActiveCallTracker.getInstance().isInCall()) {
                intent = new Intent(this, Recents.class);
            } else {
                intent = new Intent(this, MainScreen.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            // On the message path the intent is built from the stored conversation row, so it
            // relies on setCursor having run; the source tag and bus message 2060 are posted
            // before the conversation screen opens.
            PollingManager.trackSource("pop-ups");
            MessageBus.getInstance().post(2060);

            intent = new Intent(this, Conversation.class);
            // The extras come from the stored row: column 2 gives the address, column 5 the
            // address id, column 3 the address type and column 4 the picture URL.
            intent.putExtra("address", cursor.getString(2));
            intent.putExtra("address_id", cursor.getLong(5));
            // A non-null group id in column 12 opens the conversation in mode 2; otherwise no mode
            // extra is sent.
            if (!cursor.isNull(12)) {
                intent.putExtra("conversation_mode", 2);
            }
            intent.putExtra("address_type", cursor.getInt(3));
            intent.putExtra("contact_or_group_picture_url", cursor.getString(4));
            intent.putExtra("from_notification", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("from_notification", true);
        }

        return intent;
    }

    /**
     * Listeners for negative and position actions at popup window.
     */
    class PopupClickListener implements View.OnClickListener {

        private PopupClickListener() {}

        @Override
        public void onClick(View view) {
            // The negative action just closes. The positive action starts the target screen first
            // and then finishes, so the popup does not stay behind it.
            switch (view.getId()) {
                case R.id.tv_negative_action:
                    finish();
                    break;
                case R.id.tv_positive_action:
                    startActivity(buildOpenIntent());
                    finish();
                    break;
            }
        }
    }

    /**
     * Loader callbacks for the group loader.
     */
    class GroupLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        /**
         * Time of the last onCreateLoader call, used only to log how long the group load took.
         */
        private long startTime;

        private GroupLoaderCallbacks() {}

        @Override
        @SuppressWarnings("unchecked")
        public void onLoadFinished(Loader<Cursor> groupCursorLoader, Cursor data) {
            handleGroupLoaded((Loader<Cursor>) groupCursorLoader, data);
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            AppLogger2.getInstance().log(Level.INFO, logTag + "started item loading for id: " + id);
            startTime = System.currentTimeMillis();
            Loader<Cursor> loader = null;
            // Only id 2 yields a GroupCursorLoader built from the group_local_id argument; any
            // other id returns null.
            if (id == 2) {
                long groupId = args.getLong("group_local_id");
                AssertHelper.assertTrue(BuildFlags.DEBUG && groupId > 0, "Invalid group id");
                loader = new GroupCursorLoader(InstantReply.this, groupId);
            }
            return loader;
        }

        /**
         * Called when a previously created loader has finished its load. Show new highlighted conversation to the user.
         * @param loader The Loader that has finished.
         * @param group Group loaded with this loader.
         */
        public void handleGroupLoaded(Loader<Cursor> loader, Cursor group) {
            AppLogger2.getInstance().log(Level.INFO, logTag
                    + "finished loading with id: " + loader.getId()
                    + " after: " + (System.currentTimeMillis() - startTime));

            // Uses the outer conversation row stored by handleConversationLoaded, which started
            // this loader only after setCursor. An empty group result leaves the popup unfilled.
            if(group.moveToFirst()) {
                showNewMessagePopup(cursor, group);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // do nothing
        }
    }

    /**
     * Loader callbacks for the items loader.
     */
    class ConversationLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        /**
         * Time of the last onCreateLoader call, used only to log the elapsed load time and row
         * count.
         */
        private long startTime;

        private ConversationLoaderCallbacks() {}

        @Override
        @SuppressWarnings("unchecked")
        public void onLoadFinished(Loader<Cursor> itemsCursorLoader, Cursor data) {
            handleConversationLoaded((Loader<Cursor>) itemsCursorLoader, data);
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            AppLogger2.getInstance().log(Level.INFO, logTag + "started item loading for id: " + id);
            startTime = System.currentTimeMillis();
            Loader<Cursor> loader = null;
            // Only id 1 yields a ConversationCursorLoader built from the conversation_id argument;
            // other ids return null.
            if (id == 1) {
                long conversationId = args.getLong("conversation_id");
                AssertHelper.assertTrue((BuildFlags.DEBUG && conversationId > 0), "Invalid conversation item id");
                loader = new ConversationCursorLoader(InstantReply.this, conversationId);
            }
            return loader;
        }

        /**
         * Called when a previously created loader has finished its load. Show new highlighted conversation to the user.
         * @param loader The Loader that has finished.
         * @param data The data generated by the Loader.
         */
        public void handleConversationLoaded(Loader<Cursor> loader, Cursor data) {
            AppLogger2.getInstance().log(Level.INFO, logTag
                    + "finished loading with id: " + loader.getId()
                    + " after: " + (System.currentTimeMillis() - startTime)
                    + " ms. ItemCount: " + data.getCount());

            // An empty result shows nothing. Otherwise the row is stored first because the group
            // path fills the popup later from that field. A group id above 0 in column 12 restarts
            // loader 2, so a fresh group query runs for each conversation; otherwise the popup is
            // filled at once.
            if(data.moveToFirst()) {
                setCursor(data);
                long groupId = data.getLong(12);
                if (groupId > 0) {
                    Bundle args = new Bundle();
                    args.putLong("group_local_id", groupId);
                    getSupportLoaderManager().restartLoader(2, args, groupLoaderCallbacks);
                } else {
                    showNewMessagePopup(data, null);
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            AppLogger2.getInstance().log(Level.INFO, logTag
                    + "loader reset for id: " + loader.getId()
                    + ", changing cursor to null");
            // The loader's data must not be used after a reset, so the stored reference is dropped
            // along with it.
            setCursor(null);
        }
    }
}
