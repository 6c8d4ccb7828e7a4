package com.galvidex.textfree.beans;

import android.graphics.Bitmap;
import android.text.Html;

import com.galvidex.common.app.PingerApplication;
import com.galvidex.common.beans.Bean;
import com.galvidex.textfree.R;
import com.galvidex.textfree.app.TFService;
import com.galvidex.textfree.contacts.AddressBookContact;
import com.galvidex.textfree.contacts.AddressEntry;
import com.galvidex.textfree.contacts.ContactsManager;
import com.galvidex.textfree.util.Helper;
import com.galvidex.textfree.util.MessageParser;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * A class representing a textfree message. Messages start with an id of -1 until
 * they are assigned a database row id.
 *
 */
public class TextMessage implements Bean<TextMessage>, Comparable<TextMessage> {
	/**
	 * Address of the textfree special user.
	 */
	public static final String PINGER_USERNAME = "8";
	
	//Simple message types
    /**
     * The message was delivered via textfree
     */
    public final static int METHOD_TEXTFREE = 1;
    
    /**
     * The message was delivered via carrier SMS
     */
    public final static int METHOD_CARRIER = 2;

    
    /**
     * The message was delivered via carrier MMS
     */
    public final static int METHOD_CARRIER_MEDIA = 4;
    
    
    //types of textfree messages
    public final static int TYPE_NORMAL = 1;
    public final static int TYPE_HTML = 2;
    public final static int TYPE_ERROR = 3;
    public final static int TYPE_INFO = 4;
    
    //TFType strings
    public static final String STR_TYPE_NORMAL = "normal";
    public static final String STR_TYPE_HTML = "html";
    public static final String STR_TYPE_ERROR = "error";
    public static final String STR_TYPE_INFO = "info";
    
    //text message statuses
    public final static int STATUS_NEW = 1;
    public final static int STATUS_READ = 2;
    
    //status strings
    public static final String STR_STATUS_SENT = "sent";
    public static final String STR_STATUS_READ = "read";
    

    //Types
    public static final int DIRECTION_RECEIVED = 1;
    public static final int DIRECTION_SENT = 2;
    //These are indices into ADDRESS_TYPE_NAMES
    public final static int ADDRESS_TYPE_USERID = 0;
    public final static int ADDRESS_TYPE_PHONE = 1;
    public final static int ADDRESS_TYPE_EMAIL = 2;
    /**
     * The order must match the ADDRESS_TYPE_* values, because the *TypeName methods index this
     * array directly.
     */
    public final static String [] ADDRESS_TYPE_NAMES = new String [] {"userId", "phone", "email"};
    
    /**
     * comparator to compare messages by identity
     */
    public static final Comparator<TextMessage> IDENTITY_COMPARATOR = new IdentityComparator();
    
    	/**
    	 * tf is the original type of the message, and defaults to normal. these are the
    	 * valid values -
    	 *  1 normal
    	 *  2 html
    	 *  3 error
    	 *  4 info
    	 */
    protected int tfType = TYPE_NORMAL;
    protected int direction;
    protected int method;
    protected long id;
    protected long externalId;
    protected int threadId;
    protected int status;
    protected String senderName;
    
    /**
     * used by us to represent the name of the user should we look it up
     * in the address book.
     */
    private CharSequence displayName;
    
    /**
     * the picture for the user as found in the address book.
     */
    private Bitmap picture;
    
    /**
     * indicates if the contact info still has to be looked up from the address book.
     */
    private boolean checkContact;
    
    protected String recipientId;
    protected String senderId;
    protected String text;
    protected long timestamp;
    private boolean store;
    
    
    private Set<MediaObject> mediaObjects;
    
    
    /**
     * Default Constructor
     * @param method Message delivery method
     */
    public TextMessage(int method) {
        this.method = method;
        // -1 marks the row id, external id and thread id as not yet assigned.
        this.id  = -1;
        this.externalId = -1;
        this.threadId = -1;
        this.status = TextMessage.STATUS_NEW;
        this.senderName = "";
        this.mediaObjects = new HashSet<MediaObject>();
        //set to true up front
        this.checkContact = true;
    }

    public Collection<MediaObject> getMediaObjects() {
    	// Returns a copy so callers cannot change the set without going through
    	// add/removeMediaObject, which keep each object's message link in step.
    	return new HashSet<MediaObject>(mediaObjects);
    }
    
