/*
 * Builds a RestoreDatabaseHandler for the Toothpick dependency-injection library by pulling each
 * of its ten constructor arguments from the scope it is given. Nine arguments are resolved right
 * away with getInstance. The communications model is requested through getLazy, so it is resolved
 * only when the handler first calls get on the wrapper. Every annotation flag returns false, so
 * Toothpick neither caches the handler as a singleton nor binds it to a particular scope.
 */
package com.galvidex.textfree.call.db.corruptionhandling;

import android.app.Application;

import com.galvidex.common.communication.domain.models.PingerCommunicationsModel;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.store.preferences.persistent.PersistentCommunicationPreferences;
import com.galvidex.textfree.call.db.DatabaseIntegrityChecker;
import com.galvidex.textfree.call.db.backup.BackupDatabasePathProvider;
import com.galvidex.textfree.call.db.backup.DatabaseFileHandler;
import com.galvidex.textfree.call.logging.RestoreDatabaseJsonEventLogger;
import com.galvidex.utilities.providers.FileProvider;
import com.galvidex.utilities.time.SystemTimeProvider;

import toothpick.Factory;
import toothpick.Lazy;
import toothpick.Scope;

public final class RestoreDatabaseHandler__Factory implements Factory<RestoreDatabaseHandler> {

  @Override
  public RestoreDatabaseHandler createInstance(Scope scope) {
    // getTargetScope hands back the given scope unchanged, so every dependency below is looked up
    // from the caller's scope and not from a narrower annotated one.
    Scope toothpick_injectable_scope = getTargetScope(scope);
    Application application = (Application) toothpick_injectable_scope.getInstance(Application.class);
    PingerLogger pingerLogger = (PingerLogger) toothpick_injectable_scope.getInstance(PingerLogger.class);
    SystemTimeProvider systemTimeProvider = (SystemTimeProvider) toothpick_injectable_scope.getInstance(SystemTimeProvider.class);
    FileProvider fileProvider = (FileProvider) toothpick_injectable_scope.getInstance(FileProvider.class);
    BackupDatabasePathProvider backupDatabasePathProvider = (BackupDatabasePathProvider) toothpick_injectable_scope.getInstance(BackupDatabasePathProvider.class);
    DatabaseFileHandler databaseFileHandler = (DatabaseFileHandler) toothpick_injectable_scope.getInstance(DatabaseFileHandler.class);
    PersistentCommunicationPreferences persistentCommunicationPreferences = (PersistentCommunicationPreferences) toothpick_injectable_scope.getInstance(PersistentCommunicationPreferences.class);
    DatabaseIntegrityChecker databaseIntegrityChecker = (DatabaseIntegrityChecker) toothpick_injectable_scope.getInstance(DatabaseIntegrityChecker.class);
    RestoreDatabaseJsonEventLogger restoreDatabaseJsonEventLogger = (RestoreDatabaseJsonEventLogger) toothpick_injectable_scope.getInstance(RestoreDatabaseJsonEventLogger.class);
    // Only the wrapper is created here; the model itself is resolved from this scope on the
    // wrapper's first get, which lets the handler be built before the model is available.
    Lazy<PingerCommunicationsModel> lazyPingerCommunicationsModel = (Lazy<PingerCommunicationsModel>) toothpick_injectable_scope.getLazy(PingerCommunicationsModel.class);
    // Arguments follow the constructor's declared order, so any change to the handler's
    // constructor needs this call and the lookups above updated to match.
    return new RestoreDatabaseHandler(application, pingerLogger, systemTimeProvider, fileProvider, backupDatabasePathProvider, databaseFileHandler, persistentCommunicationPreferences, databaseIntegrityChecker, restoreDatabaseJsonEventLogger, lazyPingerCommunicationsModel);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
