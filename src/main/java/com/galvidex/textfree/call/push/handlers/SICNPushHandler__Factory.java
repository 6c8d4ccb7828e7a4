package com.galvidex.textfree.call.push.handlers;

import com.galvidex.textfree.call.configuration.SpamConfigurationProvider;
import com.galvidex.textfree.call.spam.HandleVOIPIncomingSpamCallUseCase;
import com.galvidex.textfree.call.util.helpers.PayloadParser;
import com.galvidex.textfree.call.util.string.StringConverter;

import toothpick.Factory;
import toothpick.Scope;

import callmetadata.IncomingCallMetadataRepository;

public final class SICNPushHandler__Factory implements Factory<com.galvidex.textfree.call.push.handlers.SICNPushHandler> {
  @SuppressWarnings("unchecked")
  @Override
  public com.galvidex.textfree.call.push.handlers.SICNPushHandler createInstance(Scope scope) {
    // All five dependencies resolve before construction. A missing binding for any of them,
    // including IncomingCallMetadataRepository from the callmetadata package, fails the whole
    // request.
    Scope targetScope = getTargetScope(scope);
    SpamConfigurationProvider spamConfigurationProvider = targetScope.getInstance(SpamConfigurationProvider.class);
    PayloadParser payloadParser = targetScope.getInstance(PayloadParser.class);
    HandleVOIPIncomingSpamCallUseCase handleVOIPIncomingSpamCallUseCase = targetScope.getInstance(HandleVOIPIncomingSpamCallUseCase.class);
    StringConverter stringConverter = targetScope.getInstance(StringConverter.class);
    IncomingCallMetadataRepository incomingCallMetadataRepository = targetScope.getInstance(IncomingCallMetadataRepository.class);
    return new com.galvidex.textfree.call.push.handlers.SICNPushHandler(spamConfigurationProvider, payloadParser, handleVOIPIncomingSpamCallUseCase, stringConverter, incomingCallMetadataRepository);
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
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  /**
   * There is no scope annotation, so the handler is not tied to a scope. A new one is created each
   * time it is requested.
   */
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
}