    public void addMediaObject(MediaObject mediaObject) {
    	// The back-reference is set only for a newly added object. A duplicate, by MediaObject
    	// equality, is ignored.
    	if(mediaObjects.add(mediaObject)) {
    		mediaObject.setMessage(this);
    	}
    }
    
    public void removeMediaObject(MediaObject mediaObject) {
    	if(mediaObjects.remove(mediaObject)) {
    		mediaObject.setMessage(null);
    	}
    }
    
    public boolean isPingerMessage() {
    	// Needs a valid direction (getAddress throws otherwise) and a non-null address, or equals
    	// throws NullPointerException.
    	return method == METHOD_TEXTFREE && getAddress().equals(PINGER_USERNAME);
    }
    
    /**
     * Clears the contact drawn from the addresses stored in the phone.
     */
    public void clearContact() {
    	//clear current contact info obtained from the address book
		displayName = null;
		//re-set so that the next time they are looked up, the contact info is set again
		checkContact = true;
    }
    
    /**
     * Checks the contact for this message, if it hasn't been done yet.
     */
    public synchronized void checkContact() {
    	// The flag is cleared before the lookup, so the address book is queried at most once until
    	// clearContact() sets it again.
    	if(checkContact) {
    		checkContact = false;
			AddressBookContact contact = ContactsManager.getInstance().getContactFromAddressBook(getAddress());
			if(contact != null) {
				// Only the contact's first address entry is used to build the name.
				displayName = Helper.buildDisplayName( (AddressEntry) contact.getAddresses().get(0));
				picture = contact.getPicture();
			}
			else {
				displayName = null;
				picture = null;
			}
    	}
    }
    
    public void store() {
    	this.store = true;
    }
    
    /**
     * Gets the delivery method that was used to send this message
     * @return METHOD_TEXTFREE, METHOD_CARRIER, METHOD_CARRIER_MEDIA
     */    
    public int getMethod() {
    	return this.method;
    }
    
   
    /**
     * Retrieves the senderId, just in case it isn't available in the contact list.
     * @return
     */
    public String getSenderId() {
    	return senderId;
    }
    
    /**
     * Sets the senderId of the remote user.
     * @param senderId
     */
    public void setSenderId(String senderId) {
		this.senderId = Helper.normalizeAddress(senderId);
	}
    
    /**
     * Gets the senderName passed with the send or received message
     * @return The sender name
     */
    public String getSenderName() {
    	return senderName;
    }

    /**
     * Sets the sender of the message if available (used mostly for UI
     * when item is not in the users contacts).
     *
     * @param senderName The display name for this sender
     */
    public void setSenderName(String senderName) {
    	this.senderName = senderName;
    }
    
    
    /**
     * Gets the corresponding database row id
     *
     * @return The id of the message. -1 if not inserted
     */
    public long getId() {
    	return id;
    }
    
    /** 
     * Sets the message id and passes it on to the attached media objects.
     * @param id
     */
    public void setId(long id) {
        this.id = id;
        for(final MediaObject object : mediaObjects) {
        	object.setMessageId(id, true);
        }
    }
    
    /**
     * Gets the external message id
     *
     * @return The external id of the message. -1 if not set
     */
    public long getExternalId() {
    	return externalId;
    }
    
    /**
     * Sets the external id if obtained
     * @param externalId
     */
    public void setExternalId(long externalId) {
    	this.externalId = externalId;
    }
    
   /**
    * Gets the thread id if possible
    * @return
    */
    public int getThreadId() {
    	return threadId;
    }
    
    /**
     * Sets the thread id. A value of -1 means no thread has been assigned.
     *
     * @param threadId
     */
    public void setThreadId(int threadId) {
    	this.threadId = threadId;
    }
    
    /**
     * Gets the direction
     * @return TextMessage.DIRECTION_RECEIVED, TextMessage.DIRECTION_SENT
     */
    public int getDirection() {
		return direction;
	}

    /**
     * @param direction The direction to set.
     */
	public void setDirection(int direction) {
		this.direction = direction;
	}

	public String getText() {
		return text;
	}
	
	public CharSequence getFormattedText() {
		CharSequence result;
		// Only TYPE_HTML is rendered as markup. Normal, error and info messages all go through
		// MessageParser.
		if(this.getTFType() == TYPE_HTML) {
			result = Html.fromHtml(text);
		}
		else {
			result = MessageParser.formatMessage(text);
		}
		return result;
	}

