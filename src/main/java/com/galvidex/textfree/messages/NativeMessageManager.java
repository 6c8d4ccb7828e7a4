/*
 * Mirrors the device's native SMS and MMS content providers into the app's TextMessageStore and
 * sends SMS through the platform SmsManager. getSmsMessages and getMmsMessages read provider rows
 * into TextMessage objects, with method 2 for SMS and method 4 for MMS. SMThread merges those rows
 * against the stored messages of both methods via compareLists, and synchronizeMessages makes sure
 * only one such merge runs at a time. sendMessage registers a SentFilterReceiver per send; on
 * success it writes the message into the sent box through store, and either way it posts a
 * Response (what 2013) to RequestService.
 */
package com.galvidex.textfree.messages;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.galvidex.common.app.PingerApplication;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.textfree.R;
import com.galvidex.textfree.app.TFApplication;
import com.galvidex.textfree.beans.TextMessage;
import com.galvidex.textfree.store.TFSettings;
import com.galvidex.textfree.store.TextMessageStore;
import com.galvidex.textfree.util.Helper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

/**
 * A manager class for messages stored on the native device.
 *
 */
public class NativeMessageManager {

	public static final String SENT = "SMS_SENT";
	public static final int SEND_MESSAGE_TYPE_SENT = 1;
	private static final String COLUMN_READ = "read";
	private static final String COLUMN_ADDRESS = "address";
	private static final String COLUMN_ID = "_id";
	private static final String COLUMN_DATE = "date";
	private static final String COLUMN_BODY = "body";
	private static final String COLUMN_THREAD_ID = "thread_id";
	private static final String EXTRA_SEND_ID = "send_id";
	/**
	 * Supplies a distinct id for each send, used both as the PendingIntent request code and as the
	 * extra that lets each receiver find its own broadcast.
	 */
	private static final AtomicInteger sendCounter = new AtomicInteger();

	private static NativeMessageManager instance;

	/**
	 * Guards smThread and is the monitor that synchronous callers wait on until a running sync
	 * finishes.
	 */
	private final Object lockSynchronizeMessages = new Object();
	/**
	 * Non-null only while a sync is running; SMThread.run clears it under the lock when it ends.
	 */
	private SMThread smThread;
	private Context context = TFApplication.getTFInstance().getApplicationContext();

	protected NativeMessageManager() {
	}

	public static NativeMessageManager getInstance() {
		if (instance == null) {
			instance = new NativeMessageManager();
		}
		return instance;
	}

	private static final String CONTENT_MMS = "content://mms/";
	private static final String CONTENT_SMS = "content://sms/";

	/*
	 * Retrieves a list of messages from mms provider
	 * 
	 * @return
	 */
	public List<TextMessage> getMmsMessages() {
		// Keeps only rows whose msg_box is 1 or 2; direction is that box value, and 2 is treated
		// as sent.
		Uri message = Uri.parse(CONTENT_MMS);
		String query = "(msg_box = 1) OR (msg_box = 2)";
		Cursor cursor = context.getContentResolver().query(message,
		        new String[] { COLUMN_ID, COLUMN_DATE, COLUMN_READ, "msg_box" }, query, null, null);
		List<TextMessage> rez = new ArrayList<TextMessage>();
		if (cursor != null) {
			try {
				int indexId = cursor.getColumnIndex(COLUMN_ID);
				int indexDate = cursor.getColumnIndex(COLUMN_DATE);
				int indexRead = cursor.getColumnIndex(COLUMN_READ);
				int indexBox = cursor.getColumnIndex("msg_box");

				while (cursor.moveToNext()) {
					int id = cursor.getInt(indexId);
					long date = cursor.getLong(indexDate);
					int read = cursor.getInt(indexRead);
					int direction = cursor.getInt(indexBox);

					// Costs one extra provider query per MMS row, since the address lives in the
					// part's addr table.
					String addrr = getMmsAddress(id, direction);

					TextMessage msg = new TextMessage(4);
					msg.setExternalId(id);
					msg.setDirection(direction);
					msg.setAddress(addrr);

					String text;
					if (msg.getDirection() == 2) {
						text = PingerApplication.getInstance().getString(R.string.carrier_mms_sent_text);
					} else {
						text = PingerApplication.getInstance().getString(R.string.carrier_mms_received_text);
					}

					String link = PingerApplication.getInstance().getString(R.string.carrier_mms_native_link);
					// The body is not read from the provider; it is the localized placeholder
					// filled with the carrier name and the native-app link.
					text = String.format(text, TFSettings.getTFInstance().getCarrierName(), link);

					msg.setText(text);
					// The MMS date is scaled by 1000 to line up with the SMS timestamps, which are
					// used as read.
					msg.setTimestamp(date * 1000);
					// read 1 maps to status 2 and any other value to status 1; the SMS path below
					// maps 0 to 1 and any other value to 2.
					msg.setStatus(read == 1 ? 2 : 1);

					rez.add(msg);
				}
			} finally {
				cursor.close();
			}
		}

		return rez;
	}

