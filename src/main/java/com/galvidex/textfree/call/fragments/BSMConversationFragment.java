/*
 * Shows one thread of brand messages (the BSM thread named by the host activity's intent), reports
 * clicks and views to the backend, and lets the user act on links inside the messages. On view
 * creation it reads the thread id, marks the thread read on a background thread and starts loader
 * 8, which builds a BSMConversationLoader over the shared bsmGateway. The adapter reads each
 * cursor row through the CursorReader methods here, which map message columns to what the list
 * shows. Link clicks arrive as request-service messages 4013 and 4024 and either go to the
 * deeplink handler or open a context menu whose items act on the shared selectedLink field.
 * Commands from the view model are observed with the view lifecycle and dispatched to navigation,
 * dialogs and purchase screens.
 */
package com.galvidex.textfree.call.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.MailTo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.Browser;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.FlowLiveDataConversions;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.contacts.ConversationAdapter;

import debug.Assertions;
import config.BuildConfig;

import com.galvidex.analytics.firebase.provider.Firebase;
import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.base.util.ConsumableValue;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.common.messaging.MessageHelper;
import com.galvidex.common.net.requests.Request;
import com.galvidex.common.store.preferences.AnalyticsPreferences;
import com.galvidex.textfree.call.beans.MediaTransferProgress;
import com.galvidex.textfree.call.bsms.viewmodel.BSMConversationViewModel;
import com.galvidex.textfree.call.db.bsm.BSMGateway;
import com.galvidex.textfree.call.deeplinks.DeeplinkHandler;
import com.galvidex.textfree.call.fragments.base.AbstractAdvertisementConversationFragment;
import com.galvidex.textfree.call.holder.conversation.converters.AdvertisementConversationItemViewHolderConverter;
import com.galvidex.textfree.call.net.requests.log.bsm.BSMReportingRequest;
import com.galvidex.textfree.call.ui.runnables.UiRunnable;
import com.galvidex.textfree.call.util.LinkMaster;
import com.galvidex.textfree.call.util.calling.EmergencyCallHandler;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;
import com.galvidex.textfree.call.util.helpers.ThreadHandler;
import com.galvidex.textfree.call.util.helpers.UiHandler;
import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider;
import com.galvidex.utilities.navigation.NativeEmailNavigator;

import kotlin.Unit;

import app.uievent.LinkClickEvent;
import app.uievent.UiEvent;

import javax.inject.Inject;

import loaders.BSMConversationLoader;

import logging.Logger2;

import kotlin.jvm.functions.Function2;

import app.resources.ResourceIds;
import app.resources.StringIds;

import storage.schema.MessageColumn;

import app.ui.ext.ContextUtilsKt;

import app.conversation3.MediaMessageViewHolder;

/**
 * Acts as the adapter's ConversationAdapter.CursorReader, so each getter below decides which
 * column of a row feeds which part of a list item.
 */
public class BSMConversationFragment extends AbstractAdvertisementConversationFragment implements ConversationAdapter.CursorReader {

    @Inject
    UiHandler uiHandler;
    @Inject
    ThreadHandler threadHandler;
    @Inject
    NavigationHelper navigationHelper;
    @Inject
    PhoneNumberHelper phoneNumberHelper;
    @Inject
    NativeEmailNavigator nativeEmailNavigator;
    @Inject
    AnalyticsPreferences analyticsPreferences;
    @Inject
    DialogHelper dialogHelper;
    @Inject
    EmergencyCallHandler emergencyCallHandler;
    @Inject
    ConversationIntentProvider conversationIntentProvider;
    @Inject
    ViewModelFactory viewModelFactory;
    @Inject
    DeeplinkHandler deeplinkHandler;

    /**
     * Set from the activity intent in readThreadIdFromIntent and again from the loader arguments
     * in createLoader; read by click and view reporting and by the delete tasks.
     */
    private String threadId;
    /**
     * Assigned in onViewCreated, so the call and send-message menu items only work once the view
     * exists.
     */
    private BSMConversationViewModel viewModel;
    /**
     * Written by a 4024 message or by onLinkClicked and cleared by configureMenu; onCreateMenu and
     * onContextItemSelected read it to decide what the menu offers and what each item acts on.
     */
    private String selectedLink;