	public void setText(String text) {
		//strip carriage returns
		this.text = (text.contains("\r")) ? text.replace("\r", "") : text;
	}

	/**
	 * Gets the recipientId, if not available 
	 * in the contact list.
	 * @return
	 */
	public String getRecipientId() {
		return recipientId;
	}

	public void setRecipientId(String recipientId) {
		this.recipientId = Helper.normalizeAddress(recipientId);
	}

	/**
	 * Returns the type of sender address - ADDRESS_TYPE_USERID, ADDRESS_TYPE_PHONE, 
	 * or ADDRESS_TYPE_EMAIL.
	 * @return
	 */
	public int getSenderType() {
		// The user's own id is always reported as a userId. Phone format is tested before email,
		// and anything unrecognised also falls back to userId.
		if(senderId != null && senderId.equals(TFService.getTFInstance().getProfile().getUserId())) {
			return TextMessage.ADDRESS_TYPE_USERID;
		}
		else if(Helper.isPhoneNumber(senderId)) {
			return TextMessage.ADDRESS_TYPE_PHONE;
		}
		else if(Helper.isEmailAddress(senderId)) {
			return TextMessage.ADDRESS_TYPE_EMAIL;
		}
		else {
			return TextMessage.ADDRESS_TYPE_USERID;
		}
	}

	public String getSenderTypeName() {
		return ADDRESS_TYPE_NAMES[getSenderType()];
	}

	/**
	 * Returns the type of recipient address - ADDRESS_TYPE_USERID, ADDRESS_TYPE_PHONE, 
	 * or ADDRESS_TYPE_EMAIL.
	 * @return
	 */
	public int getRecipientType() {
		// Messages to or from the Pinger user are always userId, whatever the recipient string
		// looks like.
		if(isPingerMessage()) {
			return TextMessage.ADDRESS_TYPE_USERID;
		}
		else if(Helper.isPhoneNumber(recipientId)) {
			return TextMessage.ADDRESS_TYPE_PHONE;
		}
		else if(Helper.isEmailAddress(recipientId)) {
			return TextMessage.ADDRESS_TYPE_EMAIL;
		}
		else {
			return TextMessage.ADDRESS_TYPE_USERID;
		}
	}

	public String getRecipientTypeName() {
		return ADDRESS_TYPE_NAMES[getRecipientType()];
	}

	/**
	 * Gets the status of the message
	 * @return
	 */
	public int getStatus() {
		return this.status;
	}

	/**
	 * Sets the message status
	 * @param status
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Gets the timestamp of the message 
	 * @return
	 */
	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * Sets the timestamp of the message
	 * @param timestamp
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Gets the type
	 * @return TextMessage.TYPE_HTML, TextMessage.TYPE_NORMAL, TextMessage.TYPE_ERROR, TextMessage.TYPE_INFO
	 */
	public int getTFType() {
		return tfType;
	}

	/**
	 * Sets the type of the message
	 * @param type
	 */
	public void setTFType(int type) {
		this.tfType = type;
	}
	
	/**
	 * Checks if the message was sent by you
	 * @return
	 */
	public boolean isSent() {
		return (direction == DIRECTION_SENT);
	}

	
	/**
	 * Convenience method.
	 * @return
	 */
	public boolean isNew() {
		return (status == STATUS_NEW);
	}
	

	/**
	 * Gets the other party involved in the sent/received message
	 * @return
	 */	
	public String getAddress() {
		String address;
		// Received messages use the sender as the other party and sent ones the recipient. Any
		// other direction, including 0 before setDirection, throws IllegalArgumentException.
		switch (direction) {
		case DIRECTION_RECEIVED:
			address = getSenderId();
			break;
		case DIRECTION_SENT:
			address = getRecipientId();
			break;
		default:
			throw new IllegalArgumentException("Unknown Direction: " + direction);
		}
		return address;
	}
	
    /**
     * This method will set the address used by this message for the date.
     * SENT -> Recipient.
     * RECEIVED -> Sender.
     * @param address
     */
	public void setAddress(String address) {
		switch (direction) {
		case DIRECTION_RECEIVED:
			setSenderId(address);
			break;
		case DIRECTION_SENT:
			setRecipientId(address);
			break;
		default:
			throw new IllegalArgumentException("Unknown Direction: " + direction);
		}
	}

