/*
 * Binds an advertisement message row made of optional linked text and optional media. The
 * constructor inflates the media views and stretches the content, media and text views to the full
 * row width. bindMessage then hides the status and timestamp, sets the padding, and calls bindText
 * and bindMedia. bindMedia records the item id so updateMediaProgress can route progress events
 * for outgoing media to the right row, and media-load callbacks switch in video controls.
 */
package app.conversation3;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.conversation.model.AdvertisementConversationItemViewHolderModel;
import app.contacts.ConversationAdapter;
import app.conversation2.MediaType;
import bsm.MessageStatus;
import app.resources.ResourceIds;
import app.resources2.ResAttr;
import app.ui.ext.ThemeColorKt;

import com.galvidex.base.media.helpers.BitmapUtils;
import com.galvidex.common.store.preferences.ProgressPreferences;
import com.galvidex.textfree.call.fragments.BSMConversationFragment;
import com.galvidex.textfree.call.fragments.NativeAdConversationFragment;
import com.galvidex.textfree.call.ui.ConversationMediaContainer;
import com.galvidex.textfree.call.util.BSMLinkMovementMethod;
import com.galvidex.textfree.call.util.HtmlUtils;
import com.galvidex.textfree.call.util.ScrollAwareLinkMovementMethod;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.utilities.file.FileHandler;
import com.galvidex.utilities.file.FileValidator;
import com.galvidex.utilities.network.NetworkUtils;

public class MediaMessageViewHolder extends MediaBaseViewHolder {

    /**
     * Stays -1 until bindMedia runs; updateMediaProgress ignores ids at or below zero, so an
     * unbound holder matches nothing.
     */
    private long messageId = -1;
    protected ConversationAdapter.CursorReader fragment;
    protected ConversationAdapter.CursorListener actionListener;

    public MediaMessageViewHolder(View itemView, ConversationAdapter.CursorReader fragment, ConversationAdapter.CursorListener listener, BitmapUtils bitmapUtils,
                                  FileHandler fileHandler, NavigationHelper navigationHelper, FileValidator fileValidator,
                                  ProgressPreferences progressPreferences, NetworkUtils networkUtils) {
        // No attribution provider is passed for these rows.
        super(itemView, bitmapUtils, fileHandler, navigationHelper, fileValidator, progressPreferences, networkUtils, null);
        this.fragment = fragment;
        this.actionListener = listener;
        // The media views are inflated before the layout changes below look them up.
        inflateMedia();
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) contentContainer.getLayoutParams();
        // A width of 0 is ConstraintLayout's match-constraint size, so with the right (2) and left
        // (1) sides connected to the parent (0) the content container fills the row.
        params.width = 0;
        ConstraintSet set = new ConstraintSet();
        ConstraintLayout constraintLayout = (ConstraintLayout) itemView;
        set.clone(constraintLayout);
        set.connect(contentContainer.getId(), 2, 0, 2, 0);
        set.connect(contentContainer.getId(), 1, 0, 1, 0);
        set.applyTo(constraintLayout);

        View mediaContainer = itemView.findViewById(ResourceIds.item_media_container);
        ViewGroup.LayoutParams mediaContainerParams = mediaContainer.getLayoutParams();
        // The media container, first media item and text are also widened to their parents, so the
        // content fills the stretched container.
        mediaContainerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mediaContainer.setLayoutParams(mediaContainerParams);

        View firstItemMedia = itemView.findViewById(ResourceIds.first_item_media);
        ViewGroup.LayoutParams firstItemMediaParams = firstItemMedia.getLayoutParams();
        firstItemMediaParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        firstItemMedia.setLayoutParams(firstItemMediaParams);

        View itemText = itemView.findViewById(ResourceIds.item_text);
        ViewGroup.LayoutParams itemTextParams = itemText.getLayoutParams();
        itemTextParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        itemText.setLayoutParams(itemTextParams);

