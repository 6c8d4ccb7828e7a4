/*
 * Represents one conversation entry as a mutable Serializable object: a text or media message, or
 * a call with a duration and a connected flag, plus its delivery, sync, error, group and
 * team-member data. Many constructors chain into the twenty-argument one and fill the arguments
 * they lack with null, false or DEFAULT_ID. The short constructors assign a few fields directly
 * and leave the rest at their declared defaults. The Cursor constructor rebuilds an item from a
 * sixteen-column row by position. toConversationItemModel turns the item into a
 * ConversationItemInsertionModel by mapping its byte codes to enum values, and equals and hashCode
 * cover every instance field.
 */
package com.galvidex.textfree.call.beans;

import android.database.Cursor;

import com.galvidex.textfree.call.contacts.domain.model.AddressType;
import com.galvidex.utilities.media.MediaUtils;

import java.io.Serializable;
import java.util.Objects;

import app.broadcast.MessageDirection;
import app.broadcast.SyncState2;
import app.conversation2.ConversationItemInsertionModel;
import app.conversation2.MediaTypeKt;
import app.conversation2.MessageType2;

@Deprecated
public class ConversationItem implements Serializable {
	private String address;
	private long id;
	/**
	 * Byte code for the item's method. Codes 5, 6 and 7 make isOnNet false, and
	 * toConversationItemModel widens it without sign.
	 */
	private byte method;
	private String serverExternalId;
	/**
	 * Mapped through MessageDirection.getByValue when the item is converted to the insertion
	 * model.
	 */
	private byte direction;
	private String messageText;
	private long groupLocalId;
	/**
	 * Defaults to 1. Constructors without a syncState argument keep this value, and several set it
	 * to 1 again explicitly.
	 */
	private byte syncState = 1;
	private long timestamp;
	/**
	 * Starts empty rather than null, and no constructor takes it. equals calls serverTime.equals
	 * directly, so the value must stay non-null.
	 */
	private String serverTime = "";
	private long duration;
	private boolean connected;

	private String mediaUrl;

	/**
	 * Filled from the photoPath constructor argument or from Cursor column 15.
	 */
	private String localMediaPath;

	private byte messageState;

	/**
	 * Converted with AddressType.fromRawValue when building the insertion model.
	 */
	private byte addressType;

	private String name;

	/**
	 * Chaining constructors with no messageType argument pass 1, as do the two
	 * method-and-direction constructors. The other direct-assignment constructors leave it at 0
	 * unless a later step sets it.
	 */
	private byte messageType;

	private boolean messageEdited = false;

	private String errorMessage;

	private int errorCode;

	/**
	 * No constructor sets it, so it stays -1 until setThreadId is called.
	 */
	private long threadId = -1L;

	/**
	 * Passed as groupLocalId by the chaining constructors. -1 is not above 0, so isGroup then
	 * depends only on isGroupItem.
	 */
	private static final int DEFAULT_ID = -1;

	/**
	 * Held fixed so that Java serialization accepts previously serialized instances as long as
	 * field changes stay compatible.
	 */
	private static final long serialVersionUID = -5037791977031203956L;

	private String teamMemberRegisterPhoneNumber;

	private String teamMemberName;

	private boolean isSpamRisk;

	/**
	 * Marks a group item independently of groupLocalId; isGroup ORs the two.
	 */
	private boolean isGroupItem = false;

	private String fileName;

	/**
	 * The constructor that the chains end in. photoPath is stored as localMediaPath. id,
	 * errorCode, errorMessage, serverTime, threadId, isGroupItem and fileName are not parameters,
	 * so they keep their declared defaults.
	 */
	public ConversationItem(String address,
			byte method,
			String serverExternalId,
			byte direction,
			String messageText,
			long groupLocalId,
			byte syncState,
			long timestamp,
			long duration,
			boolean connected,
			String mediaUrl,
			byte messageState,
			byte addressType,
			String name,
			byte messageType,
			boolean messageEdited,
			String photoPath,
			String teamMemberRegisterPhoneNumber,
			String teamMemberName,
			boolean isSpamRisk) {
		this.setAddress(address);
		this.method = method;
		this.serverExternalId = serverExternalId;
		this.direction = direction;
		this.messageText = messageText;
		this.groupLocalId = groupLocalId;
		this.syncState = syncState;
		this.timestamp = timestamp;
		this.duration = duration;
		this.connected = connected;
		this.mediaUrl = mediaUrl;
		this.localMediaPath = photoPath;
		this.messageState = messageState;
		this.addressType = addressType;
		this.name = name;
		this.messageType = messageType;
		this.messageEdited = messageEdited;
		this.teamMemberRegisterPhoneNumber = teamMemberRegisterPhoneNumber;
		this.teamMemberName = teamMemberName;
		this.isSpamRisk = isSpamRisk;
	}

