/*
 * Shows an advertisement conversation as a RecyclerView list fed by a Cursor loader. Each subclass
 * supplies the query through createLoader and the row style through createViewHolderConverter.
 * onViewCreated builds the adapter and view model, loadConversation starts or restarts the loader,
 * and onLoadFinished swaps the new cursor in and may jump to the last row. Tapping a media row
 * opens the media viewer or starts a download, and long-pressing a row opens a context menu to
 * copy, forward, delete or save. Button taps on in-app message rows are handled on a worker
 * thread, and the result comes back as message 4051, which onRequestCompleted receives because
 * onActivityCreated registered for it.
 */
package com.galvidex.textfree.call.fragments.base;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import navigation.HomeScreenNavigator;

import com.braze.models.inappmessage.InAppMessageModal;
import com.braze.models.inappmessage.MessageButton;
import com.galvidex.base.media.helpers.BitmapUtils;
import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.base.ui.dialog.DialogInfo;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.net.requests.Request;
import com.galvidex.common.store.preferences.ProgressPreferences;
import com.galvidex.permissions.usecases.RequestPermissionShowingDeniedAndRationaleDialogs;
import com.galvidex.textfree.call.activities.SearchContacts;
import com.galvidex.textfree.call.app.TFService;
import com.galvidex.textfree.call.beans.ButtonPayload;
import com.galvidex.textfree.call.conversation.mediaviewer.MediaViewerActivity;
import com.galvidex.textfree.call.conversation.presentation.advertisement.AdvertisementConversationViewModel;
import com.galvidex.textfree.call.db.bsm.BSMGateway;
import com.galvidex.textfree.call.holder.conversation.converters.AdvertisementConversationItemViewHolderConverter;
import com.galvidex.textfree.call.holder.conversation.converters.BrazeNativeMessageHolderConverter;
import com.galvidex.textfree.call.logging.BrazeWrapper;
import com.galvidex.textfree.call.logging.PingerBrazeLogger;
import com.galvidex.textfree.call.media.domain.usecases.DownloadMediaUseCase;
import com.galvidex.textfree.call.net.requests.log.bsm.BSMReportingRequest;
import com.galvidex.textfree.call.util.LinkMaster;
import com.galvidex.textfree.call.util.bsmdb.BSMDatabaseHandler;
import com.galvidex.textfree.call.util.helpers.MediaHelper;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.util.helpers.ThreadHandler;
import com.galvidex.textfree.call.volley.VolleyManager;
import com.galvidex.utilities.ScreenUtils;
import com.galvidex.base.util.SdkChecker;
import com.galvidex.utilities.date.PingerDateUtils;
import com.galvidex.utilities.file.FileHandler;
import com.galvidex.utilities.file.FileValidator;
import com.galvidex.utilities.media.MediaUtils;
import com.galvidex.utilities.network.NetworkUtils;

import app.attachment.AttachmentType;
import app.conversation3.BrazeMessageViewHolder;
import app.contacts.ConversationAdapter;
import app.conversation2.MediaTypeKt;
import media.type.MediaTypeUtil;
import app.messaging4.ConversationItem;
import app.messaging4.InAppMessageState;
import permissiongroups.PermissionGroup;
import app.recycler.ClickableAdapter;
import app.resources.AnimRes;
import app.resources.Layouts;
import app.resources.Menus;
import app.resources.ResourceIds;
import storage.schema.MessageColumn;
import bsm.MessageStatus;
import app.ui.ToastInfo;
import app.holder.ViewHolderBase;

import kotlin.Unit;

import java.util.List;
import java.util.logging.Level;

import javax.inject.Inject;

import debug.Assertions;
import config.BuildConfig;

/**
 * Abstract fragment class that represents the shared advertisement conversation code.
 */
