/*
 * Creates PushNotificationAlarmReciever instances for the container: it constructs the receiver
 * with no arguments and then lets PushNotificationAlarmReciever__MemberInjector set its four
 * injected fields from the same scope. Every flag returns false, so instances are never shared.
 */
package com.galvidex.textfree.call.push;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Factory class used to construct PushNotificationAlarmReciever instances.
 */
@SuppressWarnings("rawtypes") 
public final class PushNotificationAlarmReciever__Factory implements Factory<PushNotificationAlarmReciever> {

  /**
   * A single injector instance is created with the factory and reused for each receiver.
   */
  private MemberInjector<PushNotificationAlarmReciever> memberInjector = new PushNotificationAlarmReciever__MemberInjector();

  @Override
@SuppressWarnings("unchecked")

  public PushNotificationAlarmReciever createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    
        PushNotificationAlarmReciever result = new PushNotificationAlarmReciever(
     );
        // Construction comes before injection, so the injected fields are still null in the
        // constructor and usable only once createInstance returns.
        memberInjector.inject(result, targetScope);
        return result;
    }

    /**
     * Injection uses the caller's scope unchanged.
     */
    @Override
    public Scope getTargetScope(Scope scope) {
        Scope targetScope = scope;
        
        return targetScope;
    }

  @Override
  public boolean hasProvidesSingletonAnnotation
  () {
    return 
      false;
  }

  @Override
  public boolean hasSingletonAnnotation
  () {
    return 
      false;
  }

  @Override
  public boolean hasScopeAnnotation
  () {
    return 
      false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation
  () {
    return 
    false;
  }

  @Override
  public boolean hasReleasableAnnotation
  () {
    return 
      false;
  }

}
