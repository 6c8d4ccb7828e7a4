package com.galvidex.textfree.call.billing.converters;

import com.galvidex.billing.store.entities.Product;
import com.galvidex.textfree.call.billing.SkuDetails;

import kotlin.NoWhenBranchMatchedException;

@kotlin.Metadata(bv={1, 0, 3}, d1="\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\b\u0007\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006\u00a8\u0006\u0007", d2={"Lcom/galvidex/textfree/call/billing/converters/SkuDetailsConverter;", "", "()V", "from", "Lcom/galvidex/textfree/call/billing/SkuDetails;", "product", "Lcom/galvidex/billing/store/entities/Product;", "app_textfreeUltraRelease"}, k=1, mv={1, 4, 0})
@toothpick.InjectConstructor
public final class SkuDetailsConverter
{
  public final SkuDetails from(Product paramProduct)
  {
    SkuDetails localSkuDetails;
    if ((paramProduct instanceof Product.Subscription)) {
      localSkuDetails = new SkuDetails("subs", paramProduct.getSku());
    } else if ((paramProduct instanceof Product.InApp)) {
      localSkuDetails = new SkuDetails("inapp", paramProduct.getSku());
    } else {
      throw new NoWhenBranchMatchedException();
    }
    return localSkuDetails;
  }
}