	protected List<TextMessage> getSmsMessages() throws IllegalArgumentException {
		Uri message = Uri.parse(CONTENT_SMS);
		String query = "(type = 1) OR (type = 2)";

		Cursor cursor = context.getContentResolver().query(message,
		        new String[] { COLUMN_ID, COLUMN_ADDRESS, COLUMN_DATE, COLUMN_BODY, COLUMN_READ, "type" }, query, null, null);

		List<TextMessage> rez = new ArrayList<TextMessage>();
		if (cursor != null) {

			try {
				int indexId = cursor.getColumnIndex(COLUMN_ID);
				int indexAddress = cursor.getColumnIndex(COLUMN_ADDRESS);
				int indexDate = cursor.getColumnIndex(COLUMN_DATE);
				int indexBody = cursor.getColumnIndex(COLUMN_BODY);
				int indexRead = cursor.getColumnIndex(COLUMN_READ);
				int indexBox = cursor.getColumnIndex("type");

				while (cursor.moveToNext()) {
					TextMessage msg = new TextMessage(2);

					String addrr = cursor.getString(indexAddress);

					msg.setExternalId(cursor.getLong(indexId));
					msg.setTimestamp(cursor.getLong(indexDate));
					msg.setText(cursor.getString(indexBody));
					msg.setStatus(cursor.getInt(indexRead) == 0 ? 1 : 2);
					int direction = cursor.getInt(indexBox);
					msg.setDirection(direction);
					msg.setAddress(addrr);

					rez.add(msg);
				}
			} finally {
				cursor.close();
			}
		}

		return rez;
	}

	/**
	 * Sorts messages by method into SMS and MMS id lists; messages with any other method are
	 * ignored. Returns true if at least one list was non-empty, not whether any rows were deleted.
	 */
	public boolean deleteMessages(Collection<TextMessage> messages) {
		List<Long> smsIds = new ArrayList<Long>();
		List<Long> mmsIds = new ArrayList<Long>();

		for (TextMessage msg : messages) {
			switch (msg.getMethod()) {
			case 2:
				smsIds.add(msg.getExternalId());
				break;
			case 4:
				mmsIds.add(msg.getExternalId());
				break;
			}
		}

		boolean result = deleteSmsMessagesByIds(smsIds);
		// The compound |= always evaluates its right side, so the MMS delete runs even when the
		// SMS delete already returned true.
		result |= deleteMmsMessagesByIds(mmsIds);

		return result;
	}

	protected boolean deleteSmsMessagesByIds(Collection<Long> externalIds) {
		boolean result = false;
		// An empty collection would build an empty condition, so the provider is never called in
		// that case and false is returned.
		if (externalIds.size() > 0) {

			Uri message = Uri.parse(CONTENT_SMS);

			String query = buildCondition(externalIds);

			int rows = context.getContentResolver().delete(message, query, null);

			PingerLogger.getInstance().log(Level.INFO, "Deleted " + rows + " SMS(s)");
			result = true;
		}
		return result;
	}

	protected boolean deleteMmsMessagesByIds(Collection<Long> externalIds) {
		boolean result = false;
		if (externalIds.size() > 0) {

			Uri message = Uri.parse(CONTENT_MMS);

			String query = buildCondition(externalIds);

			int rows = context.getContentResolver().delete(message, query, null);

			PingerLogger.getInstance().log(Level.INFO, "Deleted " + rows + " MMS(s)");
			result = true;
		}
		return result;
	}

	public void deleteSmsMessage(long externalId) {
		List<Long> ids = new ArrayList<Long>();
		ids.add(externalId);
		deleteSmsMessagesByIds(ids);
	}

	public void deleteMmsMessage(long externalId) {
		List<Long> ids = new ArrayList<Long>();
		ids.add(externalId);
		deleteMmsMessagesByIds(ids);
	}