	/**
	 * Same as the full constructor without team-member data: both team-member strings are null and
	 * isSpamRisk is false.
	 */
	public ConversationItem(String address,
			byte method,
			String serverExternalId,
			byte direction,
			String messageText,
			long groupLocalId,
			byte syncState,
			long timestamp,
			long duration,
			boolean connected,
			String mediaUrl,
			byte messageState,
			byte addressType,
			String name,
			byte messageType,
			boolean messageEdited,
			String photoPath) {

		this(address,
				method,
				serverExternalId,
				direction,
				messageText,
				groupLocalId,
				syncState,
				timestamp,
				duration,
				connected,
				mediaUrl,
				messageState,
				addressType,
				name,
				messageType,
				messageEdited,
				photoPath,
				null,
				null,
				false);
	}

	/**
	 * Builds an item with no server id, media, name or group. serverExternalId, mediaUrl, name and
	 * photoPath are null, groupLocalId is DEFAULT_ID, messageType is 1 and messageEdited is false.
	 */
	public ConversationItem(
			String address,
			byte method,
			byte direction,
			String messageText,
			byte syncState,
			long timestamp,
			long duration,
			boolean connected,
			byte messageState,
			byte addressType) {
		this(address,
				method,
				null,
				direction,
				messageText,
				DEFAULT_ID,
				syncState,
				timestamp,
				duration,
				connected,
				null,
				messageState,
				addressType,
				null,
				(byte) 1,
				false,
				null);
	}

	/**
	 * Like the previous form, but keeps the given serverExternalId.
	 */
	public ConversationItem(String address, byte method, String serverExternalId, byte direction, String messageText, byte syncState, long timestamp, long duration,
			boolean connected, byte messageState, byte addressType) {
		this(address,
				method,
				serverExternalId,
				direction,
				messageText,
				DEFAULT_ID,
				syncState,
				timestamp,
				duration,
				connected,
				null,
				messageState,
				addressType,
				null,
				(byte) 1,
				false,
				null);
	}

	/**
	 * Adds messageType and messageEdited to the previous form, while media, name and group stay
	 * unset.
	 */
	public ConversationItem(String address,
			byte method,
			String serverExternalId,
			byte direction,
			String messageText,
			byte syncState,
			long timestamp,
			long duration,
			boolean connected,
			byte messageState,
			byte addressType,
			byte messageType,
			boolean messageEdited) {

		this(address,
				method,
				serverExternalId,
				direction,
				messageText,
				DEFAULT_ID,
				syncState,
				timestamp,
				duration,
				connected,
				null,
				messageState,
				addressType,
				null,
				messageType,
				messageEdited,
				null);
	}

	public ConversationItem(
			long groupLocalId,
			String address,
			byte method,
			String serverExternalId,
			byte direction,
			String messageText,
			byte syncState,
			long timestamp,
			long duration,
			boolean connected,
			String mediaUrl,
			byte messageState,
			byte addressType,
			byte messageType,
			boolean messageEdited) {

		this(address,
				method,
				serverExternalId,
				direction,
				messageText,
				DEFAULT_ID,
				syncState,
				timestamp,
				duration,
				connected,
				mediaUrl,
				messageState,
				addressType,
				null,
				messageType,
				messageEdited,
				null);

		// Chains with DEFAULT_ID and then overwrites groupLocalId with the argument. For example,
		// 12 makes isGroup true, while 0 leaves isGroup false here.
		this.groupLocalId = groupLocalId;
	}

	public ConversationItem(long groupLocalId,
			String address,
			byte method,
			String serverExternalId,
			byte direction,
			String messageText,
			byte syncState,
			long timestamp,
			long duration,
			boolean connected,
			String mediaUrl,
			byte messageState,
			byte addressType,
			byte messageType,
			boolean messageEdited,
			String teamMemberRegisterPhoneNumber,
			String teamMemberName,
			boolean isGroupItem) {

		// The chained call passes null team-member fields and has no slot for isGroupItem, so the
		// three are assigned after it returns.
		this(address,
				method,
				serverExternalId,
				direction,
				messageText,
				DEFAULT_ID,
				syncState,
				timestamp,
				duration,
				connected,
				mediaUrl,
				messageState,
				addressType,
				null,
				messageType,
				messageEdited,
				null);

		this.groupLocalId = groupLocalId;
		this.teamMemberRegisterPhoneNumber = teamMemberRegisterPhoneNumber;
		this.teamMemberName = teamMemberName;
		this.isGroupItem = isGroupItem;
	}

