/*
 * Toothpick factory that builds a VoicemailTranscriptIntentTimberLogger with its no-argument
 * constructor. It resolves nothing from the scope, and every annotation flag is false, so each
 * request gets a fresh instance.
 */
package com.galvidex.textfree.call.voicemailtranscript.viewmodel;

import toothpick.Factory;
import toothpick.Scope;

public final class VoicemailTranscriptIntentTimberLogger__Factory implements Factory<VoicemailTranscriptIntentTimberLogger> {
  @Override
  @SuppressWarnings("unchecked")
  public VoicemailTranscriptIntentTimberLogger createInstance(Scope scope) {
    // No dependencies are taken from the scope, so the scope argument goes unused here.
    return new VoicemailTranscriptIntentTimberLogger();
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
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
