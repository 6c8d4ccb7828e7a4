/*
 * Fills the four injected fields of MisadexApplicationInitializerImpl from a scope by assigning
 * them directly, which the language allows only because those fields are non-private and in this
 * package.
 */
package com.galvidex.textfree.call.misadex.app;

import com.galvidex.pingerrestrequest.repository.ConfigurationRepository;
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager;
import com.galvidex.textfree.call.app.TFService;
import com.galvidex.textfree.call.db.textfree.CoreDatabaseErrorHandler;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class MisadexApplicationInitializerImpl__MemberInjector implements MemberInjector<MisadexApplicationInitializerImpl> {

  @Override public void inject(MisadexApplicationInitializerImpl target, Scope scope)  {
    // getLazy defers creating TFService until the Lazy's get is first called; the other three are
    // resolved immediately.
    target.tfService = scope.getLazy(TFService.class);
    target.configurationRepository = scope.getInstance(ConfigurationRepository.class);
    target.coreDatabaseErrorHandler = scope.getInstance(CoreDatabaseErrorHandler.class);
    target.connectionManager = scope.getInstance(ConnectionManager.class);
  }
}
