/*
 * Supplies StartupSyncManager to Toothpick by resolving ten dependencies and a lazy
 * StartupListener handle, then passing them all to its constructor. Because getTargetScope returns
 * the root scope and the scope and singleton flags are true, every dependency is resolved from the
 * root scope, not from the child scope that made the request. A single StartupSyncManager is then
 * kept for the whole scope tree.
 */
package com.galvidex.textfree.call.communications.startup;

import com.galvidex.common.store.preferences.persistent.PersistentCommunicationPreferences;
import com.galvidex.pingerrestrequest.PRRRequestProvider;
import com.galvidex.textfree.call.communications.CommunicationsResponseHandler;
import com.galvidex.textfree.call.communications.executor.SingleThreadExecutorService;
import com.galvidex.textfree.call.configuration.StartupModeConfigurationProvider;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.logging.FmsLiteJSONEventLogger;
import com.galvidex.textfree.call.util.communication.CommunicationsTimingAgregator;
import com.galvidex.textfree.call.util.helpers.InfobarController;

import mr.TimingLoggerProvider;

import toothpick.Factory;
import toothpick.Lazy;
import toothpick.Scope;

public final class StartupSyncManager__Factory implements Factory<StartupSyncManager> {
  @Override
  public StartupSyncManager createInstance(Scope scope) {
    /* Switch to targetScope in order to create the instance in the correct scope */
    Scope targetScope = getTargetScope(scope);
    // Every lookup uses targetScope, the root, so a binding installed only in a child scope is not
    // visible here, even when the request came from that child.
    TimingLoggerProvider loggerProvider3 = targetScope.getInstance(TimingLoggerProvider.class);
    SingleThreadExecutorService singleThreadExecutorService = targetScope.getInstance(SingleThreadExecutorService.class);
    PRRRequestProvider prrRequestProvider = targetScope.getInstance(PRRRequestProvider.class);
    StartupModeConfigurationProvider startupModeProvider = targetScope.getInstance(StartupModeConfigurationProvider.class);
    CommunicationsResponseHandler communicationsResponseHandler = targetScope.getInstance(CommunicationsResponseHandler.class);
    InfobarController infobarController = targetScope.getInstance(InfobarController.class);
    FmsLiteJSONEventLogger fmsLiteEventLogger = targetScope.getInstance(FmsLiteJSONEventLogger.class);
    CommunicationsTimingAgregator timingAggregator = targetScope.getInstance(CommunicationsTimingAgregator.class);
    PersistentCommunicationPreferences persistentCommunicationPreferences = targetScope.getInstance(PersistentCommunicationPreferences.class);
    TextfreeGateway textfreeGateway = targetScope.getInstance(TextfreeGateway.class);
    // StartupListener is fetched as a Lazy, so it is not resolved now. Toothpick resolves it on
    // the first get call, which lets StartupSyncManager be built before any StartupListener has to
    // exist.
    Lazy<StartupListener> startupListenerLazy = targetScope.getLazy(StartupListener.class);
    // Arguments are passed by position in the order of the StartupSyncManager constructor, so any
    // change to that constructor's parameters must be mirrored here.
    return
            new StartupSyncManager(loggerProvider3, singleThreadExecutorService, prrRequestProvider, startupModeProvider, communicationsResponseHandler, infobarController, fmsLiteEventLogger, timingAggregator, persistentCommunicationPreferences, textfreeGateway, startupListenerLazy);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    // Together with the root target scope, this flag means later requests from any scope reuse the
    // first instance built here.
    return true;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
