package com.galvidex.textfree.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;

import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import core.AdLoader;
import core.Assert;
import core.AppLogger2;
import core.BuildFlags;
import core.ClickTracker;
import core.DelayedScrollTask;
import core.EventBus;
import core.HtmlHelper;
import core.MessageStore;
import core.TextViewHelper;
import core.ThreadCursorLoader;
import core.ThreadLoadTask;

/**
 * Display conversation from BSM
 */
public class BSMConversation extends AdvertisementConversation {

	private String threadId;

	/**
	 * Returns the thread id of the given conversation.
	 */
	public static String getThreadId(BSMConversation conv) {
		return conv.threadId;
	}

	@Override
	public void onLoadFinished(AdLoader loader, Object data) {
		onCursorLoaded(loader, (Cursor) data);
	}

	/**
	 * On create.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// loadMessages puts threadId into the loader bundle, so threadId must already be set from
		// the intent extra before this call.
		super.onCreate(savedInstanceState);
		registerForMessages();
		loadMessages(false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void setupFromIntent(Intent intent) {
		super.setupFromIntent(intent);
		threadId = intent.getStringExtra("key_thread_id");
		adapter = new BSMAdapter(this);
		messageList.setAdapter(adapter);
		loadThread(threadId);
	}

	/**
	 * Registers this activity for new message events.
	 */
	private void registerForMessages() {
		// Subscribes to event 3007, which onSuccessMessage answers by reloading the messages.
		EventBus.getInstance().register(3007, this, 0);
	}

	/**
	 * Starts the loader of the messages of the current thread.
	 */
	protected void loadMessages(boolean restart) {
		Bundle params = new Bundle();
		params.putString("key_thread_id", threadId);
		// Loader id 8 must match the case in createMessageLoader; any other id makes that method
		// return null. MarkReadTask passes restart as true after a removal, while new-message
		// events pass false.
		super.startOrRestartLoader(8, params,
				restart);
	}

