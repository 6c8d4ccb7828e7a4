/*
 * Toothpick factory that builds a DialpadViewModel by resolving its seven constructor dependencies
 * from the given scope and passing them to a new instance. Every annotation query returns false,
 * so the container neither caches the result as a singleton nor binds it to a particular scope,
 * and each createInstance call yields a fresh view model.
 */
package com.galvidex.textfree.call.dialpad;

import dialpadcore.DialpadCoreHelper;
import dialpadcore.DialpadCoreService;
import dialpadsupport.DialpadSupportService;

import com.galvidex.common.store.preferences.UserPreferences;
import com.galvidex.textfree.call.spam.SendNameForPhoneNumberUseCase;
import com.galvidex.textfree.call.util.calling.PTAPISignalStrengthProvider;
import com.galvidex.textfree.call.voice.managers.VoiceManager;

import toothpick.Factory;
import toothpick.Scope;

public final class DialpadViewModel__Factory implements Factory<DialpadViewModel>
{
  @Override
public DialpadViewModel createInstance(Scope scope) {
    // The target scope is the caller's scope unchanged, so every dependency resolves from wherever
    // the view model is requested.
    Scope targetScope = getTargetScope(scope);
    SendNameForPhoneNumberUseCase sendNameForPhoneNumberUseCase = targetScope.getInstance(SendNameForPhoneNumberUseCase.class);
    VoiceManager voiceManager = targetScope.getInstance(VoiceManager.class);
    PTAPISignalStrengthProvider signalStrengthProvider = targetScope.getInstance(PTAPISignalStrengthProvider.class);
    UserPreferences userPreferences = targetScope.getInstance(UserPreferences.class);
    DialpadCoreService dialpadCoreService = targetScope.getInstance(DialpadCoreService.class);
    DialpadCoreHelper dialpadCoreHelper = targetScope.getInstance(DialpadCoreHelper.class);
    DialpadSupportService dialpadSupportService = targetScope.getInstance(DialpadSupportService.class);
    // If the DialpadViewModel constructor gains or reorders parameters, the getInstance lines
    // above and this argument list must change with it.
    DialpadViewModel dialpadViewModel = new DialpadViewModel(sendNameForPhoneNumberUseCase, voiceManager, signalStrengthProvider, userPreferences, dialpadCoreService, dialpadCoreHelper, dialpadSupportService);
    return dialpadViewModel;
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
public boolean hasProvidesReleasableAnnotation() {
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
}
