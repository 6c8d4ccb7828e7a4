/*
 * Fills the six injected fields of MisadexImplementor from a scope by assigning them directly,
 * which works only because those fields are non-private and in this package.
 */
package com.galvidex.textfree.call.misadex.app;

import com.galvidex.pingerrestrequest.repository.ConfigurationRepository;
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager;
import com.galvidex.textfree.call.app.TFService;
import com.galvidex.textfree.call.db.textfree.CoreDatabaseErrorHandler;
import com.galvidex.textfree.call.location.PingerLocationManager;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class MisadexImplementor__MemberInjector implements MemberInjector<MisadexImplementor> {

  @Override public void inject(MisadexImplementor target, Scope scope)  {
    // getLazy defers creating TFService until first use, while the other five are resolved
    // immediately from the same scope.
    target.tfService = scope.getLazy(TFService.class);
    target.configurationRepository = scope.getInstance(ConfigurationRepository.class);
    target.pingerLocationManager = scope.getInstance(PingerLocationManager.class);
    target.navigationHelper = scope.getInstance(NavigationHelper.class);
    target.coreDatabaseErrorHandler = scope.getInstance(CoreDatabaseErrorHandler.class);
    target.connectionManager = scope.getInstance(ConnectionManager.class);
  }
}