        // Text and link colours come from theme attributes, so they follow the current theme.
        textView.setTextColor(ThemeColorKt.resolveColor(context, ResAttr.colorText));
        textView.setLinkTextColor(ThemeColorKt.resolveColor(context, ResAttr.colorAction));
    }

    public void bindMessage(AdvertisementConversationItemViewHolderModel item, boolean isSender, boolean isUnread) {
        // Without a listener or a fragment nothing is bound, and the views keep the previous
        // item's content.
        if (actionListener == null || fragment == null) {
            return;
        }

        itemView.setOnCreateContextMenuListener(null);
        contentContainer.setOnCreateContextMenuListener(null);
        if (getTimestampView() != null) {
            getTimestampView().setVisibility(View.GONE);
        }
        statusView.setVisibility(View.GONE);

        // Only a row that is both sent and unread gets the default padding; any other row gets the
        // separator-based padding.
        if (isSender && isUnread) {
            applyDefaultPadding();
        } else {
            applyTopPadding();
        }
        bindText(item);
        bindMedia(item);
    }

    private void bindText(AdvertisementConversationItemViewHolderModel item) {
        String text = item.getAdvertisementMessage();
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            ScrollAwareLinkMovementMethod linkMovementMethod = new ScrollAwareLinkMovementMethod(() -> onMessageAction(item));
            // Rows in a BSMConversationFragment render HTML with list support, use the BSM link
            // handler for taps and long presses, and carry the thread id and backend id as the
            // view tag; other rows linkify plain text and report link actions to onMessageAction.
            if (fragment instanceof BSMConversationFragment) {
                textView.setText(HtmlUtils.addLinks(Html.fromHtml(text, null, new HtmlUtils.ListTagHandler())));
                textView.setMovementMethod(BSMLinkMovementMethod.getInstance());
                textView.setOnLongClickListener(BSMLinkMovementMethod.getInstance());
                textView.setTag(new Pair(((BSMConversationFragment) fragment).getThreadId(), item.getBackendId()));
            } else {
                textView.setText(HtmlUtils.linkify(text));
                textView.setMovementMethod(linkMovementMethod);
                textView.setOnLongClickListener(linkMovementMethod);
            }
            textView.setOnCreateContextMenuListener(this);
            textView.setFocusable(false);
        }
    }

    private void bindMedia(AdvertisementConversationItemViewHolderModel item) {
        messageId = item.getConversationItemId();
        String path = item.getAdvertisementUrl();
        MediaType mediaType = item.getMediaType();
        // An empty URL hides the media layout and binds the container with no path and
        // MediaType.None.
        if (TextUtils.isEmpty(path)) {
            mediaLayout.setVisibility(View.GONE);
            mediaContainer.bindMedia(null, MediaType.None.INSTANCE, progressPreferences, networkUtils);
        } else {
            mediaLayout.setVisibility(View.VISIBLE);
            ConversationMediaContainer conversationMediaContainer = (ConversationMediaContainer) mediaLayout.getChildAt(0);
            // The status is read at bind time and captured by the load listener together with the
            // media type.
            byte status = item.getItemStatus();
            conversationMediaContainer.setWidth(-1);
            conversationMediaContainer.setOnCreateContextMenuListener(this);
            conversationMediaContainer.setOnClickListener(this);
            conversationMediaContainer.setOnMediaLoadListener((url, drawable) -> onMediaLoaded(mediaType, status, conversationMediaContainer, url, drawable));
            conversationMediaContainer.bindWithPreferences(path, item.getLocalMediaPath(), mediaType, messageId, progressPreferences, networkUtils);
        }
    }

    /**
     * Cancels the pending media task on every load. After that, only a video in a fragment other
     * than NativeAdConversationFragment gets a control: a loading state while the captured status
     * is DOWNLOADING, and a play button otherwise.
     */
    private void onMediaLoaded(MediaType mediaType, int status, ConversationMediaContainer container, String url, Drawable drawable) {
        cancelPendingMedia();
        if (!(mediaType instanceof MediaType.Video) || fragment instanceof NativeAdConversationFragment) {
            return;
        }
        if (status == MessageStatus.DOWNLOADING.getStatusByte()) {
            container.showVideoLoading();
        } else {
            container.showPlayView();
        }
    }

    /**
     * Updates the media progress
     */
    public void updateMediaProgress(Long id, Integer progress, int attemptCounter, boolean isOutgoing) {
        // Only outgoing events for this row's positive id pass; for example, id 42 reaches the
        // container only if bindMedia last stored 42.
        if (!isOutgoing || id <= 0 || !id.equals(messageId)) {
            return;
        }
        ConversationMediaContainer container = (ConversationMediaContainer) mediaLayout.getChildAt(0);
        container.onProgressEvent(attemptCounter, progress);
    }

    private void onMessageAction(AdvertisementConversationItemViewHolderModel item) {
        // Hands the item's cursor to the listener when the link movement method reports an action.
        actionListener.onCursorBound(item.getCursor());
    }

}
