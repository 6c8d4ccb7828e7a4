/*
 * Fills five injected fields of a DatabaseBackupWorker from a given scope: file handling, database
 * file handling, persistent preferences, the backup path provider and the logger. The injector
 * only sets fields, so the worker must already exist and be passed in before any of these fields
 * is read.
 */
package com.galvidex.textfree.call.db.backup;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class DatabaseBackupWorker__MemberInjector implements MemberInjector<com.galvidex.textfree.call.db.backup.DatabaseBackupWorker> {
  @Override
  public void inject(com.galvidex.textfree.call.db.backup.DatabaseBackupWorker target, Scope scope) {
    // No parent injector is called first, so only these fields are set.
    target.fileHandler = scope.getInstance(com.galvidex.utilities.file.FileHandler.class);
    target.databaseFileHandler = scope.getInstance(com.galvidex.textfree.call.db.backup.DatabaseFileHandler.class);
    target.persistentCommunicationPreferences = scope.getInstance(com.galvidex.common.store.preferences.persistent.PersistentCommunicationPreferences.class);
    target.backupDatabasePathProvider = scope.getInstance(com.galvidex.textfree.call.db.backup.BackupDatabasePathProvider.class);
    target.pingerLogger = scope.getInstance(com.galvidex.common.logger.PingerLogger.class);
  }
}