	/**
	 * Creates a minimal new item from method and direction. Every other field stays at its
	 * declared default apart from the three predefined values below.
	 */
	public ConversationItem(byte method, byte direction) {
		this.method = method;
		this.direction = direction;

		/* Predefine */
		this.syncState = 1;
		// Set to -1 here, whereas some direct constructors leave groupLocalId at 0; both values
		// mean isGroup depends on isGroupItem alone.
		this.groupLocalId = -1L;
		this.messageType = 1;
	}

	public ConversationItem(byte method, byte direction, boolean isGroupItem) {
		this.method = method;
		this.direction = direction;

		/* Predefine */
		this.syncState = 1;
		this.groupLocalId = -1L;
		this.messageType = 1;
		this.isGroupItem = isGroupItem;
	}

	/**
	 * Carries only identifiers, states and routing. groupLocalId and messageType stay 0 because
	 * neither is assigned.
	 */
	public ConversationItem(long id, String serverExternalId, byte syncState, byte messageState, String address, byte method, byte direction) {
		this.id = id;
		this.serverExternalId = serverExternalId;
		this.syncState = syncState;
		this.messageState = messageState;
		this.address = address;
		this.method = method;
		this.direction = direction;
	}

	/**
	 * Narrower still: address stays null and method and direction stay 0, so isOnNet reports true.
	 */
	public ConversationItem(long id, String serverExternalId, byte syncState, byte messageState) {
		this.id = id;
		this.serverExternalId = serverExternalId;
		this.syncState = syncState;
		this.messageState = messageState;
	}

	public ConversationItem(String address,
			byte addressType,
			byte method,
			byte direction,
			String messageText,
			long timestamp,
			String mediaUrl,
			byte messageState) {
		// Sets address, type, routing, text, time, media and state. messageType, groupLocalId and
		// duration stay 0.
		this.address = address;
		this.addressType = addressType;
		this.method = method;
		this.direction = direction;
		this.messageText = messageText;
		this.timestamp = timestamp;
		this.mediaUrl = mediaUrl;
		this.messageState = messageState;

		/* Predefine */
		this.syncState = 1;
	}

	public ConversationItem(String address,
			byte addressType,
			byte method,
			byte direction,
			String messageText,
			long timestamp,
			String mediaUrl,
			byte messageState,
			boolean isGroupItem) {
		this.address = address;
		this.addressType = addressType;
		this.method = method;
		this.direction = direction;
		this.messageText = messageText;
		this.timestamp = timestamp;
		this.mediaUrl = mediaUrl;
		this.messageState = messageState;

		/* Pre-define */
		this.syncState = 1;
		// Same as the eight-argument form, plus the group flag.
		this.isGroupItem = isGroupItem;
	}

	public ConversationItem(String address,
			byte addressType,
			byte method,
			byte direction,
			String messageText,
			long timestamp,
			String mediaUrl,
			byte messageState,
			String teamMemberRegisterPhoneNumber,
			String teamMemberName) {
		// Runs the eight-argument constructor first, so syncState is already 1 before the
		// team-member fields are added.
		this(address, addressType, method, direction, messageText, timestamp, mediaUrl, messageState);

		this.teamMemberRegisterPhoneNumber = teamMemberRegisterPhoneNumber;
		this.teamMemberName = teamMemberName;
	}

	public ConversationItem(String address,
			byte addressType,
			byte method,
			byte direction,
			String messageText,
			long timestamp,
			String mediaUrl,
			byte messageState,
			String teamMemberRegisterPhoneNumber,
			String teamMemberName,
			byte messageType,
			boolean messageEdited ) {
		this(address, addressType, method, direction, messageText, timestamp, mediaUrl, messageState);

		this.teamMemberRegisterPhoneNumber = teamMemberRegisterPhoneNumber;
		this.teamMemberName = teamMemberName;
		// Overwrites the 0 that the eight-argument constructor left in messageType.
		this.messageType = messageType;
		this.messageEdited = messageEdited;
	}

