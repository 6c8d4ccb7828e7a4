/*
 * Secure HTTPS POST request to the account subscription endpoint. Its JSON body comes from
 * InAppPurchaseHandler.createPurchaseJson with no SKU details. The handler is taken from
 * AppComponent.instance when the object is built, not through scope injection, and the server
 * response is ignored.
 */
package com.galvidex.textfree.call.net.requests.account;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.BaseSecureRequest;
import com.galvidex.textfree.call.app.AppComponent;
import com.galvidex.textfree.call.billing.BillingProduct;
import com.galvidex.textfree.call.util.purchase.InAppPurchaseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class PostSubscription
  extends BaseSecureRequest
{
  private BillingProduct purchase;
  private boolean enabled;
  /**
   * Field initializers run right after the super constructor call, so AppComponent.instance must
   * already be set before any PostSubscription is created.
   */
  InAppPurchaseHandler inAppPurchaseHandler = AppComponent.instance.getInAppPurchaseHandler();
  
  public PostSubscription(BillingProduct paramPurchase, boolean paramEnabled)
  {
    super(2180, "/1.0/account/subscription");
    purchase = paramPurchase;
    enabled = paramEnabled;
  }
  
  @Override
  protected JSONObject getJSONBody()
    throws JSONException
  {
    // Passes null SKU details and false as the third argument, in contrast to PostEnablePortOut.
    return inAppPurchaseHandler.createPurchaseJson(purchase, null, false);
  }
  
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
  
  @toothpick.InjectConstructor
  public static class Factory {}
}
