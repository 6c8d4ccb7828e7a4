/*
 * Creates a MediaRequestProvider for the Toothpick injector from nine dependencies resolved in the
 * given scope, handed to the constructor in the order they are fetched. Besides the AppComponent2,
 * JSONObjectHelper and StateChecker that the sibling request providers take, it also needs an
 * Android Context, media and format helpers, a content type parser, and file and stream providers.
 * Every annotation flag returns false, so the factory itself asks for no caching, scope binding or
 * release of the instance.
 */
package com.galvidex.pingerrestrequest;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Factory for <code>com.galvidex.pingerrestrequest.MediaRequestProvider</code>.
 */
public final class MediaRequestProvider__Factory implements Factory<com.galvidex.pingerrestrequest.MediaRequestProvider> {

  /**
   * Every lookup finishes before the constructor is called, so if any one of the nine dependencies
   * cannot be resolved, the exception propagates and no provider is built.
   */
  @Override public com.galvidex.pingerrestrequest.MediaRequestProvider createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The Context comes from the same scope as the other dependencies, so that scope must be able
    // to supply an android.content.Context.
    android.content.Context context = targetScope.getInstance(android.content.Context.class);
    com.galvidex.pingerrestrequest.AppComponent2 component2 = targetScope.getInstance(com.galvidex.pingerrestrequest.AppComponent2.class);
    com.galvidex.pingerrestrequest.util.JSONObjectHelper JSONObjectHelper = targetScope.getInstance(com.galvidex.pingerrestrequest.util.JSONObjectHelper.class);
    com.galvidex.pingerrestrequest.util.state.StateChecker stateChecker = targetScope.getInstance(com.galvidex.pingerrestrequest.util.state.StateChecker.class);
    com.galvidex.utilities.media.MediaUtils mediaUtils = targetScope.getInstance(com.galvidex.utilities.media.MediaUtils.class);
    com.galvidex.pingerrestrequest.util.helpers.FormatHelper formatHelper = targetScope.getInstance(com.galvidex.pingerrestrequest.util.helpers.FormatHelper.class);
    com.galvidex.utilities.media.ContentTypeParser contentTypeParser = targetScope.getInstance(com.galvidex.utilities.media.ContentTypeParser.class);
    com.galvidex.utilities.providers.FileProvider fileProvider = targetScope.getInstance(com.galvidex.utilities.providers.FileProvider.class);
    com.galvidex.utilities.providers.StreamProvider streamProvider = targetScope.getInstance(com.galvidex.utilities.providers.StreamProvider.class);
    // Arguments are passed in the constructor's parameter order; changing that signature means
    // updating this call to match.
    return new com.galvidex.pingerrestrequest.MediaRequestProvider(context, component2, JSONObjectHelper, stateChecker, mediaUtils, formatHelper, contentTypeParser, fileProvider, streamProvider);
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  /**
   * Returns the incoming scope unchanged, so all nine lookups run against the scope where
   * injection was requested.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

}