	/**
	 * Joins ids into an OR chain, e.g. [5, 9] gives "_id = 5 OR _id = 9"; an empty collection
	 * gives "", so callers check the size first.
	 */
	private String buildCondition(Collection<Long> ids) {
		String query = "";

		for (Iterator<Long> iterator = ids.iterator(); iterator.hasNext();) {
			Long id = iterator.next();

			query += "_id = " + String.valueOf(id);
			if (iterator.hasNext()) {
				query += " OR ";
			}
		}
		return query;
	}

	public void markSmsAsRead(List<Long> externalIds) {
		// An empty list causes no update at all.
		if (externalIds.size() > 0) {
			Uri message = Uri.parse(CONTENT_SMS);

			ContentValues v = new ContentValues();
			v.put(COLUMN_READ, 1);

			String query = buildCondition(externalIds);

			context.getContentResolver().update(message, v, query, null);
		}

	}

	public void markMmsAsRead(List<Long> externalIds) {
		if (externalIds.size() > 0) {
			Uri message = Uri.parse(CONTENT_MMS);

			ContentValues v = new ContentValues();
			v.put(COLUMN_READ, 1);

			String query = buildCondition(externalIds);

			context.getContentResolver().update(message, v, query, null);
		}
	}

	public void sendMessage(TextMessage msg) {
		// Each call registers its own receiver. That receiver unregisters itself on the first SENT
		// broadcast carrying its own send id.
		int sendId = sendCounter.incrementAndGet();
		Intent sentIntent = new Intent(SENT);
		sentIntent.putExtra(EXTRA_SEND_ID, sendId);
		// A unique request code keeps each PendingIntent separate; with a shared code the system
		// would reuse one intent and the send-id extras would not differ.
		PendingIntent sentPI = PendingIntent.getBroadcast(context, sendId, sentIntent, 0);
		SentFilterReceiver rec = new SentFilterReceiver(msg);
		rec.sendId = sendId;
		// The filter matches every SENT broadcast, so the receiver checks the send id itself.
		context.registerReceiver(rec, new IntentFilter(SENT));

		SmsManager sms = SmsManager.getDefault();
		sms.sendTextMessage(msg.getAddress(), null, msg.getText(), sentPI, null);
	}