	/**
	 * This method will find the address type used by this message for the date.
	 * SENT -> Recipient.
	 * RECEIVED -> Sender.
	 * @return
	 */
	public int getAddressType() {
		int type;
		switch (direction) {
		case DIRECTION_RECEIVED:
			type = getSenderType();
			break;
		case DIRECTION_SENT:
			type = getRecipientType();
			break;
		default:
			throw new IllegalArgumentException("Unknown Direction: " + direction);
		}
		return type;
	}

	public String getAddressTypeName() {
		return ADDRESS_TYPE_NAMES[getAddressType()];
	}

    @Override
    public boolean persistent() {
        // Saved when the message already has a row id, when store() was called, or whenever it
        // travelled via textfree.
        return (this.getId() != -1 || this.store || method == METHOD_TEXTFREE);
    }

    @Override
    public void copyFrom(TextMessage item) {
        // setId runs first so attached media objects receive the id. Method, sender name, media
        // objects and cached contact data are not copied. item.getText() must not be null, since
        // setText dereferences it.
        this.setId(item.getId());
        this.setExternalId(item.getExternalId());
        this.setThreadId(item.getThreadId());
        this.setDirection(item.getDirection());
        this.setRecipientId(item.getRecipientId());
        this.setSenderId(item.getSenderId());
        this.setStatus(item.getStatus());
        this.setText(item.getText());
        this.setTimestamp(item.getTimestamp());
        this.setTFType(item.getTFType());
    }

	@Override
	public int compareTo(TextMessage textMessage) {
		// Sorts newest first: a later timestamp compares as smaller. For timestamps 100 and 200,
		// the 200 message orders before the 100 one. Equal timestamps compare as 0.
		return (timestamp < textMessage.getTimestamp() ? 1 : (timestamp == textMessage.getTimestamp() ? 0 : -1));
	}

	public CharSequence getDisplayName() {
		if(isPingerMessage()) {
			// For the Pinger user the resource name overwrites the cached displayName on every
			// call, and no address book lookup happens.
			displayName = PingerApplication.getInstance().getApplicationContext().getString(R.string.pinger_name);
		}
		else {
			checkContact();
			
			/* No contact name was found, so fall back to the formatted address
			 */
			if(displayName == null) {
				// The formatted address is cached in displayName, so later calls reuse it until
				// clearContact() clears it.
				displayName = Helper.formatAddress(getAddress());
			}
		}
		return displayName;
	}

	/**
	 * Gets the picture of contact if it exists
	 * @return
	 */
	public Bitmap getImage() {
		checkContact();
		return picture;
	}


	@Override
	public boolean equals (Object object) {
		boolean result;
		if (this == object) {
			result = true;
		}
		else if (object instanceof TextMessage ) {
			TextMessage tm = (TextMessage) object;
			// Two Pinger-user messages are equal only when their database ids match. Any other
			// pair needs a real externalId (not -1) plus the same method and direction.
			if(tm.isPingerMessage() && isPingerMessage()) {
				result = (tm.getId() == this.getId());
			}
			else if (tm.getExternalId() != -1 && tm.getExternalId() == this.getExternalId() 
					&& tm.getMethod() == this.getMethod() && tm.getDirection() == this.getDirection()) {
				result = true;
			}
			else {
				result = false;
			}
		}
		else {
			// Never true here, because the identical-reference case is handled above and the
			// object is not a TextMessage.
			result = super.equals(object);
		}
		return result;
	}
	
	public boolean matches(TextMessage tm) {
		// Compares content rather than ids. Both messages need a valid direction, and this
		// message's text must not be null.
		return (this.direction == tm.direction && 
				this.getAddress().equals(tm.getAddress()) && 
				this.text.equals(tm.getText()));
	}
	
	
	@Override
	public int hashCode() {
		// Operator precedence makes this shift by method + 2, not add 2 to the shift. For example,
		// externalId 5 with METHOD_TEXTFREE (1) gives 5 << 3 = 40. An unset externalId of -1 gives
		// -8. Messages with the Pinger user hash by their database id, matching equals.
		long hash;
		if(method == METHOD_TEXTFREE && (direction == DIRECTION_RECEIVED || direction == DIRECTION_SENT)
				&& PINGER_USERNAME.equals(getAddress())) {
			hash = getId();
		}
		else {
			hash = getExternalId() << getMethod() + 2;
		}
        return (int) hash;
	}
	
}
