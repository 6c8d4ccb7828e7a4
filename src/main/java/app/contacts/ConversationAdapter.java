package app.contacts;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.resources.Layouts;

import com.galvidex.base.media.helpers.BitmapUtils;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.store.preferences.ProgressPreferences;
import com.galvidex.textfree.call.holder.conversation.converters.AdvertisementConversationItemViewHolderConverter;
import com.galvidex.textfree.call.holder.conversation.converters.BrazeNativeMessageHolderConverter;
import com.galvidex.textfree.call.logging.BrazeWrapper;
import com.galvidex.textfree.call.logging.PingerBrazeLogger;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.utilities.ScreenUtils;
import com.galvidex.utilities.date.PingerDateUtils;
import com.galvidex.utilities.file.FileHandler;
import com.galvidex.utilities.file.FileValidator;
import com.galvidex.utilities.media.MediaUtils;
import com.galvidex.utilities.network.NetworkUtils;

import app.conversation3.BaseMessageViewHolder;
import app.conversation3.BrazeMessageViewHolder;
import app.conversation3.MediaMessageViewHolder;
import app.holder.ViewHolderBase;
import app.recycler.CursorRecyclerAdapter;
import storage.schema.MessageColumn;

/**
 * Conversation Adapter that consumes information from a conversation cursor and produces two types of view holders: One that displays
 * typical messages and one that displays braze messages.
 */
public class ConversationAdapter extends CursorRecyclerAdapter<BaseMessageViewHolder> {

    private CursorReader cursorReader;
    private CursorListener cursorListener;
    private BrazeMessageViewHolder.BrazeButtonListener inboundActionListener;
    private ViewHolderBase.SelectionListener selectionListener;
    private PingerDateUtils dateUtils;
    private BitmapUtils bitmapUtils;
    private PingerBrazeLogger brazeLogger;
    private BrazeWrapper brazeWrapper;
    private PingerLogger logger;
    private MediaUtils mediaUtils;
    private FileHandler fileHandler;
    private NavigationHelper navigationHelper;
    private ScreenUtils screenUtils;
    private FileValidator fileValidator;
    private AdvertisementConversationItemViewHolderConverter.AdvertisementType adConverterFactory;
    private AdvertisementConversationItemViewHolderConverter adConverter;
    private BrazeNativeMessageHolderConverter brazeMessageConverter;
    private ProgressPreferences progressPreferences;
    private NetworkUtils networkUtils;

    public ConversationAdapter(Cursor cursor, CursorReader cursorReader,
                               CursorListener cursorListener, BrazeMessageViewHolder.BrazeButtonListener inboundActionListener,
                               PingerDateUtils dateUtils, BitmapUtils bitmapUtils,
                               PingerBrazeLogger brazeLogger, BrazeWrapper brazeWrapper,
                               PingerLogger logger, MediaUtils mediaUtils,
                               FileHandler fileHandler, NavigationHelper navigationHelper,
                               ScreenUtils screenUtils, FileValidator fileValidator,
                               AdvertisementConversationItemViewHolderConverter.AdvertisementType adConverterFactory,
                               AdvertisementConversationItemViewHolderConverter adConverter,
                               BrazeNativeMessageHolderConverter brazeMessageConverter,
                               ProgressPreferences progressPreferences,
                               NetworkUtils networkUtils) {
        // Only stores collaborators. The cursor goes to the base adapter, and selectionListener
        // stays null until setSelectionListener is called.
        super(cursor);
        this.dateUtils = dateUtils;
        this.bitmapUtils = bitmapUtils;
        this.brazeLogger = brazeLogger;
        this.brazeWrapper = brazeWrapper;
        this.logger = logger;
        this.cursorReader = cursorReader;
        this.cursorListener = cursorListener;
        this.inboundActionListener = inboundActionListener;
        this.mediaUtils = mediaUtils;
        this.networkUtils = networkUtils;
        this.fileHandler = fileHandler;
        this.navigationHelper = navigationHelper;
        this.screenUtils = screenUtils;
        this.fileValidator = fileValidator;
        this.adConverterFactory = adConverterFactory;
        this.adConverter = adConverter;
        this.brazeMessageConverter = brazeMessageConverter;
        this.progressPreferences = progressPreferences;
    }

    /**
     * A view type of 2 represents a braze message.
     *
     * @param cursor the cursor with a position that has been set to something valid
     * @return a value of 2 to represent braze messages but a value of one for typical messages
     */
    @Override
    public int getViewType(Cursor cursor) {
        // Starts empty so that a cursor without the column yields view type 1.
        String brazeMetadata = "";

        // getColumnIndex returns -1 when the column is absent, and reading that index would fail.
        int brazeMetadataIndex = cursor.getColumnIndex(MessageColumn.BRAZE_METADATA.getColName());
        if (brazeMetadataIndex >= 0) {
            brazeMetadata = cursor.getString(brazeMetadataIndex);
        }

        // Null and empty metadata both give 1, a typical message. Any other value gives 2, the
        // braze holder. This must agree with the viewType check in onCreateViewHolder.
        return TextUtils.isEmpty(brazeMetadata) ? 1 : 2;
    }

