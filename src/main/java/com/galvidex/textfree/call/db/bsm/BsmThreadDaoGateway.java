package com.galvidex.textfree.call.db.bsm;

import com.galvidex.textfree.call.db.base.BaseDatabase;
import com.galvidex.textfree.call.db.bsm.daos.BsmThreadDao;
import com.galvidex.textfree.call.util.coredb.CoreDbHandler;

import javax.inject.Inject;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = {"\u0000&\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0000\n\u0002\u0010\u000e\n\u0002\b\u0003\u0018\u00002\u00020\u0001B\u0017\b\u0007\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\u0002\u0010\u0006J\"\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\n2\b\u0010\f\u001a\u0004\u0018\u00010\nH\u0016R\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u0004\u001a\u00020\u0005X\u0082\u0004\u00a2\u0006\u0002\n\u0000\u00a8\u0006\r"}, d2 = {"Lcom/galvidex/textfree/call/db/bsm/BsmThreadDaoGateway;", "Lcom/galvidex/textfree/call/db/bsm/daos/BsmThreadDao;", "bsmDatabase", "Lcom/galvidex/textfree/call/db/bsm/BSMDatabase;", "coreDbHandler", "Lcom/galvidex/textfree/call/util/coredb/CoreDbHandler;", "(Lcom/galvidex/textfree/call/db/bsm/BSMDatabase;Lcom/galvidex/textfree/call/util/coredb/CoreDbHandler;)V", "update", "", "backendId", "", "name", "pictureUrl", "app_textfreeUltraRelease"}, k = 1, mv = {1, 4, 0})
public final class BsmThreadDaoGateway implements BsmThreadDao {
    private final BSMDatabase bsmDatabase;
    private final CoreDbHandler coreDbHandler;
    
    @Inject()
    public BsmThreadDaoGateway(@org.jetbrains.annotations.NotNull()
    BSMDatabase bsmDatabase, @org.jetbrains.annotations.NotNull()
    CoreDbHandler coreDbHandler) {
        super();
        this.bsmDatabase = bsmDatabase;
        this.coreDbHandler = coreDbHandler;
    }
    
    @java.lang.Override()
    public boolean update(@org.jetbrains.annotations.NotNull()
    java.lang.String backendId, @org.jetbrains.annotations.NotNull()
    java.lang.String name, @org.jetbrains.annotations.Nullable()
    java.lang.String pictureUrl) {
        // The thread update runs as a database operation through the core handler
        Object result = coreDbHandler.runDbOperation((BaseDatabase) bsmDatabase, new BaseDatabase.DbOperation() {
            @java.lang.Override()
            public Object run() {
                return bsmDatabase.updateBsmThread(backendId, name, pictureUrl);
            }
        });
        return (Boolean) result;
    }
}