	/**
	 * read data from cursor
	 */
	public ConversationItem(Cursor c) {
		// Columns are read by position 0 to 15, so the query must return id, address, method,
		// direction, text, sync state, timestamp, duration, connected, media URL, message state,
		// error code, error message, server id, message type and local media path in exactly that
		// order. groupLocalId, name and addressType are not read, so they stay 0 or null.
		this.id = c.getLong(0);
		this.address = c.getString(1);
		// Integer columns are narrowed to byte, keeping the low eight bits. For example, 200
		// becomes -56, and toConversationItemModel turns that back into 200 for method.
		this.method = (byte)c.getInt(2);
		this.direction = (byte)c.getInt(3);
		this.messageText = c.getString(4);
		this.syncState = (byte)c.getInt(5);
		this.timestamp = c.getLong(6);
		this.duration = c.getLong(7);
		// Any nonzero value counts as connected.
		this.connected = c.getInt(8) == 0 ? false : true;
		this.mediaUrl = c.getString(9);
		this.messageState = (byte)c.getInt(10);
		this.errorCode = c.getInt(11);
		this.errorMessage = c.getString(12);
		this.serverExternalId = c.getString(13);
		this.messageType = (byte)c.getInt(14);
		this.localMediaPath = c.getString(15);
	}

	/**
	 * Codes 5, 6 and 7 return false. Every other value returns true, including 0 from an unset
	 * method.
	 */
	public static boolean isOnNet(byte method) {
		switch (method) {
		case 7:
		case 6:
		case 5:
			return false;
		default:
			return true;
		}
	}

	public boolean isOnNet() {
		return isOnNet(method);
	}