    /**
     * @param cursor the cursor with a position that has been set to something valid
     * @param holder the holder with a typical message or a braze message backed by the information from the cursor
     */
    @Override
    public void bindCursorToViewHolder(Cursor cursor, final BaseMessageViewHolder holder) {
        // Reapplied on every bind so a recycled holder gets the current listener. It is null if
        // none has been set.
        holder.setSelectionListener(selectionListener);

        // The first row has no previous row, so it is never treated as same-day.
        boolean isSameDay = false;
        // Reads this row's group timestamp, steps back one row to compare, then steps forward
        // again. The converters below read the cursor's current row, so the cursor must be back on
        // it before binding.
        if (!cursor.isFirst()) {
            long timestamp = cursorReader.getGroupTimestamp(cursor);

            // hack the cursor and check the previous for the timestamp.
            if (cursor.moveToPrevious()) {
                // get the value of the previous
                long prevTimestamp = cursorReader.getGroupTimestamp(cursor);

                // compare the dates
                isSameDay = dateUtils.isSameDay(timestamp, prevTimestamp);

                // put the cursor back to where it was
                cursor.moveToNext();
            }
        }

        // Holders of any other class get nothing bound. Only media holders receive isSameDay.
        if (holder instanceof BrazeMessageViewHolder) {
            // bind the cursor as a braze message
            ((BrazeMessageViewHolder) holder).bindMessage(brazeMessageConverter.convertBrazeMessage(cursor));
        } else if (holder instanceof MediaMessageViewHolder) {
            // bind the cursor as a typical media message or an advertisement
            ((MediaMessageViewHolder) holder).bindMessage(adConverter.fromCursor(cursor, adConverterFactory), true, isSameDay);
        }
    }

    @Override
    public BaseMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 2 is getViewType's braze value. Every other type, including 1, gets the media holder.
        if(viewType == 2){
            return new BrazeMessageViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(Layouts.inbound_braze_conversation_item, parent, false),
                    inboundActionListener, brazeLogger, brazeWrapper, logger, bitmapUtils, screenUtils);
        }
        else {
            return new MediaMessageViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(Layouts.inbound_conversation_item_constraint_layout, parent, false),
                    cursorReader, cursorListener, bitmapUtils, fileHandler, navigationHelper, fileValidator,
                    progressPreferences, networkUtils);
        }
    }


    /**
     * Holders already bound keep the old listener until their next bind.
     */
    public void setSelectionListener(ViewHolderBase.SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Reads conversation item values from the cursor.
     */
    public interface CursorReader {

        /**
         * This gets the contact name used for displaying the typical conversation view.
         *
         * @param cursor the cursor at a position that is valid. caller assumes so
         * @return the name that should be used for the title
         */
        String getDisplayName(Cursor cursor);

        /**
         * This gets the message text of the conversation item.
         * @param cursor the cursor at a position that is valid. caller assumes
         * @return the message text
         */
        String getMessageText(Cursor cursor);

        /**
         * This method is meant to notify the implementor that a call to get internals is going to be performed.
         *
         * @param cursor the cursor at a position that is valid. caller assumes
         */
        void bindCursor(Cursor cursor);

        /**
         * This gets the timestamp from a table column that corresponds to the conversation item.
         *
         * @param cursor the cursor at a position that is valid. caller assumes
         */
        long getTimestamp(Cursor cursor);

        /**
         * This gets the timestamp from a table column that corresponds to the group.
         *
         * @param cursor the cursor at a position that is valid. caller assumes
         */
        long getGroupTimestamp(Cursor cursor);

        /**
         * This determines if a cursor is an inbound or outbound message
         *
         * @param cursor the cursor at a position that is valid. caller assumes
         */
        boolean isOutbound(Cursor cursor);

        /**
         * Updates the status of an outbound item.
         * @param id outbound identifier
         * @param status the type status
         * @param isGroup whether the item belongs to a group
         */
        void updateStatus(String id, int status, boolean isGroup);

        /**
         * reads the status from a cursor
         * @param cursor the cursor a position that is valid. caller assumes
         */
        byte getStatus(Cursor cursor);

        /**
         * reads the thumbnail url from a cursor
         * @param cursor the cursor at a position that is valid. caller assumes
         */
        String getThumbnailUrl(Cursor cursor);
    }


    /**
     * Provides an action every time the cursor gets bound to a holder.
     */
    public interface CursorListener {

        /**
         * Called when a cursor is bound to the holder.
         *
         * @param cursor the cursor at a position that is valid. caller assumes
         */
        void onCursorBound(Cursor cursor);
    }

}
