/*
 * Stores and reads rows of three tables, bsm_message, bsm_brand and bsm_info, through insert,
 * update, delete and query methods. Writes put their column values in a ContentValues, and filters
 * use ? placeholders bound from argument arrays. Most write methods return true only when the
 * database call returns a value above zero. Queries are built by the k_2 builder chain from a
 * table, a projection and a selection, then run through getDatabase(). Most query methods return
 * the Cursor unclosed, so closing it falls to the caller. Every insert and full update sets the
 * message status column to 1, and other methods change it by id, by thread, or from 3 to 2.
 */
package com.galvidex.textfree.call.db.bsm;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.galvidex.common.bsms.db.database.BSMRoomDatabase;
import com.galvidex.common.db.AsyncSupportCursorWrapper;
import com.galvidex.common.logger.PingerLogger;

import h2.j_2;
import h2.k_2;

import java.util.logging.Level;

import javax.inject.Inject;
import javax.inject.Singleton;

import model.AppboyMetadata;
import model.BsmInfo;

import database.AbstractDatabase;
import database.DatabaseCursorWrapper;

@Singleton
public class BSMDatabase extends AbstractDatabase<BSMDatabase> {

	/**
	 * Columns for bsm_message queries, each prefixed with its table name. Their order fixes the
	 * column indexes in cursors from getMessagesForThread and getMessageByBackendId.
	 */
	public interface BsmMessageColumns {
		static final String[] messageProjection = new String[] {
				"bsm_message._id",
				"bsm_message.backend_id",
				"bsm_message.thread_id",
				"bsm_message.inbox_preview_text",
				"bsm_message.message",
				"bsm_message.media_url",
				"bsm_message.media_path",
				"bsm_message.media_click_url",
				"bsm_message.status",
				"bsm_message.time_stamp",
				"bsm_message.display_duration",
				"bsm_message.expire_time_stamp",
				"bsm_message.appboy_metadata",
		};
	}

	/**
	 * Columns for bsm_brand queries used by getBrandByBackendId and getBrandByName, with
	 * unread_count last in the cursor.
	 */
	public interface BsmBrandColumns {
		static final String[] brandProjection = new String[] {
				"bsm_brand._id",
				"bsm_brand.backend_id",
				"bsm_brand.name",
				"bsm_brand.picture_url",
				"bsm_brand.picture_path",
				"bsm_brand.time_stamp",
				"bsm_brand.unread_count"
		};
	}

	/**
	 * Columns for bsm_info queries used by getInfoByBackendId, with braze_metadata at the last
	 * index.
	 */
	public interface BsmInfoColumns {
		static final String[] infoProjection = new String[] {
				"bsm_info._id",
				"bsm_info.backend_id",
				"bsm_info.message",
				"bsm_info.cta_text",
				"bsm_info.cta_url",
				"bsm_info.priority",
				"bsm_info.display_duration",
				"bsm_info.time_stamp",
				"bsm_info.expire_time_stamp",
				"bsm_info.report_on_app_boy",
				"bsm_info.is_dismissible",
				"bsm_info.braze_metadata"
		};
	}


	@Inject
	public BSMDatabase(BSMRoomDatabase bsmRoomDatabase) {
		super("bsm_db", bsmRoomDatabase.m());
	}

	/**
	 * Sets status on rows whose _id equals id. The method returns false when the call returns zero
	 * or less, as for an id with no row.
	 */
	public boolean updateMessageStatusById(long id, int status) {
		ContentValues updateValues = new ContentValues();
		updateValues.put("status", status);
		String[] whereArgs = new String[]{String.valueOf(id)};
		return getDatabase().y0("bsm_message",0, updateValues, "_id = ?", whereArgs) > 0;
	}

	/**
	 * Moves messages from status 3 to status 2 across all threads, with no other filter.
	 */
	public boolean resetThreeStatusToTwo() {
		ContentValues updateValues = new ContentValues();
		updateValues.put("status", 2);
		String[] whereArgs = new String[]{String.valueOf(3)};
		return getDatabase().y0("bsm_message", 0, updateValues, "status = ?", whereArgs) > 0;
	}

