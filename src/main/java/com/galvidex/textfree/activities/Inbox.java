/*
 * Shows the list of message threads, one row per thread, and routes taps and menu actions to
 * opening a conversation, deleting a thread, blocking a number, refreshing and options. onResume
 * fills the adapter from TextMessageStore for the current message set, then starts a RefreshThread
 * that can synchronize native messages and recheck contacts off the UI thread. That thread posts
 * WHAT_REFRESH, whose handler reloads the adapter on the UI thread, while onMessage hides the
 * progress bar. Deletes and store changes reported as success messages go through the same refresh
 * path.
 */
package com.galvidex.textfree.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvidex.common.ads.AdManager;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.store.StoreAction;
import com.galvidex.common.util.DateHelper;
import com.galvidex.common.util.IOHelper;
import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.base.TFActivity;
import com.galvidex.textfree.app.TFService;
import com.galvidex.textfree.beans.MediaObject;
import com.galvidex.textfree.beans.TextMessage;
import com.galvidex.textfree.messages.MessageManager;
import com.galvidex.textfree.messages.NativeMessageManager;
import com.galvidex.textfree.net.requests.BlockNumberRequest;
import com.galvidex.textfree.store.TFSettings;
import com.galvidex.textfree.store.TextMessageStore;
import com.galvidex.textfree.ui.TFAdView;
import com.galvidex.textfree.util.Helper;
import com.galvidex.textfree.util.PingerLogoHelper;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

/**
 * Display Inbox - list of threads.
 */
