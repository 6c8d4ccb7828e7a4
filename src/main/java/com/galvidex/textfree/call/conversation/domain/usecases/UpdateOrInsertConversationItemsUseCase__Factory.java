package com.galvidex.textfree.call.conversation.domain.usecases;

import com.galvidex.base.coroutines.CoroutineDispatcherProvider;
import com.galvidex.base.sync.CommunicationSyncLock;
import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.common.bean.FlavorProfile;
import com.galvidex.common.communication.domain.usecases.GetOrInsertGroupForConversationInsertion;
import com.galvidex.common.communication.domain.usecases.GetOrInsertThreadForConversationInsertion;
import com.galvidex.common.communication.domain.usecases.UpdateLatestConversationIdOnThread;
import com.galvidex.common.communication.domain.usecases.UpdateThreadUnreadCount;
import com.galvidex.common.db.main.MainRoomDatabase;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.textfree.call.configuration.SpamConfigurationProvider;
import com.galvidex.textfree.call.contacts.domain.usecase.UpdateContactAddressServerInfoForConversationInsertion;
import com.galvidex.textfree.call.logging.LogUtil;
import com.galvidex.textfree.call.notifications.NotificationUtils;
import com.galvidex.textfree.call.notifications.RefreshNotificationDismissalTimestamp;
import com.galvidex.textfree.call.notifications.messages.domain.usecase.GetUnreadIncomingMessages;
import com.galvidex.textfree.call.notifications.missedcall.domain.usecase.GetUnreadMissedCalls;
import com.galvidex.textfree.call.util.group.GroupUtils;
import com.galvidex.utilities.media.MediaUtils;
import com.galvidex.utilities.phonenumber.PhoneNumberUtils;

import communications.ConversationItemDao;

import presenter.NotificationPresenter;

import sync.SyncEventHandler;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Creates UpdateOrInsertConversationItemsUseCase from 23 dependencies resolved from one scope. All
 * annotation flags are false, so each call yields a new instance with no caching. Dependencies
 * such as MainRoomDatabase and CommunicationSyncLock keep whatever lifetime their own bindings
 * give them.
 */
public final class UpdateOrInsertConversationItemsUseCase__Factory implements Factory<UpdateOrInsertConversationItemsUseCase> {
  @Override
  public UpdateOrInsertConversationItemsUseCase createInstance(Scope scope) {
    // Lookups run one at a time in constructor order. The first one that throws aborts creation,
    // and the dependencies after it are never resolved.
    Scope targetScope = getTargetScope(scope);
    LogUtil param1 = targetScope.getInstance(LogUtil.class);
    NotificationUtils param2 = targetScope.getInstance(NotificationUtils.class);
    MediaUtils param3 = targetScope.getInstance(MediaUtils.class);
    FlavorProfile param4 = targetScope.getInstance(FlavorProfile.class);
    CommunicationSyncLock param5 = targetScope.getInstance(CommunicationSyncLock.class);
    ConversationItemDao param6 = targetScope.getInstance(ConversationItemDao.class);
    PhoneNumberUtils param7 = targetScope.getInstance(PhoneNumberUtils.class);
    SpamConfigurationProvider param8 = targetScope.getInstance(SpamConfigurationProvider.class);
    CrashlyticsLogger param9 = targetScope.getInstance(CrashlyticsLogger.class);
    SyncEventHandler param10 = targetScope.getInstance(SyncEventHandler.class);
    NotificationPresenter param11 = targetScope.getInstance(NotificationPresenter.class);
    GetOrInsertGroupForConversationInsertion param12 = targetScope.getInstance(GetOrInsertGroupForConversationInsertion.class);
    GetOrInsertThreadForConversationInsertion param13 = targetScope.getInstance(GetOrInsertThreadForConversationInsertion.class);
    GetUnreadIncomingMessages param14 = targetScope.getInstance(GetUnreadIncomingMessages.class);
    GetUnreadMissedCalls param15 = targetScope.getInstance(GetUnreadMissedCalls.class);
    UpdateContactAddressServerInfoForConversationInsertion param16 = targetScope.getInstance(UpdateContactAddressServerInfoForConversationInsertion.class);
    UpdateLatestConversationIdOnThread param17 = targetScope.getInstance(UpdateLatestConversationIdOnThread.class);
    UpdateThreadUnreadCount param18 = targetScope.getInstance(UpdateThreadUnreadCount.class);
    RequestService param19 = targetScope.getInstance(RequestService.class);
    GroupUtils param20 = targetScope.getInstance(GroupUtils.class);
    CoroutineDispatcherProvider param21 = targetScope.getInstance(CoroutineDispatcherProvider.class);
    MainRoomDatabase param22 = targetScope.getInstance(MainRoomDatabase.class);
    RefreshNotificationDismissalTimestamp param23 = targetScope.getInstance(RefreshNotificationDismissalTimestamp.class);
    // There are twenty-three positional arguments. Adding, removing or reordering a constructor
    // parameter needs the same change here, and param1 through param23 must stay aligned with the
    // constructor's declared order.
    return new UpdateOrInsertConversationItemsUseCase(param1, param2, param3, param4, param5, param6, param7, param8, param9, param10, param11, param12, param13, param14, param15, param16, param17, param18, param19, param20, param21, param22, param23);
  }

  /**
   * The caller's scope is used as it is; no annotation moves resolution to another scope.
   */
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
