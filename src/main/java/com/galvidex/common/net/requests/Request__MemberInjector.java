/*
 * Fills the six @Inject fields of Request by looking each type up in the given Toothpick scope.
 * Request's constructor reaches it through Toothpick.inject with the application scope.
 */
package com.galvidex.common.net.requests;

import toothpick.MemberInjector;
import toothpick.Scope;

// This class is generated. Do not modify.
@SuppressWarnings({ "unchecked", "unused" })
public final class Request__MemberInjector implements MemberInjector<Request> {
    // Each field gets a single scope lookup, with no null check, before the constructor goes on to
    // use pingerLogger.
    @Override public void inject(Request target, Scope scope) {
        target.deviceInformation = scope.getInstance(app.device2.DeviceInformation.class);
        target.stateChecker = scope.getInstance(com.galvidex.pingerrestrequest.util.state.StateChecker.class);
        target.messageFactory = scope.getInstance(com.galvidex.textfree.call.util.MessageFactory.class);
        target.pingerLogger = scope.getInstance(com.galvidex.common.logger.PingerLogger.class);
        target.crashlyticsLogger = scope.getInstance(com.galvidex.base.util.CrashlyticsLogger.class);
        target.connectionManager = scope.getInstance(com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager.class);
    }
}
