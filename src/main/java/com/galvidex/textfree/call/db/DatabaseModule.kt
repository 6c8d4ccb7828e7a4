/*
 * Toothpick module that wires the database layer for injection. It binds the logging database to a
 * provider instance built from the context. The error report DAO, the main Room database and each
 * DAO interface are bound to provider classes, and the input stream source to an implementation
 * class. Toothpick constructs providers given by class itself, so they can receive injected
 * dependencies, while the logging provider is built here by hand. Bindings marked
 * providesSingleton keep the first instance their provider returns within the scope and hand that
 * same instance to every later injection.
 */
package com.galvidex.textfree.call.db

import android.content.Context
import app.errors.dao.ErrorReportDao
import app.io.InputStreamSource
import com.galvidex.common.db.main.MainRoomDatabase
import com.galvidex.common.db.main.MainRoomDatabaseProvider
import com.galvidex.common.db.main.daos.AccountAddressDao
import com.galvidex.common.db.main.daos.AccountCallSettingsDao
import com.galvidex.common.db.main.daos.AccountCommunicationsMetadataDao
import com.galvidex.common.db.main.daos.AccountDao
import com.galvidex.common.db.main.daos.AccountSessionDao
import com.galvidex.common.db.main.daos.ArchiveDao
import com.galvidex.common.db.main.daos.ConversationItemDao
import com.galvidex.common.db.main.daos.ConversationMediaDao
import com.galvidex.common.db.main.daos.ConversationMediaPreviewDao
import com.galvidex.common.db.main.daos.ContactDao
import com.galvidex.common.db.main.daos.DraftDao
import com.galvidex.common.db.main.daos.ExpiringInfoDao
import com.galvidex.common.db.main.daos.GroupDao
import com.galvidex.common.db.main.daos.GroupStateDao
import com.galvidex.common.db.main.daos.MessageDao
import com.galvidex.common.db.main.daos.ReactionDao
import com.galvidex.common.db.main.daos.ReadMarkerDao
import com.galvidex.common.db.main.daos.ReceiptDao
import com.galvidex.common.db.main.daos.RecipientDao
import com.galvidex.common.db.main.daos.ThreadDao
import com.galvidex.common.db.main.daos.providers.AccountCallSettingsDaoProvider
import com.galvidex.common.db.main.daos.providers.AccountCommunicationsMetadataDaoProvider
import com.galvidex.common.db.main.daos.providers.AccountDaoProvider
import com.galvidex.common.db.main.daos.providers.AccountNotificationSettingsDaoProvider
import com.galvidex.common.db.main.daos.providers.BSMInfoDaoProvider
import com.galvidex.common.db.main.daos.providers.BSMMessageDaoProvider
import com.galvidex.common.db.main.daos.providers.BSMThreadDaoProvider
import com.galvidex.common.db.main.daos.providers.BSMThreadMessageDaoProvider
import com.galvidex.common.db.main.daos.providers.BroadcastInboxDaoProvider
import com.galvidex.common.db.main.daos.providers.BroadcastMessageDaoProvider
import com.galvidex.common.db.main.daos.providers.BroadcastRecipientListContactDaoProvider
import com.galvidex.common.db.main.daos.providers.BroadcastRecipientListDaoProvider
import com.galvidex.common.db.main.daos.providers.BroadcastRecipientListPhoneNumberDaoProvider
import com.galvidex.common.db.main.daos.providers.BroadcastRecipientListTagDaoProvider
import com.galvidex.common.db.main.daos.providers.ContactDaoProvider
import com.galvidex.common.db.main.daos.providers.ConversationItemDaoProvider
import com.galvidex.common.db.main.daos.providers.ConversationItemsWithContactAddressesDaoProvider
import com.galvidex.common.db.main.daos.providers.ConversationThreadDaoProvider
import com.galvidex.common.db.main.daos.providers.GroupDaoProvider
import com.galvidex.common.db.main.daos.providers.GroupMemberDaoProvider
import com.galvidex.common.db.main.daos.providers.InboxDaoProvider
import com.galvidex.common.db.main.database.NonExistingDbStreamFactory
import com.galvidex.textfree.call.db.errorreports.daos.ErrorReportDaoProvider
import toothpick.config.Module