	/**
	 * Rewrites every content column of messages matching backendId and forces status back to 1, as
	 * insertMessage does. appboy_metadata is written only when appBoyData is non-null and
	 * serializes; otherwise that column keeps its stored value while the other columns are still
	 * written.
	 */
	public boolean updateMessageByBackendId(String backendId, String threadId, String inboxPrevText, String text, String mediaURL, String mediaClickURL,
	                                        long timeStamp, int displayDuration, long expireTimeStamp, AppboyMetadata appBoyData){
		ContentValues updateValues = new ContentValues();
		updateValues.put("backend_id", backendId);
		updateValues.put("thread_id", threadId);
		updateValues.put("inbox_preview_text", inboxPrevText);
		updateValues.put("message", text);
		updateValues.put("media_url", mediaURL);
		updateValues.put("media_click_url", mediaClickURL);
		updateValues.put("status", 1);
		updateValues.put("time_stamp", timeStamp);
		updateValues.put("display_duration", displayDuration);
		updateValues.put("expire_time_stamp", expireTimeStamp);
		if (appBoyData != null) {
			try {
				updateValues.put("appboy_metadata", appBoyData.serialize());
			}catch (Exception ex){
				PingerLogger.getInstance().log(Level.SEVERE, ex);
			}
		}
		// String.valueOf turns a null backendId into the text "null", so the bind argument itself
		// is never null.
		String[] whereArgs = new String[]{String.valueOf(backendId)};
		return getDatabase().y0("bsm_message",0,updateValues,"backend_id = ?",whereArgs) <= 0 ? false : true;
	}

	/**
	 * Writes media_path alone and leaves the other columns as they are; getMediaPath reads it back
	 * by the same _id.
	 */
	public boolean updateMediaPath(long messageId, String mediaPath) {
		ContentValues updateValues = new ContentValues();
		String[] whereArgs = new String[]{String.valueOf(messageId)};
		updateValues.put("media_path", mediaPath);
		return getDatabase().y0("bsm_message",0,updateValues,"_id = ?",whereArgs) > 0;
	}

	/**
	 * Applies one status to all messages sharing threadId. threadId is bound as given, not through
	 * String.valueOf.
	 */
	public boolean updateStatusForThread(String threadId, int status) {
		ContentValues updateValues = new ContentValues();
		updateValues.put("status", status);
		String[] whereArgs = new String[]{threadId};
		return getDatabase().y0("bsm_message",0,updateValues,"thread_id = ?",whereArgs) > 0;
	}

	/**
	 * Changes only name and picture_url, so time_stamp and unread_count keep their values;
	 * updateBrandWithTimestamp also moves the timestamp.
	 */
	public boolean updateBrand(String backendID, String brandName, String pictureURL){
		ContentValues updateValues = new ContentValues();
		updateValues.put("name", brandName);
		updateValues.put("picture_url", pictureURL);
		String[] whereArgs = new String[]{backendID};
		return getDatabase().y0("bsm_brand",0,updateValues,"backend_id = ?",whereArgs) > 0;
	}

	public boolean updateBrandWithTimestamp(String backendID, String brandName, String pictureURL, long brandTimestamp){
		ContentValues updateValues = new ContentValues();
		updateValues.put("name", brandName);
		// time_stamp is put as the decimal string of brandTimestamp, whereas insertBrand puts it
		// as a long.
		updateValues.put("time_stamp", String.valueOf(brandTimestamp));
		updateValues.put("picture_url", pictureURL);
		String[] whereArgs = new String[]{backendID};
		return getDatabase().y0("bsm_brand",0,updateValues,"backend_id = ?",whereArgs) > 0;
	}