public class Inbox extends TFActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Posted by RefreshThread when its background work ends; handled in both onMessage, which
	 * hides the progress bar, and onSuccessMessage, which reloads the list.
	 */
	private static final int WHAT_REFRESH = 7001;

	private ImageButton imAdd;

	private ProgressBar pbStatus;

	private ListView lvThreads;

	private MessageAdapter adapter;

	private TFAdView adv;

	private View dividerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.inbox);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		imAdd = (ImageButton) findViewById(R.id.ib_add);
		imAdd.setOnClickListener(this);

		adapter = new MessageAdapter();
		lvThreads = (ListView) findViewById(android.R.id.list);

		// A plain view the height of the list's own divider, so a line still separates the list
		// from the ad at the end where the ad sits.
		dividerView = new View(this);
		dividerView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT, lvThreads.getDividerHeight()));
		dividerView.setBackgroundColor(getResources().getColor(
				R.color.gray_divider));

		// Ad location 1 puts the ad above the list, so the divider goes in as a header; any other
		// value puts the ad below, with the divider as a footer. The false argument makes the
		// divider row unselectable, so it never reaches onItemClick.
		if (AdManager.getInstance().getAdLocation() == 1) {
			lvThreads.addHeaderView(dividerView, null, false);
			adv = (TFAdView) findViewById(R.id.av_mainAd_above);
		} else { // elsewhere
			lvThreads.addFooterView(dividerView, null, false);
			adv = (TFAdView) findViewById(R.id.av_mainAd);
		}

		adv.setVisibility(View.VISIBLE);
		adv
				.init("image", "inbox", TFService
						.getTFInstance().getProfile().getHideAds());

		lvThreads.setAdapter(adapter);
		// The adapter is still empty here, because messages are only set in onResume, so the
		// divider starts hidden.
		showDivider(adapter.getCount() > 0);
		lvThreads.setOnItemClickListener(this);
		registerForContextMenu(lvThreads);

		PingerLogoHelper.initPingerLogoHandler(this);

		pbStatus = (ProgressBar) findViewById(R.id.pb_status);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// refresh inbox
		adapter.setMessages(TextMessageStore.getInstance().getThreadMessages(
				TFSettings.getTFInstance().getMessageSet()));
		// Shows the cached threads at once, then refreshes in the background with native sync and
		// a contact reload.
		refresh(true, true);

		// Try cleaning up the temp folder if there is one
		try {
			IOHelper.deleteFile(Environment.getExternalStorageDirectory()
					+ "/.textfree_temp");
		} catch (IOException e) {
			PingerLogger.getInstance().log(Level.SEVERE,
					"Unable to empty temp folder from sdcard: " + e);
		}
		// Paired with onPause, which turns ad refresh off while the screen is hidden.
		adv.enableRefresh(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		adv.enableRefresh(false);
	}

	public void onClick(View view) {
		if (view.getId() == imAdd.getId())
			openConversation(null, null);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case android.R.id.list:
			// getItemAtPosition is used rather than the adapter directly because, when the divider
			// is a header, list positions are shifted by one from adapter positions.
			TextMessage message = (TextMessage) parent
					.getItemAtPosition(position);
			openConversation(message.getAddress(), null);
			break;
		}

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		switch (view.getId()) {
		case android.R.id.list:
			menu.setHeaderTitle(R.string.title_conversation);
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			getMenuInflater().inflate(R.menu.context_thread, menu);
			TextMessage message = (TextMessage) ((ListView) view)
					.getItemAtPosition(info.position);
			// The block item is removed for messages whose isPingerMessage() is true. For others,
			// its title is a format string that takes the thread's display name.
			MenuItem mi = menu.findItem(R.id.menu_item_thread_block);
			if (message.isPingerMessage()) {
				menu.removeItem(mi.getItemId());
				break;
			}
			mi.setTitle(String.format(mi.getTitle().toString(), message
					.getDisplayName()));
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.inbox, menu);
		return true;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean processed = true;
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// Resolved through the list, so positions stay correct when a header divider is present.
		TextMessage message = (TextMessage) lvThreads.getItemAtPosition(info.position);
		switch (item.getItemId()) {
		case R.id.menu_item_thread_open:
			openConversation(message.getAddress(), null);
			break;
		case R.id.menu_item_thread_delete:
			deleteThread(message);
			break;
		case R.id.menu_item_thread_block:
			// Any result comes back as success message 2009, which shows the confirmation dialog
			// in onSuccessMessage.
			MessageManager.getInstance().blockNumber(message);
			break;
		default:
			processed = super.onContextItemSelected(item);
		}
		return processed;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The title and icon offer the opposite of the current state: with message set 7 the item
		// offers to hide native messages, otherwise to show all.
		boolean bIsAll = (TFSettings.getTFInstance().getMessageSet() == 7);
		MenuItem item = menu.findItem(R.id.menu_item_message_set);
		item.setTitleCondensed((bIsAll) ? getString(R.string.hide_native_messages)
				: getString(R.string.display_all_messages));
		item
				.setIcon((bIsAll) ? R.drawable.ic_hide_message
						: R.drawable.ic_show_message);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean processed = true;
		switch (item.getItemId()) {
		case R.id.menu_item_new_conversation:
			openConversation(null, null);
			break;
		case R.id.menu_item_message_set:
			// Toggles the message set between 7 and 4, then reloads without a native sync, since
			// the store already holds the messages.
			if (TFSettings.getTFInstance().getMessageSet() == 7) {
				TFSettings.getTFInstance().setMessageSet(4);
				item.setTitle(getString(R.string.display_all_messages));
			} else {
				TFSettings.getTFInstance().setMessageSet(7);
				item.setTitle(getString(R.string.hide_native_messages));
			}
			refresh(false, false);
			break;
		case R.id.menu_item_refresh:
			MessageManager.getInstance().requestReceived();
			MessageManager.getInstance().requestSent();
			// The progress bar is shown only with a data connection. onMessage hides it when 2004,
			// 2005 or WHAT_REFRESH arrives.
			if (Helper.hasDataConnection()) {
				pbStatus.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.menu_item_options:
			Intent intent = new Intent(this, Options.class);
			startActivityForResult(intent, 1004);
			break;
		default:
			processed = super.onOptionsItemSelected(item);
		}
		return processed;
	}

	/**
	 * Null address and text open an empty new conversation, as the add button and the
	 * new-conversation menu item do.
	 */
	private void openConversation(String address, String defaultText) {
		Intent intent = new Intent(Inbox.this, Conversation.class);
		intent.putExtra("address", address);
		intent.putExtra("text", defaultText);
		startActivity(intent);
	}

	private void deleteThread(TextMessage message) {
		// The list is refreshed only when the manager reports that the thread was deleted.
		if (MessageManager.getInstance().deleteThread(message)) {
			refresh(false, false);
		}
	}

	private void refresh(boolean synchronizeNative, boolean reloadContacts) {
		// Shown before the thread starts; it is hidden in onMessage once RefreshThread posts
		// WHAT_REFRESH.
		pbStatus.setVisibility(View.VISIBLE);
		RefreshThread rt = new RefreshThread(synchronizeNative, reloadContacts);
		rt.start();
	}

	private void showDivider(boolean value) {
		dividerView.setVisibility(value ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onMessage(Message message) {
		switch (message.what) {
		case 2004:
		case 2005:
		case WHAT_REFRESH:
			pbStatus.setVisibility(View.GONE);
			break;
		}
		return super.onMessage(message);
	}

	/**
	 * Binds thread messages to rows, using the thread's last message for each row's name, picture,
	 * time and preview.
	 */
	class MessageAdapter extends BaseAdapter {
		private List<TextMessage> messages;
		private LayoutInflater inflater;

		public MessageAdapter() {
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Sorts the given list in place by TextMessage's own ordering, then moves the first new
		 * message with isPingerMessage() true to the top. For example, sorted [A, B, P, C] with P
		 * new becomes [P, A, B, C]; if P is not new the order stays as sorted.
		 */
		public void setMessages(List<TextMessage> messages) {
			this.messages = messages;
			Collections.sort(this.messages);
			TextMessage pingerMsg = null;
			int index = 0;
			while (pingerMsg == null && index < messages.size()) {
				TextMessage m = messages.get(index);
				if (m.isPingerMessage() && m.isNew())
					pingerMsg = m;
				else
					index++;
			}
			if (pingerMsg != null) {
				messages.remove(pingerMsg);
				messages.add(0, pingerMsg);
			}
			notifyDataSetChanged();
		}

		public int getCount() {
			return (messages == null) ? 0 : messages.size();
		}

		public TextMessage getItem(int position) {
			return messages.get(position);
		}

		public long getItemId(int position) {
			// The position doubles as the id, so ids are not stable across reloads.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = inflater
						.inflate(R.layout.inbox_list_item, null);

			TextMessage message = (TextMessage) getItem(position);

			TextView tvUsername = (TextView) convertView
					.findViewById(R.id.tv_username);
			ImageView ivIcon = (ImageView) convertView
					.findViewById(R.id.iv_icon);

			// The tag holds the message last bound to this row. The expensive binding is skipped
			// when the same message object is shown again, so a changed message is only redrawn if
			// the store returns a new object.
			if (convertView.getTag() != getItem(position)) {
				ImageView ivProfilePicture = (ImageView) convertView
						.findViewById(R.id.iv_profile_picture);
				if (message.isPingerMessage()) {
					ivProfilePicture.setImageResource(R.drawable.si_pinger);
				} else {
					if (message.getImage() != null) {
						ivProfilePicture.setImageBitmap(message.getImage());
					} else {
						ivProfilePicture
								.setImageResource(R.drawable.default_picture_small);
					}
				}

				tvUsername.setText(message.getDisplayName());

				TextView tvTimestamp = (TextView) convertView
						.findViewById(R.id.tv_timestamp);
				tvTimestamp.setText(DateHelper.formatChatDate(message
						.getTimestamp()));

				CharSequence text;
				TextView tvMessage = (TextView) convertView
						.findViewById(R.id.tv_message);
				
				// With no text body, the preview describes the attachments instead. It names
				// image, audio or video only when every attachment has the same type; types 1, 2
				// and 3, for example, all image, give the image string, and image plus audio gives
				// the generic one. With no attachments, the message text is used.
				if ( TextUtils.isEmpty(message.getText()) ){
					// Set default text when there is no text body
					Iterator<MediaObject> iMediaObjects = message.getMediaObjects().iterator();
					if (iMediaObjects.hasNext()) {
						MediaObject firstMedia = iMediaObjects.next();
						int resId = R.string.media_message_generic;
						switch (firstMedia.getType()) {
						case 1:
							resId = R.string.media_message_image;
							break;
						case 2:
							resId = R.string.media_message_audio;
							break;
						case 3:
							resId = R.string.media_message_video;
							break;
						}
						// mixed media types fall back to the generic description
						while (iMediaObjects.hasNext() && resId != R.string.media_message_generic) {
							MediaObject nextMedia = iMediaObjects.next();
							if (firstMedia.getType() != nextMedia.getType()) {
								resId = R.string.media_message_generic;
							}
						}
						text = getString(resId);
					} else {
						text = message.getText();
					}
				} else {
						text = message.getFormattedText().toString();
				}
				// Sent messages get the sender_you prefix, with only that prefix set in italics.
				if ( message.isSent() ){
					String you = getString( R.string.sender_you ); 
					SpannableString ss = new SpannableString( you + " " + text );
					ss.setSpan( new StyleSpan( Typeface.ITALIC ), 0, you.length(), 0 );
					text = ss;
				}
				tvMessage.setText(text); 

				switch (message.getTFType()) {
				case 3:
					tvMessage.setTextColor(Color.RED);
					break;
				case 4:
					tvMessage.setTextColor(Color.BLUE);
					break;
				default:
					tvMessage.setTextColor(Color.BLACK);
					break;
				}

				convertView.setTag(getItem(position));
			}

			// Runs on every bind, outside the tag check, so the unread bold name and icon follow
			// the message's current state even when the rest of the row is reused.
			if (!message.isSent() && message.isNew()) {
				tvUsername.setTypeface(Typeface.DEFAULT_BOLD);
				ivIcon.setImageResource(R.drawable.availability_busy);
			} else {
				tvUsername.setTypeface(Typeface.DEFAULT);
				ivIcon.setImageBitmap(null);
			}
			return convertView;
		}

	}

	@Override
	public boolean onSuccessMessage(Message message) {
		boolean processed;
		switch (message.what) {

		case 2006:
		case 2016:
			refresh(false, false);
			processed = true;
			break;

		case 2009:
			BlockNumberRequest.Response bnrResponse = (BlockNumberRequest.Response) message.obj;
			String messageText = String.format(getString(R.string.user_blocked),
					bnrResponse.getMessage().getDisplayName());
			AlertDialog alert = Helper.showAlert(Inbox.this, messageText);
			alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), (DialogInterface.OnClickListener) null);
			processed = true;
			break;

		case 3001:
		case 3002:
		case 3003:
			StoreAction action = (StoreAction) message.obj;
			// Store events from other stores are ignored; only changes to TextMessageStore reload
			// the inbox.
			if (action.getStore() == TextMessageStore.getInstance()) {
				refresh(false, false);
			}
			processed = true;
			break;

		// Rebuilds the adapter from the store on the UI thread, then falls through so the result
		// comes from the superclass handler.
		case Inbox.WHAT_REFRESH:
			List<TextMessage> messages = TextMessageStore.getInstance()
					.getThreadMessages(TFSettings.getTFInstance().getMessageSet());
			adapter.setMessages(messages);
			showDivider(adapter.getCount() > 0);
			/* falls through to the default handling */
		default:
			processed = super.onSuccessMessage(message);
		}
		return processed;
	}

	/**
	 * Does the slow part of a refresh off the UI thread and signals completion with WHAT_REFRESH.
	 * The RR log markers trace how far each run got.
	 */
	private class RefreshThread extends Thread {
		private boolean synchronizeNative;

		private boolean clearContacts;

		RefreshThread(boolean synchronizeNative, boolean clearContacts) {
			this.synchronizeNative = synchronizeNative;
			this.clearContacts = clearContacts;
		}

		public void run() {
			PingerLogger.getInstance().info("RR.1");
			// Native messages are synchronized only when requested and bit 1 is set in the current
			// message set.
			if (synchronizeNative
					&& (TFSettings.getTFInstance().getMessageSet() & 1) != 0) {
				PingerLogger.getInstance().info("RR.1.1");
				NativeMessageManager.getInstance().synchronizeMessages(true);
			}
			// load messages before resetting
			PingerLogger.getInstance().info("RR.2");
			List<TextMessage> messages = TextMessageStore.getInstance()
					.getThreadMessages(TFSettings.getTFInstance().getMessageSet());
			PingerLogger.getInstance().info("RR.3");
			if (clearContacts) {
				PingerLogger.getInstance().info("RR.3.1");
				// Each message's contact is cleared and looked up again, yielding between the two
				// to let other threads run. The UI list is reloaded later by the WHAT_REFRESH
				// handler, not from this list.
				for (TextMessage message : messages) {
					message.clearContact();
					yield();
					message.checkContact();
				}
			}
			PingerLogger.getInstance().info("RR.4");
			sendEmptyMessage(WHAT_REFRESH);
		}
	}

}