public abstract class AbstractAdvertisementConversationFragment extends PingerFragment implements LoaderManager.LoaderCallbacks<Cursor>, ClickableAdapter.OnItemClickListener,
        ClickableAdapter.ContextMenuListener, ConversationAdapter.CursorReader, ConversationAdapter.CursorListener, BrazeMessageViewHolder.BrazeButtonListener {
    protected RecyclerView recyclerView;
    protected ConversationAdapter adapter;
    /**
     * Set from the loader args in onCreateLoader. When true, onLoadFinished jumps to the last row
     * and ScrollCallback keeps scheduling scrolls to the end.
     */
    protected boolean scrollToBottomPending;
    /**
     * When true, scrollToBottom does nothing and ScrollCallback schedules no scroll; this class
     * only reads it.
     */
    protected boolean messagesScrolled;
    protected LinearLayoutManager layoutManager;
    /**
     * Row index of the last long-pressed item, saved by onCreateMenu so onContextItemSelected acts
     * on the same cursor row.
     */
    protected int contextMenuPosition;

    /**
     * Wall-clock start of the current load, used only to log how long the load took.
     */
    private long loadStartTime;
    /**
     * Time of the last accepted media tap; onCursorBound ignores taps that arrive within 1000 ms
     * of it.
     */
    private long lastMediaClickTime;

    private AdvertisementConversationViewModel viewModel;

    @Inject
    TFService tfService;
    @Inject
    MediaUtils mediaUtils;
    @Inject
    NetworkUtils networkUtils;
    @Inject
    protected BSMGateway bsmGateway;
    @Inject
    MediaHelper mediaHelper;
    @Inject
    HomeScreenNavigator mainNavigation;
    @Inject
    DownloadMediaUseCase downloadMediaUseCase;
    @Inject
    FileHandler fileHandler;
    @Inject
    PingerBrazeLogger pingerBrazeLogger;
    @Inject
    BSMDatabaseHandler bsmDatabaseHandler;
    @Inject
    ThreadHandler threadHandler;
    @Inject
    NavigationHelper navigationHelper;
    @Inject
    RequestPermissionShowingDeniedAndRationaleDialogs requestPermissionGroupShowingDeniedAndRationaleDialogs;
    @Inject
    BrazeWrapper brazeWrapper;
    @Inject
    PingerLogger pingerLogger;
    @Inject
    PingerDateUtils pingerDateUtils;
    @Inject
    BitmapUtils bitmapUtils;
    @Inject
    BrazeWrapper brazeProvider;
    @Inject
    VolleyManager volleyManager;
    @Inject
    ScreenUtils screenUtils;
    @Inject
    FileValidator fileValidator;
    @Inject
    AdvertisementConversationItemViewHolderConverter advertisementConversationItemViewHolderConverter;
    @Inject
    BrazeNativeMessageHolderConverter brazeNativeMessageHolderConverter;
    @Inject
    ProgressPreferences progressPreferences;
    @Inject
    DialogHelper dialogHelper;
    @Inject
    SdkChecker sdkChecker;
    /**
     * Used in onViewCreated to build the fragment-scoped AdvertisementConversationViewModel.
     */
    @Inject
    ViewModelFactory viewModelFactory;

    /**
     * Creates the loader for the conversation items of the child class.
     */
    public abstract Loader<Cursor> createLoader(int id, Bundle args);

    /**
     * Returns the advertisement type of the child class.
     *
     * @return the advertisement type which is used in the ConversationAdapter.
     */
    protected abstract AdvertisementConversationItemViewHolderConverter.AdvertisementType createViewHolderConverter();

    /**
     * Child classes can configure their menu here.
     *
     * @param menu to be configured.
     */
    public void configureMenu(Menu menu) { }

    /**
     * The secondary button maps to the second in-app message button (index 1) and to the second
     * URL.
     */
    @Override
    public void onSecondaryButtonClick(int pos) {
        handleButtonClick(pos, false);
    }

    /**
     * Called from onItemClick with the tapped row's cursor. Taps within 1000 ms of the last
     * accepted one are dropped: with taps at 5000 ms and 5600 ms, only the first is handled.
     */
    @Override
    public void onCursorBound(Cursor cursor) {
        if (System.currentTimeMillis() - lastMediaClickTime > 1000) {
            lastMediaClickTime = System.currentTimeMillis();
            String url = getMessageText(cursor);
            long timestamp = getTimestamp(cursor);
            String displayName = getDisplayName(cursor);
            // A video opens only when the file named by the display name exists and the row is not
            // still downloading; otherwise a download starts, with a null fragment manager if the
            // fragment is detached. An image opens straight away using the message text as its
            // URL, and any other type is ignored.
            switch (mediaUtils.getMediaType(url)) {
                case VIDEO:
                    if (fileHandler.fileExists(displayName) && getStatus(cursor) != MessageStatus.DOWNLOADING.getStatusByte()) {
                        openMediaViewer(timestamp, cursor, displayName);
                    } else {
                        FragmentActivity parentActivity = getActivity();
                        downloadMediaUseCase.downloadMedia(parentActivity != null ? parentActivity.getSupportFragmentManager() : null,
                                new DownloadMediaUseCase.DownloadMediaMetadata(url, timestamp, true, null, -1L));
                    }
                    break;
                case IMAGE:
                    openMediaViewer(timestamp, cursor, url);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPrimaryButtonClick(int pos) {
        handleButtonClick(pos, true);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        pingerLogger.logToUnifiedLogger(Level.INFO, "AdvertisementConversationFragment: started item loading...");
        if (args != null) {
            scrollToBottomPending = args.getBoolean("key_scroll_to_bottom");
        } else {
            scrollToBottomPending = false;
        }
        loadStartTime = System.currentTimeMillis();
        return createLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        pingerLogger.logToUnifiedLogger(Level.INFO, "AdvertisementConversationFragment: finished conversation loading after: "
                + (System.currentTimeMillis() - loadStartTime) + " ms. ItemCount: " + data.getCount());
        adapter.swapCursor(data);
        adapter.notifyDataSetChanged();
        if (scrollToBottomPending) {
            recyclerView.scrollToPosition(data.getCount() - 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Layouts.advertisement_conversation_fragment_layout, container, false);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        pingerLogger.logToUnifiedLogger(Level.INFO, "AdvertisementConversationFragment: loader reset, changing cursor to null");
        adapter.changeCursor(null);
    }

    /**
     * Default handler that consumes no message.
     */
    public boolean handleMessage(Message message) {
        return false;
    }

    /**
     * A first load (restart false) always asks for a scroll to the bottom and creates a bundle if
     * none is given; initLoader reuses any existing loader with the same id. A restart passes the
     * bundle as given, so the scroll flag is false unless the caller set it.
     */
    protected void loadConversation(int cursorId, Bundle bundle, boolean restart) {
        if (!restart) {
            if (bundle == null) {
                bundle = new Bundle();
            }

            bundle.putBoolean("key_scroll_to_bottom", true);
            getActivity().getSupportLoaderManager().initLoader(cursorId, bundle, this);
        } else {
            getActivity().getSupportLoaderManager().restartLoader(cursorId, bundle, this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers for id 4051 so the results that processBrazeMessage delivers reach
        // onRequestCompleted.
        requestService.registerListener(4051, this);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Context context = getActivity();
        Cursor cursor = adapter.getItem(contextMenuPosition);
        String mediaPath = getMessageText(cursor);

        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        int itemId = item.getItemId();
        if (itemId == ResourceIds.menu_item_message_copy_text) {
            clipboardManager.setText(getThumbnailUrl(cursor));
            return true;

        } else if (itemId == ResourceIds.menu_item_message_forward_text) {
            Intent forwardIntent = new Intent(context, SearchContacts.class);

            forwardIntent.putExtra("conversation.text", getThumbnailUrl(cursor));
            forwardIntent.putExtra("mode", 0);
            forwardIntent.putExtra("conversation.from_advertisement_conversation", true);
            startActivity(forwardIntent);
            getActivity().finish();
            return true;

        } else if (itemId == ResourceIds.menu_item_message_delete) {
            // bindCursor serves as the delete action for a single message.
            bindCursor(cursor);
            return true;

        } else if (itemId == ResourceIds.menu_item_message_delete_all) {
            // Deletes every message that shares this row's thread id.
            String threadId = cursor.getString(cursor.getColumnIndex(MessageColumn.THREAD_ID.getColName()));
            bsmDatabaseHandler.deleteAllForThread(threadId);
            return true;

        } else if (itemId == ResourceIds.menu_item_message_copy_media) {
            Assertions.assertTrue(BuildConfig.DEBUG && !TextUtils.isEmpty(mediaPath), "MediaPath is null");
            viewModel.onCopyMediaClicked(mediaPath);
            clipboardManager.setText(null);
            return true;

        } else if (itemId == ResourceIds.menu_item_message_forward_media) {
            Assertions.assertTrue(BuildConfig.DEBUG && !TextUtils.isEmpty(mediaPath), "MediaPath is null");
            Intent intent = new Intent(context, SearchContacts.class);
            intent.putExtra("conversation.attachment_path", mediaPath);
            intent.putExtra("mode", 0);
            intent.putExtra("conversation.from_advertisement_conversation", true);
            startActivity(intent);
            getActivity().finish();
            return true;

        } else if (itemId == ResourceIds.menu_item_message_save) {
            Assertions.assertTrue(BuildConfig.DEBUG && !TextUtils.isEmpty(mediaPath), "MediaPath is null");
            // Under scoped storage the view model saves without a runtime request. Otherwise the
            // storage permission group is requested with saveMedia as its callback, and nothing
            // happens if the fragment is detached.
            if (sdkChecker.isScopedStorageEnforced()) {
                viewModel.onSaveClicked(mediaPath);
            } else {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    requestPermissionGroupShowingDeniedAndRationaleDialogs.requestPermission(activity, new PermissionGroup.Storage(sdkChecker),
                            () -> saveMedia(mediaPath));
                }
            }
        }

        return false;
    }

    @Override
    public void onRequestCompleted(Request request, Message msg) {
        super.onRequestCompleted(request, msg);
        if (msg.what == 4051) {
            if (!((Boolean) msg.obj)) {
                runSafely(this::navigateToInbox);
            }
        }
    }

    /**
     * Copies the row id, the metadata and a single-row flag out of the cursor on the calling
     * thread, so the worker gets plain values instead of the cursor. A negative position or a
     * missing row goes straight to the inbox.
     */
    private void handleButtonClick(int position, boolean primaryButtonClicked) {
        if (position >= 0) {
            Cursor cursor = adapter.getItem(position);
            if (cursor != null) {
                int cursorId = cursor.getInt(MessageColumn.ID.getIndex());
                String rawMetadata = cursor.getString(cursor.getColumnIndex(MessageColumn.BRAZE_METADATA.getColName()));
                // True when the cursor holds only this one message; the value is passed on to
                // updateStatus.
                boolean isSingleEntry = 1 == cursor.getCount();
                ConversationItem item = createRowData(cursor);
                threadHandler.execute(() ->
                        processBrazeMessage(rawMetadata, item, cursorId, isSingleEntry, primaryButtonClicked), "");
                return;
            }
        }
        navigateToInbox();
    }

    /**
     * If an impression was logged for this metadata, it is restored as a full modal message, and
     * the URLs and dismiss flag come from its buttons and extras. Otherwise the metadata is parsed
     * as a ButtonPayload, and a null payload leaves the result false. Any exception is logged and
     * also leaves the result false, and the result is delivered in every case.
     */
    private void processBrazeMessage(String message, ConversationItem item, int cursorId, boolean singleEntry, boolean primaryButtonClicked) {
        boolean shouldCloseAdvertisement = false;
        if (pingerBrazeLogger.hasImpressionLogged(message)) {
            InAppMessageState inAppMessageState = new InAppMessageState();
            try {
                inAppMessageState.restoreFromJson(message, brazeWrapper);
                InAppMessageModal messageModal = inAppMessageState.getInAppMessageModal();
                List<MessageButton> messageButtons = messageModal.getMessageButtons();
                // Missing buttons or URIs become "": with one button, the primary URL is its URI
                // and the secondary URL is empty.
                String primaryUrl = (messageButtons != null && messageButtons.size() > 0 && messageButtons.get(0).getUri() != null)
                        ? messageButtons.get(0).getUri().toString()
                        : "";
                String secondaryUrl = (messageButtons != null && messageButtons.size() > 1 && messageButtons.get(1).getUri() != null)
                        ? messageButtons.get(1).getUri().toString()
                        : "";

                shouldCloseAdvertisement = handleButtonAction(item, inAppMessageState, cursorId, singleEntry, primaryButtonClicked, primaryUrl, secondaryUrl,
                        Boolean.parseBoolean((String) messageModal.getExtras().get("DismissAfterUserResponse")), inAppMessageState);
            } catch (Exception e) {
                pingerLogger.logThrowable(Level.SEVERE, e);
            }
        } else {
            ButtonPayload payload = ButtonPayload.Companion.parse(message);

            if (payload != null) {
                shouldCloseAdvertisement = handleButtonAction(item, null, cursorId, singleEntry, primaryButtonClicked,
                        payload.getPrimaryUrl(),
                        payload.getSecondaryUrl(),
                        payload.isDismissAfterResponse());
            }
        }

        // Hands the result back to the main thread; 4051 is the button click message id
        Message obj = Message.obtain();
        obj.obj = shouldCloseAdvertisement;
        obj.what = 4051;
        requestService.deliver(obj);
    }

    private boolean handleButtonAction(ConversationItem item, InAppMessageState inAppMessageState,
                                       int cursorId, boolean singleEntry, boolean primaryButtonClicked,
                                       String primaryUrl, String secondaryUrl, boolean dismiss) {
        return handleButtonAction(item, inAppMessageState, cursorId, singleEntry, primaryButtonClicked,
                primaryUrl, secondaryUrl, dismiss, null);
    }

    /**
     * Returns true whenever the chosen URL is non-empty. When an in-app state is given and the
     * chosen button's logged flag is still false, the click is logged to the modal, the flag is
     * set and the row is stored again, so a repeat tap does not log twice.
     */
    private boolean handleButtonAction(ConversationItem item, InAppMessageState inAppMessageState,
                                       int cursorId, boolean singleEntry, boolean primaryButtonClicked,
                                       String primaryUrl, String secondaryUrl, boolean dismiss,
                                       @Nullable InAppMessageState inAppState) {
        boolean shouldCloseAdvertisement = false;
        // A primary tap uses the first URL and a secondary tap uses the second.
        String url = primaryButtonClicked ? primaryUrl : secondaryUrl;

        if (inAppState != null) {
            if (!isButtonActive(primaryButtonClicked, inAppState)) {
                MessageButton button = inAppState.getInAppMessageModal().getMessageButtons().get(primaryButtonClicked ? 0 : 1);
                inAppState.getInAppMessageModal().logButtonClick(button);
                if (primaryButtonClicked) {
                    inAppState.setButton1Logged(true);
                } else {
                    inAppState.setButton2Logged(true);
                }
                bsmGateway.updateConversationItem(item, inAppMessageState);
            }
            reportButtonClick(primaryButtonClicked, url, item);
            shouldCloseAdvertisement = !TextUtils.isEmpty(url);
        } else {
            reportButtonClick(primaryButtonClicked, url, item);
            shouldCloseAdvertisement = !TextUtils.isEmpty(url);
        }

        // Example: a secondary tap with an empty URL and dismiss true updates the status and
        // returns false, which then leads to inbox navigation.
        if (!shouldCloseAdvertisement && dismiss) {
            updateStatus(item.getThreadId(), cursorId, singleEntry);
        }

        return shouldCloseAdvertisement;
    }

    /**
     * Returns the logged flag of the chosen button, button 1 for primary and button 2 otherwise.
     */
    private boolean isButtonActive(boolean primaryButtonClicked, @Nullable InAppMessageState state) {
        return primaryButtonClicked ? state.getButton1Logged() : state.getButton2Logged();
    }

    /**
     * Each click enqueues one CLICK report. With a URL, the report carries that URL and the link
     * is opened; without one, it carries a "Button 1 Click" or "Button 2 Click" label.
     */
    private void reportButtonClick(boolean primaryButtonClicked, String url, ConversationItem item) {
        if (!TextUtils.isEmpty(url)) {
            BSMReportingRequest request = new BSMReportingRequest(BSMReportingRequest.TrackingEventType.CLICK,
                    item.getThreadId(), item.getBackendId(), url);
            request.enqueue();
            openLink(url);
        } else {
            BSMReportingRequest request = new BSMReportingRequest(BSMReportingRequest.TrackingEventType.CLICK,
                    item.getThreadId(), item.getBackendId(), primaryButtonClicked ? "Button 1 Click" : "Button 2 Click");
            request.enqueue();
        }
    }

    /**
     * Fallback used when a click cannot be handled; it opens the home screen with default
     * navigation params.
     */
    private void navigateToInbox() {
        pingerLogger.logInfo("Was unable to handle button click for primary, move to inbox");
        mainNavigation.goToHomeScreen(getActivity(), mainNavigation.getDefaultNavigationParams(), null);
    }

    /**
     * Builds the item from fixed column indexes plus looked-up thread and backend ids. MEDIA_URL
     * fills two arguments, and the last argument is null.
     */
    private ConversationItem createRowData(Cursor cursor) {
        int threadColIndex = cursor.getColumnIndex(MessageColumn.THREAD_ID.getColName());
        int messageIdColIndex = cursor.getColumnIndex(MessageColumn.BACKEND_ID.getColName());
        String mediaType = cursor.getString(MessageColumn.MEDIA_TYPE.getIndex());

        AttachmentType contentType = MediaTypeUtil.INSTANCE.parseMediaType(mediaType);

        return new ConversationItem(
                cursor.getString(threadColIndex),
                cursor.getString(messageIdColIndex),
                cursor.getString(MessageColumn.INBOX_PREVIEW_TEXT.getIndex()),
                cursor.getString(MessageColumn.MEDIA_URL.getIndex()),
                cursor.getString(MessageColumn.MEDIA_URL.getIndex()),
                MediaTypeKt.fromContentType(contentType),
                cursor.getString(MessageColumn.MEDIA_CLICK_URL.getIndex()),
                cursor.getInt(MessageColumn.DISPLAY_DURATION.getIndex()),
                cursor.getLong(MessageColumn.TIMESTAMP.getIndex()),
                cursor.getLong(MessageColumn.EXPIRATION_TIMESTAMP.getIndex()),
                null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The provider keeps one view model per fragment across configuration changes.
        viewModel = new ViewModelProvider(this, viewModelFactory).get(AdvertisementConversationViewModel.class);

        recyclerView = view.findViewById(ResourceIds.rv_advertisement_messages);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with no cursor, so rows appear only after onLoadFinished.
        adapter = new ConversationAdapter(null, this,
                this, this, pingerDateUtils, bitmapUtils,
                pingerBrazeLogger, brazeProvider, pingerLogger,
                mediaUtils, fileHandler, navigationHelper, screenUtils, fileValidator, createViewHolderConverter(),
                advertisementConversationItemViewHolderConverter, brazeNativeMessageHolderConverter,
                progressPreferences, networkUtils);
        adapter.setContextMenuListener(this);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
        // Lets the view holders report reaching the end and ask whether the list is at the bottom.
        adapter.setSelectionListener(new ScrollCallback());

        // Observing with the view lifecycle owner removes these observers when the view is
        // destroyed.
        viewModel.getToastEvents().observe(getViewLifecycleOwner(), this::showToast);
        viewModel.getDialogEvents().observe(getViewLifecycleOwner(), this::showDialog);
    }

    /**
     * Unit-typed so it fits the Kotlin permission callback; the null return carries no meaning.
     */
    private Unit saveMedia(String mediaPath) {
        viewModel.onSaveClicked(mediaPath);
        return null;
    }

    private void showDialog(DialogInfo dialogInfo) {
        dialogHelper.createDialogFromInfo(dialogInfo).showIn(getParentFragmentManager());
    }

    private void showToast(ToastInfo toastInfo) {
        Toast.makeText(getContext(), toastInfo.getMessage(), toastInfo.getDuration()).show();
    }

    @Override
    public void onItemClick(View view, int position) {
        if (position >= 0) {
            onCursorBound(adapter.getItem(position));
        }
    }

    /**
     * Schedules the scroll to the bottom to execute in a few milliseconds.
     */
    protected void scheduleScrollToBottom() {
        // The 300 ms delay gives the new rows time to lay out before the scroll.
        recyclerView.postDelayed(this::scrollToBottom, 300);
    }

    /**
     * Scrolls to the bottom ({@link Integer#MAX_VALUE}) in the recycler view if the messages haven't been scrolled.
     */
    private void scrollToBottom() {
        if (!messagesScrolled) {
            // RecyclerView stops the scroll at the end of its content, so MAX_VALUE means "as far
            // as possible".
            recyclerView.scrollBy(0, Integer.MAX_VALUE);
        }
    }

    @Override
    public void onCreateMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo ignored, int pos) {
        contextMenuPosition = pos;
        String mediaPath = getMessageText(adapter.getItem(pos));

        Cursor cursor = adapter.getItem(pos);
        Assertions.assertTrue(BuildConfig.DEBUG && cursor != null, "Cursor is null !");
        int message_col = cursor.getColumnIndex(MessageColumn.BRAZE_METADATA.getColName());
        // A column index of 0 or less counts as having no metadata.
        String brazeMeta = message_col > 0 ? cursor.getString(message_col) : "";
        if (!TextUtils.isEmpty(brazeMeta)) {
            getActivity().getMenuInflater().inflate(Menus.braze_context_menu, menu);
        } else if (!TextUtils.isEmpty(mediaPath) && !(view instanceof TextView)) {
            getActivity().getMenuInflater().inflate(Menus.context_media, menu);
        } else {
            getActivity().getMenuInflater().inflate(Menus.context_message, menu);
        }
    }

    private void openLink(String url) {
        // Deep links go to in-app navigation or purchase; any other URL opens through an app
        // chooser.
        if (LinkMaster.isDeeplink(url)) {
            navigationHelper.openDeeplinkOrPurchase(getActivity(), url, true);
        } else {
            navigationHelper.openUrlWithChooser(getActivity(), url, false);
        }
    }

    private void openMediaViewer(Long timeStamp, Cursor cursor, String mediaUrl) {
        // Only inbound rows with a non-empty URL open the viewer. The viewer gets only the
        // timestamp and opens with a fade transition.
        if (!isOutbound(cursor) && !TextUtils.isEmpty(mediaUrl)) {
            startActivity(MediaViewerActivity.Companion.createIntent(requireActivity(), timeStamp, true));
            getActivity().overridePendingTransition(AnimRes.fade_in, AnimRes.fade_out);
        }
    }

    /**
     * Keeps auto-scrolling to the end while a scroll is pending and the user has not scrolled.
     */
    private class ScrollCallback implements ViewHolderBase.ScrollStateListener {

        @Override
        public void onScrolledToEnd() {
            if (scrollToBottomPending && !messagesScrolled) {
                scheduleScrollToBottom();
            }
        }

        @Override
        public boolean isAtBottom() {
            // True when the last row is fully visible: with 10 items, that is position 9.
            return layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1;
        }
    }
}
