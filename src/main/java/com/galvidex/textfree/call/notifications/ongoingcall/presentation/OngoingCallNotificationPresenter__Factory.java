package com.galvidex.textfree.call.notifications.ongoingcall.presentation;

import com.galvidex.textfree.call.contacts.domain.usecase.GetOrInsertContact;
import com.galvidex.textfree.call.spam.SpamUtils;

import kotlinx.coroutines.l0_2;
import app.ui.StringProvider;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Factory class used to construct OngoingCallNotificationPresenter instances.
 */
@SuppressWarnings("rawtypes") 
public final class OngoingCallNotificationPresenter__Factory implements Factory<OngoingCallNotificationPresenter> {

  @Override
@SuppressWarnings("unchecked")

  public OngoingCallNotificationPresenter createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    
        // The view is injected too, so the scope must provide an OngoingCallNotificationView
        // before a presenter can be built.
        OngoingCallNotificationView paramOngoingCallNotificationView = (OngoingCallNotificationView) targetScope.getInstance(OngoingCallNotificationView.class);
        SpamUtils paramSpamUtils = (SpamUtils) targetScope.getInstance(SpamUtils.class);
        StringProvider paramStringProvider = (StringProvider) targetScope.getInstance(StringProvider.class);
        GetOrInsertContact paramGetOrInsertContact = (GetOrInsertContact) targetScope.getInstance(GetOrInsertContact.class);
        // This lookup is qualified by name. Only an l0_2 binding registered under exactly this
        // name matches, and an unnamed l0_2 binding is ignored.
        l0_2 paramCoroutines = (l0_2) targetScope.getInstance(l0_2.class, "com.galvidex.base.coroutines.b");
        OngoingCallNotificationPresenter result = new OngoingCallNotificationPresenter(
       paramOngoingCallNotificationView 
      , paramSpamUtils 
      , paramStringProvider 
      , paramGetOrInsertContact 
      , paramCoroutines
     );
        return result;
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        Scope targetScope = scope;
        
        return targetScope;
    }

  /**
   * Every flag is false, so each request builds a new presenter with its own references.
   */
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