    /**
     * The arguments bundle stays empty; the thread id comes from the activity's intent in
     * onViewCreated, not from the fragment arguments.
     */
    public static BSMConversationFragment newInstance() {
        BSMConversationFragment fragment = new BSMConversationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the thread id from the intent and marks that thread as read.
     *
     * @param intent The intent containing the thread id.
     */
    protected void readThreadIdFromIntent(Intent intent) {
        // If the extra is absent the field becomes null and that null is passed on to
        // markThreadReadAsync.
        threadId = intent.getStringExtra("key_thread_id");
        markThreadReadAsync(threadId);
    }

    @Override
    public String getDisplayName(Cursor cursor) {
        return cursor.getString(MessageColumn.MEDIA_PATH.getIndex());
    }

    @Override
    public String getMessageText(Cursor cursor) {
        return cursor.getString(MessageColumn.MEDIA_URL.getIndex());
    }

    /**
     * Load the messages corresponding to the thread id set in this class.
     */
    protected void loadMessages(final boolean forceReload) {
        // The load runs through runSafely inside a UiRunnable built from this fragment and
        // uiHandler.
        runSafely(new UiRunnable(this, uiHandler) {
            @Override
            protected void runAction() {
                Bundle bundle = new Bundle();
                // Uses the same key that createLoader reads, and createLoader writes the value
                // back into the threadId field.
                bundle.putString("key_thread_id", threadId);
                // Loader id 8 must match the check in createLoader, which returns null for any
                // other id; forceReload is passed through unchanged.
                BSMConversationFragment.super.loadConversation(8, bundle, forceReload);
            }
        });
    }

    /**
     * Mark the provided thread as read in background thread.
     *
     * @param threadId thread id to mark as read.
     */
    private void markThreadReadAsync(final String threadId) {
        // Runs markThreadRead on threadHandler under a label string; the last argument true is
        // passed as it stands.
        threadHandler.executeOnThread(() -> markThreadRead(threadId),
                "markThreadAsRead BSM", true);
    }

    /**
     * Mark all BSMs in the provided thread as read.
     *
     * @param threadId thread id to mark as read.
     */
    private void markThreadRead(String threadId) {
        bsmGateway.markBrandMessagesAsRead(threadId);
    }

    private void reportClick(String msgBackendId, String url) {
        // Logs the thread and message backend id, then queues a CLICK tracking request that also
        // carries the opened url.
        Logger2.tag("AdvertisementConversationFragment: ").log("CLICK threadId=" + threadId + ", messageBackendId=" + msgBackendId);
        new BSMReportingRequest(BSMReportingRequest.TrackingEventType.CLICK, threadId, msgBackendId, url).enqueue();
    }

    @Override
    public Loader<Cursor> createLoader(int id, Bundle args) {
        // Only loader id 8, the id used by loadMessages, gets a loader here.
        if (id != 8) {
            return null;
        }

        // Null args yield a null thread id, which then goes to the loader as is.
        String tid = args != null ? args.getString("key_thread_id") : null;
        threadId = tid;
        Assertions.check(BuildConfig.DEBUG && !TextUtils.isEmpty(threadId), "threadId is null!!!");
        Logger2.tag("AdvertisementConversationFragment: ").log("threadId = %s", threadId);
        // The loader gets the activity as context plus the thread id and the shared gateway.
        return new BSMConversationLoader(getActivity(), threadId, bsmGateway);
    }

    @Override
    protected AdvertisementConversationItemViewHolderConverter.AdvertisementType createViewHolderConverter() {
        // Returning BSM picks the BSM variant of the advertisement item converter for this list.
        return AdvertisementConversationItemViewHolderConverter.AdvertisementType.BSM;
    }

    @Override
    public long getTimestamp(Cursor cursor) {
        // The row's ID column is used as the item timestamp, while the TIMESTAMP column is read by
        // getGroupTimestamp.
        return cursor.getLong(MessageColumn.ID.getIndex());
    }

    @Override
    public long getGroupTimestamp(Cursor cursor) {
        return cursor.getLong(MessageColumn.TIMESTAMP.getIndex());
    }

    /**
     * Opens the media click url of the message, if it has one, and reports the click.
     *
     * @param cursor The cursor containing message data.
     * @return Whether the message had a media click url.
     */
    @Override
    public boolean isOutbound(Cursor cursor) {
        // A null or empty click url returns false with no report and no navigation.
        String url = getMediaClickUrl(cursor);

        if (!TextUtils.isEmpty(url)) {
            // The click is reported before navigation, with the row's backend id and the url.
            reportClick(cursor.getString(MessageColumn.BACKEND_ID.getIndex()), url);

            // Urls that LinkMaster recognizes as deeplinks go to openDeeplinkOrPurchase; every
            // other url opens through a chooser.
            if (LinkMaster.isDeeplink(url)) {
                navigationHelper.openDeeplinkOrPurchase(getActivity(), url, true);
            } else {
                navigationHelper.openUrlWithChooser(getActivity(), url, false);
            }

            return true;
        }

        return false;
    }

    @Override
    public String getThumbnailUrl(Cursor cursor) {
        return cursor.getString(MessageColumn.MESSAGE_TEXT.getIndex());
    }

    /**
     * Returns the click url of the media in the message.
     *
     * @param cursor The result set of data from the DB.
     * @return A click url of the image in the message.
     */
    public String getMediaClickUrl(Cursor cursor) {
        return cursor.getString(MessageColumn.MEDIA_CLICK_URL.getIndex());
    }

    @Override
    public void configureMenu(Menu menu) {
        // Clearing the link means a menu built without a fresh link click falls through to the
        // base menu in onCreateMenu.
        selectedLink = null;
    }

    @Override
    public byte getStatus(Cursor cursor) {
        // The int status is narrowed to a byte, keeping only its low 8 bits, so a stored 300 would
        // come back as 44.
        return (byte) cursor.getInt(MessageColumn.STATUS.getIndex());
    }

    @Override
    public void updateStatus(String threadId, int messageId, boolean singleMessage) {
        // Starts a MarkReadTask, which deletes the message, and the thread too when singleMessage
        // is true, then reloads the list.
        new BSMConversationFragment.MarkReadTask(messageId, threadId, singleMessage, bsmGateway).execute();
    }

    @Override
    public void bindCursor(Cursor cursor) {
        MarkReadTask task;
        // Every bindCursor call starts a task that deletes the current row's message; a cursor
        // with exactly one row counts as the single message, so its thread is deleted as well.
        task = new MarkReadTask(cursor.getInt(MessageColumn.ID.getIndex()), threadId, cursor.getCount() == 1, bsmGateway);
        task.execute();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader,
                               Cursor data) {
        super.onLoadFinished(loader, data);
        // Only when the inherited scrollToBottomPending flag is set: the visible-message report is
        // posted on the recycler view to run 600 ms later, after scheduleScrollToBottom has been
        // called.
        if (scrollToBottomPending) {
            recyclerView.postDelayed(() -> reportVisibleMessages(), 600);
            scheduleScrollToBottom();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 3007 forces a reload and returns true without calling super; 4039 updates media progress
        // and then falls through to super like any other code.
        switch (msg.what) {
            case 3007: {
                loadMessages(true);
                return true;
            }
            case 4039: {
                if (msg.obj != null && msg.obj instanceof MediaTransferProgress) {
                    final MediaTransferProgress mediaTransferProgress = (MediaTransferProgress) msg.obj;
                    // Here msg.what is always 4039, so that value is what the view holders receive
                    // as the message type.
                    final int messageType = msg.what;
                    runSafely(() -> updateVisibleItems(mediaTransferProgress, messageType));
                }
                break;
            }
        }
        return super.handleMessage(msg);
    }

    /**
     * Updates the media progress of the message items currently in view.
     */
    private void updateVisibleItems(MediaTransferProgress mediaTransferProgress, int messageType) {
        // Only the on-screen range is walked, using positions from the LinearLayoutManager that
        // this cast assumes.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
            // Holders that are not MediaMessageViewHolder, and positions with no bound holder,
            // fail the instanceof test and are skipped.
            if (viewHolder instanceof MediaMessageViewHolder) {
                MediaMessageViewHolder mmvh = (MediaMessageViewHolder) viewHolder;
                mmvh.updateMediaProgress(mediaTransferProgress.getConversationItemId(),
                        mediaTransferProgress.getProgress(),
                        messageType,
                        mediaTransferProgress.isBSM());
            }
        }
    }

    /**
     * Async task that removes a message, and its thread when it was the only message, then reloads the messages.
     */
    private class MarkReadTask extends AsyncTask<Void, Void, Void> {

        /**
         * All four values are captured when the task is created, so a later change to the
         * fragment's threadId does not affect a queued task.
         */
        private final int messageId;
        private final BSMGateway gateway;
        private final String threadId;
        private final boolean singleMessage;

        public MarkReadTask(int messageId,
                            String threadId, boolean singleMessage, BSMGateway gate) {
            this.messageId = messageId;
            this.threadId = threadId;
            this.singleMessage = singleMessage;
            this.gateway = gate;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The message is deleted first; the thread is deleted only when the caller flagged
            // this message as the thread's only one.
            gateway.deleteMessageById(messageId);
            if (singleMessage) {
                gateway.deleteThread(threadId);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the main thread, and the forced reload rebuilds the list
            // without the deleted row.
            loadMessages(true);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // 3007 is registered as a handler that reaches handleMessage, while 4013, 4024 and 4039
        // are registered as listeners; the last argument 0 is passed as it stands.
        requestService.registerHandler(3007, this, 0);
        requestService.registerListener(4013, this);
        requestService.registerListener(4024, this);
        requestService.registerListener(4039, this);
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // Copy strips a tel prefix from the stored link before putting it on the clipboard; with
        // no stored link the base fragment handles the item.
        if (item.getItemId() == ResourceIds.menu_item_message_copy_text) {
            if (!TextUtils.isEmpty(selectedLink)) {
                ClipboardManager clipboard;
                clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(phoneNumberHelper.stripTelPrefix(selectedLink));
            } else {
                return super.onContextItemSelected(item);
            }
        } else if (item.getItemId() == ResourceIds.menu_item_call_number) {
            // The call request goes to the view model, and any reaction comes back as a command
            // handled in handleEvent.
            viewModel.onIntent(new LinkClickEvent.Call(selectedLink));
        } else if (item.getItemId() == ResourceIds.menu_item_send_email) {
            MailTo mailTo = null;
            // Only a non-empty mailto link is parsed; otherwise the email composer opens with a
            // single null recipient and no subject or body.
            if (!TextUtils.isEmpty(selectedLink) && MailTo.isMailTo(selectedLink)) {
                mailTo = MailTo.parse(selectedLink);
            }
            if (mailTo != null) {
                startActivity(nativeEmailNavigator.buildEmailIntent(new String[]{mailTo.getTo()},
                        mailTo.getSubject(), mailTo.getBody(), null));
            } else {
                startActivity(nativeEmailNavigator.buildEmailIntent(new String[]{null}, null, null, null));
            }
        } else if (item.getItemId() == ResourceIds.menu_item_send_message) {
            viewModel.onIntent(new LinkClickEvent.SendMessage(selectedLink));
        } else if (item.getItemId() == ResourceIds.menu_item_open_link) {
            navigationHelper.openUrlWithChooser(getActivity(), selectedLink, false);
        } else if (item.getItemId() == ResourceIds.menu_item_open_address) {
            Uri uri = Uri.parse(selectedLink);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The intent carries this app's package name as Browser.EXTRA_APPLICATION_ID.
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, getContext().getPackageName());
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                Logger2.error("Conversation Fragment: Activity was not found for intent, " + intent);
            }
        } else {
            return super.onContextItemSelected(item);
        }
        // Every item handled here, including copy with a stored link, returns false; items not
        // matched above return the base fragment's result instead.
        return false;
    }

    /**
     * Handles parsed link clicks.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onRequestCompleted(Request request, Message msg) {
        // Error messages skip both cases but still reach the base class.
        if (!MessageHelper.isError(msg)) {
            switch (msg.what) {
                case 4013: {
                    // A 4013 message carries the view and link of a click and goes to
                    // onLinkClicked; a 4024 message only stores the link.
                    onLinkClicked((Pair<View, String>) msg.obj);
                    break;
                }
                case 4024: {
                    selectedLink = ((Pair<View, String>) msg.obj).second;
                    break;
                }
            }
        }
        super.onRequestCompleted(request, msg);
    }

    private void onLinkClicked(Pair<View, String> resp) {
        View view = resp.first;
        String link = resp.second;
        // Links the deeplink handler accepts are opened as an ACTION_VIEW intent; any other link
        // is stored and the view's context menu is shown, which reaches onCreateMenu with
        // selectedLink set.
        if (deeplinkHandler.canHandleUri(requireActivity(), link)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            deeplinkHandler.handleIntent(requireActivity(), intent);
        } else {
            selectedLink = link;
            view.showContextMenu();
        }
    }

    /**
     * Overrode to open a context menu for the links
     *
     * @param menu          The context menu used to display this long click information.
     * @param v             The view that was clicked.
     * @param menuInfo      Information about the context menu.
     * @param adapterOffset The adapter position of the clicked message.
     */
    @Override
    public void onCreateMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, int adapterOffset) {
        // With a stored link the menu lists link actions for it and records the item position;
        // without one the base fragment builds its own menu.
        if (!TextUtils.isEmpty(selectedLink)) {
            contextMenuPosition = adapterOffset;
            Cursor cursor = adapter.getItem(adapterOffset);
            if (cursor != null) {
                int backendIdColumnIndex = cursor.getColumnIndex(MessageColumn.BACKEND_ID.getColName());
                // The welcome message opens the link directly instead of showing the link menu
                if (TextUtils.equals(getString(StringIds.welcome_message_backend_id), cursor.getString(backendIdColumnIndex))) {
                    navigationHelper.openUrl(getActivity(), selectedLink);
                } else {
                    uiHandler.addLinkMenuItems(getActivity(), menu, selectedLink);
                }
            } else {
                // When the adapter returns no row for the offset, the link items are added without
                // the welcome check.
                uiHandler.addLinkMenuItems(getActivity(), menu, selectedLink);
            }
        } else {
            super.onCreateMenu(menu, v, menuInfo, adapterOffset);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model is created before anything else here, then the thread id is read so that
        // loadMessages has it in place.
        viewModel = new ViewModelProvider(this, viewModelFactory).get(BSMConversationViewModel.class);
        readThreadIdFromIntent(getActivity().getIntent());
        loadMessages(false);
        // The first-open event is logged once to Firebase and the flag is cleared so later
        // openings skip it.
        if (analyticsPreferences.isBsmFirstTimeOpened()) {
            analytics.event("Opened_Welcome_message").into(Firebase.INSTANCE).log();
            analyticsPreferences.setBsmFirstTimeOpened(false);
        }
        // Commands are observed with the view lifecycle owner, so delivery stops while the view is
        // destroyed.
        FlowLiveDataConversions.asLiveData(viewModel.getCommands()).observe(getViewLifecycleOwner(), this::observeViewModel);
    }

    private void observeViewModel(ConsumableValue state) {
        // The consume callback passes each pending event on to dispatchEvent.
        state.consume((Function2<ConsumableValue, UiEvent, Unit>) (consumableValue, event) -> dispatchEvent(consumableValue, event));
    }

    private Unit dispatchEvent(ConsumableValue consumableValue, UiEvent event) {
        handleEvent(event);
        // Returning null stands in for the Unit result the Kotlin callback expects.
        return null;
    }

    /**
     * Each known event type is matched in turn; an event of any other type is ignored, and most
     * branches drop the event when the activity or context is already null.
     */
    private void handleEvent(UiEvent event) {
        if (event instanceof UiEvent.Call) {
            UiEvent.Call startCallEvent = (UiEvent.Call) event;
            FragmentActivity activity = getActivity();
            if (activity != null) {
                navigationHelper.callNumber(activity,
                        startCallEvent.getPhoneNumberE164(),
                        null,
                        null,
                        false);
            }

        } else if (event instanceof UiEvent.HandleError) {
            UiEvent.HandleError errorEvent = (UiEvent.HandleError) event;
            Context context = getContext();

            if (context != null) {
                dialogHelper.createAlertDialog()
                        .setMessage(ContextUtilsKt.resolveString(context, errorEvent.getErrorMessage()))
                        .showIn(getParentFragmentManager());
            }
        } else if (event instanceof UiEvent.StartConversation) {
            UiEvent.StartConversation startConversationEvent = (UiEvent.StartConversation) event;

            Context context = getContext();
            if (context != null) {
                startActivity(conversationIntentProvider
                        .getConversationIntent(context, startConversationEvent.getContact()));
            }
        } else if (event instanceof UiEvent.HandleEmergencyCallError) {
            UiEvent.HandleEmergencyCallError emergencyCallErrorEvent = (UiEvent.HandleEmergencyCallError) event;
            // The emergency branch passes getActivity() to the handler without a null check,
            // unlike the branches above.
            emergencyCallHandler.handleEmergencyCall(getActivity(), emergencyCallErrorEvent.getPhoneNumberE164());
        } else if (event instanceof UiEvent.HandleVerificationCodeThreadSelected) {
            UiEvent.HandleVerificationCodeThreadSelected verificationCodeThreadSelectedEvent = (UiEvent.HandleVerificationCodeThreadSelected) event;
            Context context = getContext();
            if (context != null) {
                dialogHelper.createAlertDialog()
                        .setMessage(ContextUtilsKt.resolveString(context, verificationCodeThreadSelectedEvent.getErrorMessage()))
                        .setPositiveButton(ContextUtilsKt.resolveString(context, verificationCodeThreadSelectedEvent.getPositiveButtonMessage()),
                                di -> runDialogAction(verificationCodeThreadSelectedEvent, di)
                        )
                        .setNegativeButton(ContextUtilsKt.resolveString(context, verificationCodeThreadSelectedEvent.getNegativeButtonMessage()), null)
                        .showIn(getParentFragmentManager());
            }
        } else if (event instanceof UiEvent.StartPurchaseScreen) {
            UiEvent.StartPurchaseScreen startPurchaseScreenEvent = (UiEvent.StartPurchaseScreen) event;
            FragmentActivity activity = getActivity();
            if (activity != null) {
                navigationHelper.startPurchaseScreen(activity,
                        startPurchaseScreenEvent.getProduct(),
                        startPurchaseScreenEvent.getShouldStartPurchase(),
                        startPurchaseScreenEvent.getStartPoint());
            }
        }
    }

    private static void runDialogAction(UiEvent.HandleVerificationCodeThreadSelected verificationCodeThreadSelected, DialogInterface di) {
        // The dialog interface is passed in but only the event's positive action is invoked.
        verificationCodeThreadSelected.getPositiveButtonAction().invoke();
    }

    private void reportVisibleMessages() {
        // Both positions come from the LinearLayoutManager; a list with nothing visible gives -1.
        int firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

        Logger2.tag("AdvertisementConversationFragment: ").log("firstVisiblePosition = " + firstVisiblePosition);
        Logger2.tag("AdvertisementConversationFragment: ").log("lastVisiblePosition = " + lastVisiblePosition);

        // The positions are logged first; nothing is reported once the activity is gone or
        // finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (firstVisiblePosition == -1) {
            return;
        }

        // Each visible row gets its own MESSAGE request, so positions 3 through 7 send five
        // requests with the same thread id.
        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            Cursor cursor = adapter.getItem(i);
            Assertions.check(BuildConfig.DEBUG && cursor != null, "Cursor is null, This shouldn't happen.");
            String messageBackendId = cursor.getString(MessageColumn.BACKEND_ID.getIndex());

            Logger2.tag("AdvertisementConversationFragment: ")
                    .log("MESSAGE threadId = " + threadId + ", messageBackendId = " + messageBackendId);
            new BSMReportingRequest(BSMReportingRequest.TrackingEventType.MESSAGE, threadId, messageBackendId).enqueue();
        }
    }

    /**
     * Exposes the thread id that was last set from the intent or the loader arguments.
     */
    public String getThreadId() {
        return threadId;
    }
}