/**
 * The context is used only to build the logging database provider. The module must be installed in
 * a scope before any of these types can be injected from it.
 */
internal class DatabaseModule(context: Context) : Module() {

    init {
        // toProviderInstance uses this one provider object as given, so it holds the context
        // passed to the module rather than anything Toothpick injects.
        bind(LoggingDatabase::class.java).toProviderInstance(LoggingDatabaseProvider(context))

        // Toothpick creates this provider from the errorreports package and injects its
        // dependencies before asking it for the DAO.
        bind(ErrorReportDao::class.java).toProvider(ErrorReportDaoProvider::class.java)

        // No providesSingleton here, so whether one MainRoomDatabase is shared is left to its
        // provider class.
        bind(MainRoomDatabase::class.java).toProvider(MainRoomDatabaseProvider::class.java)

        // Every injection of InputStreamSource receives a NonExistingDbStreamFactory, which
        // Toothpick must be able to construct itself.
        bind(InputStreamSource::class.java).to(NonExistingDbStreamFactory::class.java)

        // --- DAOs instantiation
        bind(ConversationMediaPreviewDao::class.java).toProvider(InboxDaoProvider::class.java)
        // Bindings without providesSingleton, like the first few here, leave any reuse of DAO
        // instances to the provider class itself.
        bind(ThreadDao::class.java).toProvider(ConversationThreadDaoProvider::class.java)
        bind(ConversationItemDao::class.java).toProvider(ConversationItemDaoProvider::class.java)
        bind(ContactDao::class.java).toProvider(ContactDaoProvider::class.java)
        bind(GroupDao::class.java).toProvider(GroupDaoProvider::class.java)
        bind(GroupStateDao::class.java).toProvider(GroupMemberDaoProvider::class.java)
        // The scope keeps the first AccountDao this provider returns and gives that same object to
        // every later request.
        bind(AccountDao::class.java).toProvider(AccountDaoProvider::class.java)
            .providesSingleton()
        bind(AccountCommunicationsMetadataDao::class.java).toProvider(AccountCommunicationsMetadataDaoProvider::class.java)
            .providesSingleton()
        bind(AccountSessionDao::class.java).toProvider(BroadcastInboxDaoProvider::class.java)
        bind(DraftDao::class.java).toProvider(BroadcastMessageDaoProvider::class.java)
            .providesSingleton()
        bind(ReceiptDao::class.java).toProvider(BroadcastRecipientListDaoProvider::class.java)
            .providesSingleton()
        bind(ReactionDao::class.java).toProvider(BroadcastRecipientListContactDaoProvider::class.java)
            .providesSingleton()
        bind(ReadMarkerDao::class.java).toProvider(BroadcastRecipientListPhoneNumberDaoProvider::class.java)
            .providesSingleton()
        bind(ArchiveDao::class.java).toProvider(BroadcastRecipientListTagDaoProvider::class.java)
            .providesSingleton()
        bind(AccountSessionDao::class.java).toProvider(AccountNotificationSettingsDaoProvider::class.java)
            .providesSingleton()
        bind(AccountCallSettingsDao::class.java).toProvider(AccountCallSettingsDaoProvider::class.java)
            .providesSingleton()
        bind(AccountAddressDao::class.java).toProvider(ConversationItemsWithContactAddressesDaoProvider::class.java)
            .providesSingleton()
        // The bindings from here to the end carry no singleton marker, so each request goes
        // through its provider.
        bind(ExpiringInfoDao::class.java).toProvider(BSMInfoDaoProvider::class.java)
        bind(RecipientDao::class.java).toProvider(BSMThreadDaoProvider::class.java)
        bind(MessageDao::class.java).toProvider(BSMMessageDaoProvider::class.java)
        bind(ConversationMediaDao::class.java).toProvider(BSMThreadMessageDaoProvider::class.java)
    }
}
