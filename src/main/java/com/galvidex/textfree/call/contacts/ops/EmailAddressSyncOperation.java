/*
 * Supplies the email-address variant of BaseContactSyncOperation. Device rows come from the
 * non-empty email query, app rows come from the gateway's type-2 linked contacts, and the data
 * type is 2. Type 2 makes the base class load the linked native contact ids, so an unmatched email
 * is added only when its column 1 is among them.
 */
package com.galvidex.textfree.call.contacts.ops;

import android.database.Cursor;

import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.common.store.preferences.ApplicationPreferences;
import com.galvidex.textfree.call.contacts.ContactSyncHandler;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.util.coredb.CursorController;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;

import javax.inject.Inject;

import app.conversation4.ConversationIdSource;

public class EmailAddressSyncOperation extends BaseContactSyncOperation {

	@Inject
	public EmailAddressSyncOperation(
			final ApplicationPreferences prefs,
			final PhoneNumberHelper phoneNumberUtility,
			final ContactSyncHandler contactSyncHandler,
			final CursorController cursorController,
			final TextfreeGateway gateway,
			final CrashlyticsLogger crashlytics,
			final ConversationIdSource conversationIdSource) {
		super(prefs, phoneNumberUtility, contactSyncHandler, cursorController, gateway, crashlytics, conversationIdSource);
	}

	@Override
	protected Cursor getAppCursor() {
		return gateway.getNativeLinkedContactsType2();
	}

	@Override
	protected Cursor getDeviceCursor() {
		return queryEmailAddresses();
	}

	@Override
	protected byte getDataType() {
		return 2;
	}
}
