/*
 * Supplies the phone-number variant of BaseContactSyncOperation. Device rows come from the
 * non-empty phone query, app rows come from the gateway's type-1 linked contacts, and the data
 * type is 1. With type 1 the base class skips the linked-id filter, so every unmatched phone row
 * that is not excluded is queued for adding.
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

public class PhoneAddressSyncOperation extends BaseContactSyncOperation {

	@Inject
	public PhoneAddressSyncOperation(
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
		return gateway.getNativeLinkedContactsType1();
	}

	@Override
	protected Cursor getDeviceCursor() {
		return queryPhoneNumbers();
	}

	@Override
	protected byte getDataType() {
		return 1;
	}
}