	/**
	 * Asynchronously load the thread of a given id.
	 * 
	 * @param threadId
	 *            the thread id
	 */
	private void loadThread(String threadId) {
		ThreadLoadTask task = new ThreadLoadTask(this, threadId);
		task.execute();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected AdLoader<Cursor> createMessageLoader(int id, Bundle params) {
		switch (id) {
		case 8:
			// This overwrites the field from the loader bundle, so threadId follows the last
			// loader started. A null bundle leaves threadId null.
			threadId = params != null ? params.getString("key_thread_id")
					: null;
			Assert.assertTrue(BuildFlags.debug && !TextUtils.isEmpty(threadId),
					"threadId is null!!!");
			AppLogger2.getLogger().log(Level.INFO,
					"AdvertisementConversation: threadId = " + threadId);
			return new ThreadCursorLoader(this, threadId);
		default:
			Assert.assertTrue(BuildFlags.debug && false, "invalid loader id: " + id);
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCursorLoaded(AdLoader<Cursor> loader, Cursor data) {
		super.onCursorLoaded(loader, data);
		if (scrollToBottom) {
			// Scroll to the bottom only after the list has been refreshed
			messageList.postDelayed(new DelayedScrollTask(this), 600);
		}
	}

	/**
	 * Called when an operation done in background thread has been completed.
	 * Reloads the messages when a new message event arrives.
	 * 
	 * @param {@link Message} message the message of the completed operation.
	 * 
	 * @return true if an operation has been handled and false otherwise.
	 */
	@Override
	public boolean onSuccessMessage(Message message) {
		switch (message.what) {
		case 3007:
			loadMessages(false);
			break;
		default:
			break;
		}
		// The parent's result is returned even for 3007, so the parent still sees every message.
		return super.onSuccessMessage(message);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getMediaUrl(Cursor item) {
		// The column indices used here and below must match the cursor from ThreadCursorLoader: 0
		// message id, 1 backend id, 4 text, 5 media URL, 7 media key, 9 timestamp, 10 type flag.
		return item.getString(5);
	}

	/**
	 * {@inheritDoc}
	 */
    @Override
    protected String getMessageText(Cursor item) {
        return item.getString(4);
    }
    
	/**
	 * {@inheritDoc}
	 */
    @Override
    protected long getMessageTimestamp(Cursor item) {
        return item.getLong(9);
    }
    
	/**
	 * Handles removal of the given message item in the background.
	 * 
	 * @param item
	 *            The adapter item corresponding to the message.
	 */
	@Override
	protected void deleteItem(Cursor item) {
		// The count is read now, before the background task runs. A count of 1 means this is the
		// thread's only message, so the whole thread is removed as well.
		new MarkReadTask(item.getInt(0), threadId,
				item.getCount() == 1).execute();
	}
	
	/**
	 * {@inheritDoc}
	 */
    @Override
    protected ItemType getItemType(Cursor item) {
        // Only 0 in column 10 means media; every other value is treated as a text message.
        return item.getInt(10) == 0 ? ItemType.MEDIA : ItemType.MESSAGE;
    }
	
	/**
	 * {@inheritDoc}
	 */
    @Override
    protected String getMediaKey(Cursor item) {
        return item.getString(7);
    }
	
	/**
	 * {@inheritDoc}
	 */
    @Override
    protected boolean canOpenMedia(String mediaKey) {
        // Locale.ENGLISH keeps lowercasing independent of the device locale, so "CLIP.MP4"
        // matches.
        return mediaKey.toLowerCase(Locale.ENGLISH).endsWith(".mp4");
    }
    
	/**
	 * Opens the media of the clicked item.
	 * 
	 * @param {@link Cursor} the item clicked.
	 * @return True if the item click was handled and false otherwise.
	 */
	@Override
	protected boolean isMediaHidden(Cursor item) {

		String urlString = getMediaKey(item);

		// A null or empty key is never tracked and the method returns false.
		if (!TextUtils.isEmpty(urlString)) {

			// track the click event.
			String backendId = item.getString(1);
			// The click is tracked before any handler is looked up, so it is sent even when
			// nothing can open the media.
			trackClick(backendId, urlString);

			Intent intent = new Intent(Intent.ACTION_VIEW);
			if (urlString.toLowerCase(Locale.ENGLISH).endsWith(".mp4"))
				intent.setDataAndType(Uri.parse(urlString), "video/*");
			else
				intent.setData(Uri.parse(urlString));

			final PackageManager packageManager = getPackageManager();
			List<ResolveInfo> list = packageManager.queryIntentActivities(
					intent, 0);

			// Starting an intent with no matching activity throws ActivityNotFoundException, so
			// the query guards startActivity.
			if (list.size() > 0) {
				startActivity(intent);
				return true;
			}
		}
		return false;
	}

	private void trackClick(final String backEndId, final String messageDetails) {

		AppLogger2.getLogger().info(
				"AdvertisementConversation: CLICK" + " threadId=" + threadId
						+ ", messageBackendId=" + backEndId);

		new ClickTracker(ClickTracker.ClickType.CLICK, threadId, backEndId, messageDetails)
				.send();
	}

	/**
	 * Processes a message in the background and reloads the conversation.
	 */
	class MarkReadTask extends AsyncTask<Void, Object, Void> {

		private int messageId;
		/**
		 * This shadows the outer threadId and keeps the value captured when the task was created.
		 */
		private String threadId;
		private boolean singleMessage;

		public MarkReadTask(int messageId, String threadId,
				boolean singleMessage) {
			super();
			this.messageId = messageId;
			this.threadId = threadId;
			this.singleMessage = singleMessage;
		}

		@Override
		protected Void doInBackground(Void... nothing) {
			return markReadInBackground(nothing);
		}

		@Override
		protected void onPostExecute(Void nothing) {
			refreshConversation(nothing);
		}

		protected Void markReadInBackground(Void... nothing) {
			// The message is removed first, then the thread if it was the last one, and only after
			// that is 3008 broadcast.
			MessageStore.removeMessage(messageId);
			if (singleMessage) {
				MessageStore.removeThread(threadId);
			}
			EventBus.getInstance().broadcast(3008);
			return null;
		}

		protected void refreshConversation(Void nothing) {
			super.onPostExecute(nothing);
			// Skips the reload when the activity is already finishing.
			if (!BSMConversation.this.isFinishing()) {
				BSMConversation.this.loadMessages(true);
			}
		}
	}

	/**
	 * Adapter that shows the messages of a BSM conversation.
	 */
	public class BSMAdapter extends ConversationAdapter {

		public BSMAdapter(Context context) {
			super(context);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void bindMessageView(Cursor cursor, MessageViewHolder viewHolder) {
			super.bindMessageView(cursor, viewHolder);
			viewHolder.messageText.setText(HtmlHelper.formatSpanned(Html.fromHtml(
					BSMConversation.this.getMessageText(cursor), null, new HtmlHelper.HtmlOptions())));
			viewHolder.messageText.setMovementMethod(TextViewHelper
					.getInstance());
			viewHolder.messageText.setOnLongClickListener(TextViewHelper
					.getInstance());
			// The tag pairs the thread id with the message backend id from column 1.
			viewHolder.messageText.setTag(new Pair<String, String>(
					BSMConversation.getThreadId(BSMConversation.this),
					cursor.getString(1)));
		}
	}
}
