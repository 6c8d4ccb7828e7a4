/*
 * Builds the InsertConversationItems use case for Toothpick from ten dependencies resolved in the
 * requesting scope. These are the Textfree gateway, two loggers, the flavor profile, notification
 * helpers and settings, the unread missed-call and incoming-message queries, an unread count
 * provider and a CommunicationSyncLock. They are fetched one by one and passed positionally to the
 * constructor. All annotation flags are false, so each injection creates a new use case. Whether
 * the injected objects, such as the sync lock, are shared depends on how those types are bound.
 */
package com.galvidex.textfree.call.conversation.domain.usecases;

import com.galvidex.common.bean.FlavorProfile;
import com.galvidex.base.sync.CommunicationSyncLock;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.logging.LogUtil;
import com.galvidex.textfree.call.notifications.NotificationUtils;
import com.galvidex.textfree.call.notifications.messages.domain.usecase.GetUnreadIncomingMessages;
import com.galvidex.textfree.call.notifications.missedcall.domain.usecase.GetUnreadMissedCalls;

import notificationsettings.NotificationSettings;
import unreadcount.UnreadCountProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class InsertConversationItems__Factory implements Factory<InsertConversationItems> {
  @Override
  public InsertConversationItems createInstance(Scope scope) {
    // The target scope is the scope passed in, so every one of the ten lookups below starts from
    // the caller's scope.
    Scope targetScope = getTargetScope(scope);
    TextfreeGateway textfreeGateway = targetScope.getInstance(TextfreeGateway.class);
    LogUtil logUtil = targetScope.getInstance(LogUtil.class);
    PingerLogger pingerLogger = targetScope.getInstance(PingerLogger.class);
    FlavorProfile flavorProfile = targetScope.getInstance(FlavorProfile.class);
    NotificationUtils notificationUtils = targetScope.getInstance(NotificationUtils.class);
    NotificationSettings notificationSettings = targetScope.getInstance(NotificationSettings.class);
    GetUnreadMissedCalls getUnreadMissedCalls = targetScope.getInstance(GetUnreadMissedCalls.class);
    UnreadCountProvider unreadCountProvider = targetScope.getInstance(UnreadCountProvider.class);
    GetUnreadIncomingMessages getUnreadIncomingMessages = targetScope.getInstance(GetUnreadIncomingMessages.class);
    // The sync lock is resolved like any other dependency, so for separate use-case objects to
    // share one lock it must be bound as a singleton elsewhere.
    CommunicationSyncLock communicationSyncLock = targetScope.getInstance(CommunicationSyncLock.class);
    // The argument order mirrors the lookups above and must match the constructor's parameter
    // list.
    return new InsertConversationItems(textfreeGateway, logUtil, pingerLogger, flavorProfile, notificationUtils, notificationSettings, getUnreadMissedCalls, unreadCountProvider, getUnreadIncomingMessages, communicationSyncLock);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
