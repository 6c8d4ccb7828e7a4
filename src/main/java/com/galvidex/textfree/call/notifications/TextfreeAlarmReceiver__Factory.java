/*
 * Creates TextfreeAlarmReceiver instances for the injection container: it calls the no-argument
 * constructor, then has a TextfreeAlarmReceiver__MemberInjector fill the injected fields from the
 * same scope. All annotation flags are false, so every call yields a fresh, unscoped instance.
 */
package com.galvidex.textfree.call.notifications;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Factory class used to construct TextfreeAlarmReceiver instances.
 */
@SuppressWarnings("rawtypes") 
public final class TextfreeAlarmReceiver__Factory implements Factory<TextfreeAlarmReceiver> {

  /**
   * One injector is held per factory and reused for every receiver it builds.
   */
  private MemberInjector<TextfreeAlarmReceiver> memberInjector = new TextfreeAlarmReceiver__MemberInjector();

  @Override
@SuppressWarnings("unchecked")

  public TextfreeAlarmReceiver createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    
        TextfreeAlarmReceiver result = new TextfreeAlarmReceiver(
     );
        // Injection follows construction, so the fields are still null inside the constructor.
        memberInjector.inject(result, targetScope);
        return result;
    }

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
