/*
 * Secure HTTPS POST request to the account enable-portout endpoint. Its JSON body is built by the
 * injected InAppPurchaseHandler from the stored purchase and SKU details. The handler and build
 * manager fields are filled by PostEnablePortOut__MemberInjector, so getJSONBody depends on that
 * injection having run first. The getters expose the constructor arguments unchanged.
 */
package com.galvidex.textfree.call.net.requests.account;

import android.os.Message;

import debug.Assertions;
import com.debug.DebugFlags;
import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.BaseSecureRequest;
import com.galvidex.textfree.call.app.BuildManager;
import com.galvidex.textfree.call.billing.BillingProduct;
import com.galvidex.textfree.call.billing.SkuDetails;
import com.galvidex.textfree.call.util.purchase.InAppPurchaseHandler;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class PostEnablePortOut
  extends BaseSecureRequest
{
  @Inject
  InAppPurchaseHandler inAppPurchaseHandler;
  @Inject
  BuildManager buildManager;
  private BillingProduct purchase;
  private SkuDetails skuDetails;
  private boolean enabled;
  
  public PostEnablePortOut(BillingProduct paramPurchase, SkuDetails paramSkuDetails)
  {
    // The two-argument form defaults enabled to true.
    this(paramPurchase, paramSkuDetails, true);
  }
  
  public PostEnablePortOut(BillingProduct paramPurchase, SkuDetails paramSkuDetails, boolean paramEnabled)
  {
    super(2203, "/1.0/account/enablePortout");
    Assertions.check(DebugFlags.enabled && buildManager.getBuildType() == BuildManager.BuildType.SL, "PostEnablePortOut is meant to be called only on Sideline");
    purchase = paramPurchase;
    skuDetails = paramSkuDetails;
    enabled = paramEnabled;
  }
  
  @Override
  protected JSONObject getJSONBody()
    throws JSONException
  {
    // Unlike PostSubscription, this passes the SKU details and true as the third argument.
    return inAppPurchaseHandler.createPurchaseJson(purchase, skuDetails, true);
  }
  
  /**
   * No-op: the response body is not read and nothing is written to the message.
   */
  @Override
  protected void handleResponse(JSONObject paramJSONObject, Message paramMessage)
    throws JSONException, HandleException
  {}
  
  @Override
  protected String getProtocol()
  {
    return "https";
  }
  
  @Override
  protected int getSecurityType()
  {
    return 4;
  }
  
  @Override
  protected String getMethod()
  {
    return "POST";
  }
  
  public BillingProduct getPurchase()
  {
    return purchase;
  }
  
  public SkuDetails getSkuDetails()
  {
    return skuDetails;
  }
  
  public boolean isEnabled()
  {
    return enabled;
  }
  
  /**
   * Empty class annotated for Toothpick constructor injection, built by
   * PostEnablePortOut$Factory__Factory.
   */
  @toothpick.InjectConstructor
  public static class Factory {}
}
