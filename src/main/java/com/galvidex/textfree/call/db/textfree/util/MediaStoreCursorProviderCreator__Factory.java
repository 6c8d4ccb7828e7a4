/*
 * Builds MediaStoreCursorProviderCreator objects for Toothpick from an SdkChecker and an
 * Application fetched from the requesting scope. The target scope is the scope passed in, and
 * every annotation query returns false, so each request creates a new creator.
 */
package com.galvidex.textfree.call.db.textfree.util;

import android.app.Application;

import com.galvidex.base.util.SdkChecker;

import toothpick.Factory;
import toothpick.Scope;

public final class MediaStoreCursorProviderCreator__Factory implements Factory<MediaStoreCursorProviderCreator> {

  @Override
  public MediaStoreCursorProviderCreator createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    SdkChecker sdkChecker = targetScope.getInstance(SdkChecker.class);
    // Looked up by the Application type, so whatever Application the scope binds is passed to the
    // constructor.
    Application textFreeApplication = targetScope.getInstance(Application.class);
    return new MediaStoreCursorProviderCreator(sdkChecker, textFreeApplication);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Unlike the two cursor providers, the creator is resolved in the caller's own scope, not the
    // root.
    return scope;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
