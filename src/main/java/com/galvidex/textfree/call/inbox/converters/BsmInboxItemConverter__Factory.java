/*
 * Builds a BsmInboxItemConverter for the injection container by looking up a CursorController, a
 * PingerDateUtils and a DateFormatProvider in the given scope and passing them to the constructor.
 * Every flag method answers false, so the container applies no singleton, scope or releasable
 * handling and each call yields a new converter.
 */
package com.galvidex.textfree.call.inbox.converters;

import com.galvidex.textfree.call.util.coredb.CursorController;
import com.galvidex.utilities.date.DateFormatProvider;
import com.galvidex.utilities.date.PingerDateUtils;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Factory class used to construct BsmInboxItemConverter instances.
 */
@SuppressWarnings("rawtypes") 
public final class BsmInboxItemConverter__Factory implements Factory<BsmInboxItemConverter> {

  @Override
@SuppressWarnings("unchecked")

  public BsmInboxItemConverter createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    
        // The three lookups follow the constructor's parameter order; each type must be bound in
        // the scope before a converter can be built.
        CursorController paramCursorController = (CursorController) targetScope.getInstance(CursorController.class);
        PingerDateUtils paramPingerDateUtils = (PingerDateUtils) targetScope.getInstance(PingerDateUtils.class);
        DateFormatProvider paramDateFormatProvider = (DateFormatProvider) targetScope.getInstance(DateFormatProvider.class);
        BsmInboxItemConverter result = new BsmInboxItemConverter(
       paramCursorController 
      , paramPingerDateUtils 
      , paramDateFormatProvider
     );
        return result;
    }

    /**
     * Returns the scope unchanged, so dependencies resolve from whichever scope called
     * createInstance.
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