	private void store(TextMessage msg) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_ADDRESS, msg.getRecipientId());
		values.put(COLUMN_BODY, msg.getText());
		values.put(COLUMN_DATE, System.currentTimeMillis());
		values.put("type", 2);
		values.put(COLUMN_READ, 1);

		Uri current = context.getContentResolver().insert(Uri.parse("content://sms/"), values);

		long id = Integer.parseInt(current.getPath().substring(current.getPath().lastIndexOf("/") + 1));
		msg.setExternalId(id);
		TextMessageStore.getInstance().add(msg);
	}

	/**
	 * Sorts both lists in place by identity, then merge-walks them. A stored message that sorts
	 * before the current native one has no native counterpart and goes to delete. A native message
	 * that sorts first goes to add. Equal pairs copy the native read status into the stored copy.
	 * Stored messages whose external id is -1 are set aside and later paired with leftover native
	 * messages.
	 */
	private void compareLists(List<TextMessage> nativeList, List<TextMessage> storeList, List<TextMessage> add,
	        List<TextMessage> delete, List<TextMessage> update) {
		Collections.sort(nativeList, TextMessage.IDENTITY_COMPARATOR);
		Collections.sort(storeList, TextMessage.IDENTITY_COMPARATOR);

		int index1 = 0;
		int index2 = 0;
		int index3;

		List<TextMessage> msgs = new ArrayList<TextMessage>();
		while (index1 < nativeList.size() && index2 < storeList.size()) {
			TextMessage smsStore = storeList.get(index2);

			if (smsStore.getExternalId() == -1) {
				msgs.add(smsStore);
				index2++;
			} else {
				TextMessage smsNative = nativeList.get(index1);
				// A positive comparison means the stored message sorts below the native one, so no
				// native row remains that could match it.
				if (TextMessage.IDENTITY_COMPARATOR.compare(smsNative, smsStore) > 0) {
					index2++;
					delete.add(smsStore);
				} else if (TextMessage.IDENTITY_COMPARATOR.compare(smsNative, smsStore) < 0) {
					index1++;
					add.add(smsNative);
				} else {
					smsStore.setStatus(smsNative.getStatus());
					index1++;
					index2++;
				}
			}
		}

		// Native messages left after the store list runs out have no stored copy and are added.
		for (index3 = index1; index3 < nativeList.size(); index3++) {
			add.add(nativeList.get(index3));
		}

		// Leftover stored messages are deleted unless they still await an external id.
		for (index3 = index2; index3 < storeList.size(); index3++) {
			TextMessage smsStore = storeList.get(index3);
			if (smsStore.getExternalId() == -1) {
				msgs.add(smsStore);
			} else {
				delete.add(smsStore);
			}
		}

		// Stored messages without an external id are matched against the new native ones
		for (TextMessage msg : msgs) {
			// The loop condition stops scanning once the message's external id is no longer -1, so
			// each pending message claims at most one native row after copyFrom.
			for (index3 = 0; index3 < add.size() && msg.getExternalId() == -1; index3++) {
				TextMessage smsNative = add.get(index3);
				if (smsNative.matches(msg)) {
					// The matched native message leaves the add list either way, so it is not also
					// added as a duplicate.
					add.remove(smsNative);
					if (smsNative.getExternalId() != -1) {
						msg.copyFrom(smsNative);
						update.add(msg);
					}
				}
			}
		}
	}

	/**
	 * Starts a sync only when none is running. With sync true and none running, the merge runs on
	 * the calling thread. With sync true while one runs, the caller blocks until that run
	 * notifies. With sync false while one runs, the call returns at once.
	 */
	public void synchronizeMessages(boolean sync) {
		boolean runInCurrentThread = false;
		synchronized (lockSynchronizeMessages) {
			if (smThread == null) {
				smThread = new SMThread();
				if (sync) {
					runInCurrentThread = true;
				} else {
					smThread.start();
				}
			} else if (sync) {
				try {
					lockSynchronizeMessages.wait();
				} catch (InterruptedException e) {
					// An interrupted wait is rethrown unchecked, so the synchronous caller cannot
					// go on as if the sync had finished.
					throw new RuntimeException(e);
				}
			}
		}

		if (runInCurrentThread) {
			smThread.run();
		}
	}

	public String getPhoneNumber() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNumber = tm.getLine1Number();

		return phoneNumber;
	}

	/**
	 * Scans every MMS row and takes the first whose thread id matches, then resolves that
	 * message's address; returns null if no row matches.
	 */
	public String getAddressByMmsThreadId(int threadId) {
		Uri message = Uri.parse(CONTENT_MMS);
		Cursor cursor = context.getContentResolver().query(message, new String[] { COLUMN_ID, COLUMN_THREAD_ID,
		        "msg_box" }, null, null, null);
		String rez = null;
		if (cursor != null) {
			try {
				int indexThread = cursor.getColumnIndex(COLUMN_THREAD_ID);
				int indexId = cursor.getColumnIndex(COLUMN_ID);
				int indexBox = cursor.getColumnIndex("msg_box");

				int rezId = -1;
				int rezBox = -1;
				while (rezId == -1 && cursor.moveToNext()) {
					int id = cursor.getInt(indexThread);

					if (threadId == id) {
						rezId = cursor.getInt(indexId);
						rezBox = cursor.getInt(indexBox);
					}
				}

				if (rezId != -1) {
					rez = getMmsAddress(rezId, rezBox);
				}
			} finally {
				cursor.close();
			}
		}

		return rez;
	}

	/**
	 * Keeps the first MMS row seen for each thread as that thread's representative, resolves its
	 * address, and returns the first thread whose address matches; -1 means none matched. Among
	 * several matching threads, the one returned depends on HashMap iteration order.
	 */
	public int getMmsThreadIdByAddress(String address) {
		Uri message = Uri.parse(CONTENT_MMS);
		Cursor cursor = context.getContentResolver().query(message, new String[] { COLUMN_ID, COLUMN_THREAD_ID,
		        "msg_box" }, null, null, null);
		int rezId = -1;
		if (cursor != null) {
			try {
				Map<Integer, Integer> id_thread = new HashMap<Integer, Integer>();
				Map<Integer, Integer> id_box = new HashMap<Integer, Integer>();

				int indexThread = cursor.getColumnIndex(COLUMN_THREAD_ID);
				int indexId = cursor.getColumnIndex(COLUMN_ID);
				int indexBox = cursor.getColumnIndex("msg_box");

				while (cursor.moveToNext()) {
					int threadIds = cursor.getInt(indexThread);

					if (!id_thread.containsKey(threadIds)) {
						int id = cursor.getInt(indexId);
						int box = cursor.getInt(indexBox);

						id_thread.put(threadIds, id);
						id_box.put(id, box);
					}
				}

				for (Integer threadId : id_thread.keySet()) {
					int id = id_thread.get(threadId);
					int box = id_box.get(id);

					String addr = getMmsAddress(id, box);

					if (Helper.matchAddresses(address, addr)) {
						rezId = threadId;
						break;
					}
				}
			} finally {
				cursor.close();
			}
		}
		return rezId;
	}

	public String getMmsAddress(int id, int box) {
		Uri ms_getaddr_uri = Uri.parse(CONTENT_MMS + id + "/addr");
		String query = "type = ?";

		// Sent messages use the recipient address type, others the sender address type
		int val = box == 2 ? 151 : 137;
		Cursor cursor = context.getContentResolver().query(ms_getaddr_uri, new String[] { COLUMN_ADDRESS }, query,
		        new String[] { val + "" }, null);
		// Returned when the addr query yields no row or a null cursor.
		String address = "unknown";
		if (cursor != null) {
			try {
				if (cursor.moveToNext()) {
					int indexAddress = cursor.getColumnIndex(COLUMN_ADDRESS);
					address = cursor.getString(indexAddress);
				}
			} finally {
				cursor.close();
			}
		}

		return address;
	}

	/**
	 * Returns the address of the first SMS row in the thread, or null when the thread has no rows
	 * or the query gives no cursor.
	 */
	public String getAddressByThreadId(int threadId) {
		Uri searchUri = Uri.parse(CONTENT_SMS);

		String searchString = COLUMN_THREAD_ID + " = ?";
		String[] args = { threadId + "" };

		Cursor cursor = context.getContentResolver().query(searchUri, null, searchString, args, null);
		if (cursor != null) {
			try {

				String address = null;
				if (cursor.moveToNext()) {
					address = cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS));
				}

				return address;
			} finally {
				cursor.close();
			}
		}

		return null;
	}

	private class SentFilterReceiver extends BroadcastReceiver {
		private TextMessage message;
		private int sendId;

		private SentFilterReceiver(TextMessage message) {
			this.message = message;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts meant for other sends are ignored, so this receiver stays registered
			// until its own result arrives.
			if (intent.getIntExtra(EXTRA_SEND_ID, -1) != sendId) {
				return;
			}
			context.unregisterReceiver(this);

			Message msg = Message.obtain();
			if (getResultCode() == Activity.RESULT_OK) {
				// Only a successful send is written to the native sent box and the store.
				NativeMessageManager.getInstance().store(message);
			} else {
				// On failure, arg1 -1 flags the error and arg2 carries the SmsManager result code;
				// on success both stay at their obtained defaults.
				msg.arg1 = -1;
				msg.arg2 = getResultCode();
			}
			msg.what = 2013;
			msg.obj = new Response(SEND_MESSAGE_TYPE_SENT, message);
			RequestService.getDefault().submit(msg);
		}
	}

	/**
	 * Carries the outcome of a native send to RequestService listeners: a type, always
	 * SEND_MESSAGE_TYPE_SENT here, and the message that was sent.
	 */
	public static class Response {
		private int type;
		private TextMessage message;

		public Response(int type, TextMessage message) {
			super();
			this.type = type;
			this.message = message;
		}

		public int getType() {
			return type;
		}

		public TextMessage getMessage() {
			return message;
		}
	}

	public class SMThread extends Thread {
		protected SMThread() {
		}

		@Override
		public void run() {
			try {
				List<TextMessage> toAdd = new ArrayList<TextMessage>();
				List<TextMessage> toRemove = new ArrayList<TextMessage>();
				List<TextMessage> toUpdate = new ArrayList<TextMessage>();
				List<TextMessage> sms = getSmsMessages();
				List<TextMessage> mms = getMmsMessages();
				List<TextMessage> messages = new ArrayList<TextMessage>();
				messages.addAll(sms);
				messages.addAll(mms);

				// Only store entries with methods 2 and 4 take part, so messages of any other
				// method are never deleted by the merge.
				List<TextMessage> stored = TextMessageStore.getInstance().filterByMethods(2, 4);

				compareLists(messages, stored, toAdd, toRemove, toUpdate);

				// Removals are applied first, then new native messages, then stored messages that
				// have just been linked to their native rows.
				TextMessageStore.getInstance().removeAll(toRemove);
				TextMessageStore.getInstance().addAll(toAdd, true);
				TextMessageStore.getInstance().addAll(toUpdate, true);
			} finally {
				// Runs even if a provider query throws, so waiting callers are always released and
				// a later sync can start.
				synchronized (lockSynchronizeMessages) {
					lockSynchronizeMessages.notifyAll();
					smThread = null;
				}
			}
		}
	}
}
