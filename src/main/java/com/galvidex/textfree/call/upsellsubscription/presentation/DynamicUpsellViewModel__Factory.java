/*
 * Builds a DynamicUpsellViewModel by resolving twelve collaborators from the requesting Toothpick
 * scope, one getInstance call each, and passing them in order to the constructor. Among them is
 * DynamicUpsellLogger, whose factory appears above, along with billing, deep-link, phone-number,
 * URI and time helpers. Because every annotation flag is false, each request creates a separate
 * view model instead of sharing one.
 */
package com.galvidex.textfree.call.upsellsubscription.presentation;

import android.app.Application;

import com.galvidex.common.braze.purchase.DynamicPurchaseInAppMessageHandler;
import com.galvidex.textfree.call.analytics.AnalyticsWrapper;
import com.galvidex.textfree.call.app.TFService;
import com.galvidex.textfree.call.billing.BillingHelper;
import com.galvidex.textfree.call.upsellsubscription.logging.DynamicUpsellLogger;
import com.galvidex.textfree.call.util.LinkMaster;
import com.galvidex.textfree.call.util.deeplink.DeepLinkHelper;
import com.galvidex.textfree.call.util.helpers.StringToEnumConverter;
import com.galvidex.utilities.phonenumber.PhoneNumberValidator;
import com.galvidex.utilities.providers.UriProvider;
import com.galvidex.utilities.time.SystemTimeProvider;

import toothpick.Factory;
import toothpick.Scope;

/** Factory for {@link DynamicUpsellViewModel}. */
@SuppressWarnings("unchecked")
public final class DynamicUpsellViewModel__Factory implements Factory<DynamicUpsellViewModel> {
  /**
   * Each dependency is looked up by its class key. So the context argument comes from an
   * Application binding, not a general Context binding.
   */
  @Override public DynamicUpsellViewModel createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    AnalyticsWrapper analyticsWrapper = (AnalyticsWrapper) targetScope.getInstance(AnalyticsWrapper.class);
    DynamicUpsellLogger dynamicUpsellLogger = (DynamicUpsellLogger) targetScope.getInstance(DynamicUpsellLogger.class);
    SystemTimeProvider systemTimeProvider = (SystemTimeProvider) targetScope.getInstance(SystemTimeProvider.class);
    DynamicPurchaseInAppMessageHandler dynamicPurchaseInAppMessageHandler = (DynamicPurchaseInAppMessageHandler) targetScope.getInstance(DynamicPurchaseInAppMessageHandler.class);
    UriProvider uriProvider = (UriProvider) targetScope.getInstance(UriProvider.class);
    PhoneNumberValidator phoneNumberValidator = (PhoneNumberValidator) targetScope.getInstance(PhoneNumberValidator.class);
    StringToEnumConverter stringToEnumConverter = (StringToEnumConverter) targetScope.getInstance(StringToEnumConverter.class);
    DeepLinkHelper deepLinkHelper = (DeepLinkHelper) targetScope.getInstance(DeepLinkHelper.class);
    TFService tfService = (TFService) targetScope.getInstance(TFService.class);
    LinkMaster linkMaster = (LinkMaster) targetScope.getInstance(LinkMaster.class);
    Application context = (Application) targetScope.getInstance(Application.class);
    BillingHelper billingHelper = (BillingHelper) targetScope.getInstance(BillingHelper.class);
    // Arguments follow the constructor's parameter order. Every argument here has a different
    // type, so a wrong order would fail to compile.
    DynamicUpsellViewModel dynamicUpsellViewModel = (DynamicUpsellViewModel) new DynamicUpsellViewModel(analyticsWrapper, dynamicUpsellLogger, systemTimeProvider, dynamicPurchaseInAppMessageHandler, uriProvider, phoneNumberValidator, stringToEnumConverter, deepLinkHelper, tfService, linkMaster, context, billingHelper);
    return dynamicUpsellViewModel;
  }

  /**
   * False here and in the flags below tells Toothpick not to keep the result in any scope, so no
   * view model instance is reused between requests.
   */
  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  /**
   * Returning the incoming scope means the twelve lookups above are made from the caller's scope,
   * not from a parent.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
