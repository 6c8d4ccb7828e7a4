/*
 * Builds a ReviewsRequestProvider for Toothpick from AppComponent2, JSONObjectHelper and
 * StateChecker looked up in the requesting scope; every scope and singleton flag is false.
 */
package com.galvidex.pingerrestrequest;

import com.galvidex.pingerrestrequest.util.JSONObjectHelper;
import com.galvidex.pingerrestrequest.util.state.StateChecker;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class ReviewsRequestProvider__Factory implements Factory<ReviewsRequestProvider> {
  @Override
  public ReviewsRequestProvider createInstance(Scope scope) {
    // getTargetScope returns its argument, so these lookups use the requesting scope, and child
    // bindings take precedence over parent ones.
    Scope targetScope = getTargetScope(scope);
    AppComponent2 appComponent2 = targetScope.getInstance(AppComponent2.class);
    JSONObjectHelper jSONObjectHelper = targetScope.getInstance(JSONObjectHelper.class);
    StateChecker stateChecker = targetScope.getInstance(StateChecker.class);
    return new ReviewsRequestProvider(appComponent2, jSONObjectHelper, stateChecker);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    // With this and the scope flag false, each injection triggers createInstance and yields a
    // separate object.
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