	@Override
	public ConversationItem clone() throws CloneNotSupportedException {
		// Builds the copy through the full constructor, then copies id, error code and message,
		// server time, group flag and file name, which that constructor does not take. String
		// fields are shared by reference.
		ConversationItem copy = new ConversationItem(address, method, serverExternalId, direction, messageText, groupLocalId, syncState, timestamp, duration, connected, mediaUrl, messageState,
				addressType, name, messageType, messageEdited, localMediaPath, teamMemberRegisterPhoneNumber, teamMemberName, isSpamRisk);
		copy.id = id;
		copy.errorCode = errorCode;
		copy.errorMessage = errorMessage;
		copy.serverTime = serverTime;
		copy.isGroupItem = isGroupItem;
		copy.fileName = fileName;
		return copy;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof ConversationItem))
			return false;
		ConversationItem that = (ConversationItem) o;
		// Compares the same twenty-seven fields that hashCode hashes, so any new field must be
		// added to both.
		return
			id == that.id
			&& method == that.method
			&& direction == that.direction
			&& groupLocalId == that.groupLocalId
			&& syncState == that.syncState
			&& timestamp == that.timestamp
			&& duration == that.duration
			&& connected == that.connected
			&& messageState == that.messageState
			&& addressType == that.addressType
			&& messageType == that.messageType
			&& messageEdited == that.messageEdited
			&& errorCode == that.errorCode
			&& isSpamRisk == that.isSpamRisk
			&& threadId == that.threadId
			&& Objects.equals(address, that.address)
			&& Objects.equals(serverExternalId, that.serverExternalId)
			&& Objects.equals(messageText, that.messageText)
			&& serverTime.equals(that.serverTime)
			&& Objects.equals(mediaUrl, that.mediaUrl)
			&& Objects.equals(localMediaPath, that.localMediaPath)
			&& Objects.equals(name, that.name)
			&& Objects.equals(errorMessage, that.errorMessage)
			&& Objects.equals(teamMemberRegisterPhoneNumber, that.teamMemberRegisterPhoneNumber)
			&& Objects.equals(teamMemberName, that.teamMemberName)
			&& isGroupItem == that.isGroupItem
			&& Objects.equals(fileName, that.fileName);
	}

	public String getAddress() {
		return address;
	}

	public byte getAddressType() {
		return addressType;
	}

	public byte getDirection() {
		return direction;
	}

	public long getDuration() {
		return duration;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public long getGroupLocalId() {
		return groupLocalId;
	}

	public long getId() {
		return id;
	}

	public String getLocalMediaPath() {
		return localMediaPath;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	public byte getMessageState() {
		return messageState;
	}

	public String getMessageText() {
		return messageText;
	}

	public byte getMessageType() {
		return messageType;
	}

	public byte getMethod() {
		return method;
	}

	public String getName() {
		return name;
	}

	public String getServerExternalId() {
		return serverExternalId;
	}

	public String getServerTime() {
		return serverTime;
	}

	public byte getSyncState() {
		return syncState;
	}

	public String getTeamMemberName() {
		return teamMemberName;
	}

	public String getTeamMemberRegisterPhoneNumber() {
		return teamMemberRegisterPhoneNumber;
	}

	public long getThreadId() {
		return threadId;
	}

	public long getTimestamp() {
		return timestamp;
	}

	@Override
	public int hashCode() {
		// Every field feeds the hash, so changing any field of an item used as a HashMap key or
		// HashSet member changes its hash.
		return Objects.hash(id, address, method, serverExternalId, direction, messageText, groupLocalId, syncState, timestamp, serverTime, duration, connected, mediaUrl,
				localMediaPath, messageState, addressType, name, messageType, messageEdited, errorMessage, errorCode, teamMemberRegisterPhoneNumber, teamMemberName,
				isSpamRisk, threadId, isGroupItem, fileName);
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isGroup() {
		// Returns true when groupLocalId is positive or isGroupItem is set. For example, 0 or
		// DEFAULT_ID with isGroupItem false gives false.
		return groupLocalId > 0 || isGroupItem;
	}

	public boolean isMessageEdited() {
		return messageEdited;
	}

	public boolean isSpamRisk() {
		return isSpamRisk;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAddressType(byte addressType) {
		this.addressType = addressType;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public void setDirection(byte direction) {
		this.direction = direction;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setGroupLocalId(long groupLocalId) {
		this.groupLocalId = groupLocalId;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIsGroupItem(boolean isGroupItem) {
		this.isGroupItem = isGroupItem;
	}

	public void setLocalMediaPath(String localMediaPath) {
		this.localMediaPath = localMediaPath;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	public void setMessageState(byte messageState) {
		this.messageState = messageState;
	}

	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}

	public void setMessageType(byte messageType) {
		this.messageType = messageType;
	}

	public void setMethod(byte method) {
		this.method = method;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setServerExternalId(String serverExternalId) {
		this.serverExternalId = serverExternalId;
	}

	/**
	 * equals calls equals on this value, so pass a non-null string.
	 */
	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	public void setSpamRisk(Boolean spamRisk) {
		// The Boolean argument is unboxed, so passing null throws NullPointerException.
		isSpamRisk = spamRisk;
	}

	public void setSyncState(byte syncState) {
		this.syncState = syncState;
	}

	public void setTeamMemberName(String teamMemberName) {
		this.teamMemberName = teamMemberName;
	}

	public void setTeamMemberRegisterPhoneNumber(String teamMemberRegisterPhoneNumber) {
		this.teamMemberRegisterPhoneNumber = teamMemberRegisterPhoneNumber;
	}

	/**
	 * The only way to change threadId from its initial -1.
	 */
	public void setThreadId(long threadId) {
		this.threadId = threadId;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public ConversationItemInsertionModel toConversationItemModel(MediaUtils mediaUtils) {
		// A null address becomes an empty string, connected becomes 1 or 0, and the media type is
		// detected from mediaUrl through mediaUtils. method is widened without sign, so a byte -56
		// reaches the model as 200, while messageType is widened with sign.
		return new ConversationItemInsertionModel(
			this.id,
			this.address == null ? "" : this.address,
			Byte.toUnsignedInt(this.method),
			this.serverExternalId,
			MessageDirection.getByValue(this.direction),
			this.messageText,
			this.groupLocalId,
			SyncState2.getByValue(this.syncState),
			this.timestamp,
			this.serverTime,
			this.duration,
			this.isConnected() ? 1 : 0,
			this.mediaUrl,
			MediaTypeKt.detectMediaType(this.mediaUrl, mediaUtils),
			this.localMediaPath,
			this.messageState,
			AddressType.fromRawValue(this.addressType),
			this.name,
			MessageType2.Companion.fromValue((int) this.messageType),
			this.isMessageEdited(),
			this.errorMessage,
			this.errorCode,
			this.teamMemberRegisterPhoneNumber,
			this.teamMemberName,
			this.isSpamRisk,
			this.threadId,
			this.isGroupItem,
			this.fileName);
	}

	@Override
	public String toString() {
		// Prints most fields for logging, with localMediaPath under the label localVideoPath.
		// serverTime, messageEdited, isSpamRisk and fileName are left out.
		return "ConversationItem[address='" + address +
			"', id=" + id +
			", method=" + method +
			", serverExternalId='" + serverExternalId + '\'' +
			", direction=" + direction +
			", messageText='" + messageText + '\'' +
			", groupLocalId=" + groupLocalId +
			", syncState=" + syncState +
			", timestamp=" + timestamp +
			", duration=" + duration +
			", connected=" + connected +
			", mediaUrl='" + mediaUrl + '\'' +
			", messageState=" + messageState +
			", addressType=" + addressType +
			", name='" + name + '\'' +
			", messageType=" + messageType +
			", errorMessage='" + errorMessage + '\'' +
			", errorCode=" + errorCode +
			", threadId=" + threadId +
			", localVideoPath=" + localMediaPath +
			", teamMemberRegisterPhoneNumber=" + teamMemberRegisterPhoneNumber +
			", teamMemberName=" + teamMemberName +
			", isGroupItem=" + isGroupItem + ']';
	}
}