	/**
	 * True when at least one message in threadId has status 1. Only the status column is fetched,
	 * since just the row count decides the result.
	 */
	public boolean hasUnreadMessagesInThread(String threadId) {
		final String[] selectionArgs = {threadId, String.valueOf(1)};

		j_2 query = k_2.c("bsm_message")
				.d(new String[]{"status"})
				.j("thread_id = ? AND status = ?", selectionArgs)
				.e();
		Cursor cursor = null;

		try {
			cursor = getDatabase().v0(query);
			// A null cursor is treated the same as no matching rows.
			if (cursor == null) {
				return false;
			}

			final int count = cursor.getCount();
			return count > 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Removes messages whose expire_time_stamp is below System.currentTimeMillis(), but only if
	 * display_duration is above zero. For example, at now = 5000 a row with expiry 4000 and
	 * duration 10 is deleted, while one with expiry 4000 and duration 0 stays.
	 */
	public boolean deleteExpiredMessages() {
		final String whereClause = "expire_time_stamp < ? AND display_duration > 0 ";
		long currentTime = System.currentTimeMillis();
		String[] sqlArgs = new String[]{String.valueOf(currentTime)};
		return getDatabase().b("bsm_message", whereClause, sqlArgs) > 0;
	}

	/**
	 * Same filter as deleteExpiredMessages, applied to bsm_info; it returns the call's int as is
	 * rather than a boolean.
	 */
	public int deleteExpiredInfo() {
		final String whereClause = "expire_time_stamp < ? AND display_duration > 0 ";
		long currentTime = System.currentTimeMillis();
		String[] sqlArgs = new String[]{String.valueOf(currentTime)};
		return getDatabase().b("bsm_info",whereClause, sqlArgs);
	}

	public int deleteInfoByBackendId(String backendId) {
		String[] sqlArgs = new String[]{String.valueOf(backendId)};
		return getDatabase().b("bsm_info",
				"backend_id = ? ", sqlArgs);
	}

	public boolean deleteMessageByBackendId(String backendId){
		String[] whereArgs = new String[]{String.valueOf(backendId)};
		return getDatabase().b("bsm_message",
				"backend_id = ? ", whereArgs) > 0;
	}

	/**
	 * The id arrives as an int and is bound as its decimal string against _id.
	 */
	public boolean deleteMessageById(int messageId) {
		String[] whereArgs = new String[]{String.valueOf(messageId)};
		return getDatabase().b("bsm_message",
				"_id = ? ", whereArgs) > 0;
	}

	public boolean deleteMessagesForThread(String thread_id){
		String[] whereArgs = new String[]{thread_id};
		return getDatabase().b("bsm_message",
				"thread_id = ? ", whereArgs) > 0;
	}

	public boolean deleteBrand(String brandBackendId){
		String[] whereArgs = new String[] { brandBackendId };
		return getDatabase().b("bsm_brand",
				"backend_id = ? ",
				whereArgs) > 0;
	}

	/**
	 * Unlike the other query methods, wraps the cursor in AsyncSupportCursorWrapper together with
	 * this database and a label that contains threadId.
	 */
	public Cursor getMessagesForThread(String threadId) {
		String[] whereArgs = new String[]{String.valueOf(threadId)};
		j_2 query = k_2.c("bsm_message")
				.d(BsmMessageColumns.messageProjection)
				.j("thread_id = ?", whereArgs)
				.e();
		return new AsyncSupportCursorWrapper(this, getDatabase().v0(query), "BSM getAllBSMMessagesForThread id: " + threadId);
	}

	/**
	 * Returns a one-column cursor whose single row holds SUM(unread_count) over all brands. In
	 * SQLite, SUM over no rows or only nulls gives NULL, not 0, so a reader sees null in that
	 * case.
	 */
	public Cursor getTotalBrandUnreadCount(){
		StringBuilder builder = new StringBuilder();
		builder.append("SUM ( ").append("unread_count").append(" )");
		j_2 query = k_2.c("bsm_brand")
				.d(new String[]{builder.toString()})
				.e();
		return getDatabase().v0(query);
	}

	/**
	 * Wraps the cursor in DatabaseCursorWrapper with this database, the same way
	 * getMessagesForThread wraps its own.
	 */
	public Cursor getInfoByBackendId(String backendId) {
		String[] whereArgs = new String[]{String.valueOf(backendId)};
		j_2 query = k_2.c("bsm_info")
				.d(BsmInfoColumns.infoProjection)
				.j( "backend_id = ? ", whereArgs)
				.e();
		return new DatabaseCursorWrapper(this, getDatabase().v0(query));
	}

	/**
	 * The cursor carries only the media_path column for rows with this _id.
	 */
	public Cursor getMediaPath(long messageId) {
		String[] whereArgs = new String[]{String.valueOf(messageId)};
		String[] mediaPathProjection = new String[]{"media_path"};
		j_2 query = k_2.c("bsm_message")
				.d(mediaPathProjection)
				.j("_id = ?", whereArgs)
				.e();
		return getDatabase().v0(query);
	}

	public Cursor getMessageByBackendId(String backendId){
		String[] whereArgs = new String[]{String.valueOf(backendId)};

		j_2 query = k_2.c("bsm_message")
				.d(BsmMessageColumns.messageProjection)
				.j("backend_id = ? ", whereArgs)
				.e();
		return getDatabase().v0(query);
	}

	public Cursor getMessageStatusById(long id) {
		String[] whereArgs = new String[]{String.valueOf(id)};
		String[] statusProjection = new String[]{"status"};
		j_2 query = k_2.c("bsm_message")
				.d(statusProjection)
				.j("_id = ?", whereArgs)
				.e();
		return getDatabase().v0(query);
	}

	/**
	 * The cursor carries only thread_id. backendId is bound directly here, so a null is not turned
	 * into the text "null".
	 */
	public Cursor getThreadIdByBackendId(String backendId) {
		String[] threadIdProjection = new String[]{ "thread_id" };
		final String[] selectionArgs = {backendId};

		j_2 query = k_2.c("bsm_message")
				.d(threadIdProjection)
				.j("backend_id = ?", selectionArgs)
				.e();
		return getDatabase().v0(query);
	}

	public Cursor getBrandByBackendId(String brandBackendId){
		String[] whereArgs = new String[] { brandBackendId };

		j_2 query = k_2.c("bsm_brand")
				.d(BsmBrandColumns.brandProjection)
				.j("backend_id = ?", whereArgs)
				.e();
		return getDatabase().v0(query);
	}

	/**
	 * Trims only the stored name, not the argument. A stored " Acme " matches "Acme", but an
	 * argument of " Acme" matches nothing.
	 */
	public Cursor getBrandByName(String brandName){
		String[] whereArgs = new String[] { brandName };

		j_2 query = k_2.c("bsm_brand")
				.d(BsmBrandColumns.brandProjection)
				.j("trim(name) = ?", whereArgs)
				.e();
		return getDatabase().v0(query);
	}

	/**
	 * Package-private. The two booleans are stored as 1 or 0. braze_metadata is put only when it
	 * is neither null nor empty; otherwise the column is left out of the insert.
	 */
	boolean insertInfo(BsmInfo info) {
		ContentValues values = new ContentValues();
		values.put("backend_id", info.getBackendId());
		values.put("message", info.getMessage());
		values.put("cta_text", info.getCtaText());
		values.put("cta_url",   info.getCtaUrl());
		values.put("priority", info.getPriority());
		values.put("display_duration", info.getDisplayDuration());
		values.put("time_stamp", info.getTimeStamp());
		values.put("expire_time_stamp", info.getExpireTimeStamp());
		values.put("report_on_app_boy", info.isReportOnAppBoy() ? 1 : 0);
		values.put("is_dismissible", info.isDismissible() ? 1 : 0);

		if (!TextUtils.isEmpty(info.getBrazeMetadata())) {
			values.put("braze_metadata", info.getBrazeMetadata());
		}

		return getDatabase().H0("bsm_info",5, values) > 0;
	}

	/**
	 * Writes the same columns as updateMessageByBackendId, with status starting at 1. media_path
	 * is not set here; updateMediaPath writes it. A null or unserializable appBoyData leaves
	 * appboy_metadata out, and the insert still runs.
	 */
	public boolean insertMessage(String backendId, String threadId, String inboxPrevText, String text, String mediaURL, String mediaClickURL,
	                             long timeStamp, int displayDuration, long expireTimeStamp, AppboyMetadata appBoyData){
		ContentValues values = new ContentValues();
		values.put("backend_id", backendId);
		values.put("thread_id", threadId);
		values.put("inbox_preview_text", inboxPrevText);
		values.put("message", text);
		values.put("media_url", mediaURL);
		values.put("media_click_url", mediaClickURL);
		values.put("status", 1);
		values.put("time_stamp", timeStamp);
		values.put("display_duration", displayDuration);
		values.put("expire_time_stamp", expireTimeStamp);
		if (appBoyData != null){
			try {
				values.put("appboy_metadata", appBoyData.serialize());
			}catch (Exception ex){
				PingerLogger.getInstance().log(Level.SEVERE, ex);
			}
		}

		return getDatabase().H0("bsm_message", 0 , values) <= 0 ? false : true;
	}

	/**
	 * unread_count is not among the inserted values.
	 */
	public boolean insertBrand(String brandBackendID, String brandName, String pictureURL, long timeStamp) {
		ContentValues values = new ContentValues();
		values.put("backend_id", brandBackendID);
		values.put("name", brandName);
		values.put("picture_url", pictureURL);
		values.put("time_stamp", timeStamp);

		return getDatabase().H0("bsm_brand", 0, values) > 0;
	}

	/**
	 * Deletes all rows of the given table.
	 */
	public void deleteTable(String table) {
		getDatabase().b(table, null, null);
	}

	/**
	 * A null appBoyData throws inside the try and is logged, like a serialize failure, and then
	 * the method returns false without updating.
	 */
	public boolean updateMetadataByBackendId(String backendId, AppboyMetadata appBoyData) {
		// Unlike updateMessageByBackendId, a serialize failure here ends the method before any
		// database call is made.
		ContentValues updateValues = new ContentValues();
		try {
			updateValues.put("appboy_metadata", appBoyData.serialize());
		}catch (Exception ex){
			PingerLogger.getInstance().log(Level.SEVERE, ex);
			return false;
		}

		String[] whereArgs = new String[]{String.valueOf(backendId)};
		return getDatabase().y0("bsm_message",0,updateValues,"backend_id = ?",whereArgs) > 0;
	}
}
