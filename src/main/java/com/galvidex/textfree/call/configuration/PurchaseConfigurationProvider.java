package com.galvidex.textfree.call.configuration;

import com.galvidex.pingerrestrequest.repository.ConfigurationRepository;

@kotlin.Metadata(bv={1, 0, 3}, d1="\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\0\b\u0007\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u0006\u0010\u0005\u001a\u00020\u0006R\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u0007", d2={"Lcom/galvidex/textfree/call/configuration/PurchaseConfigurationProvider;", "", "configurationRepository", "Lcom/galvidex/pingerrestrequest/repository/ConfigurationRepository;", "(Lcom/galvidex/pingerrestrequest/repository/ConfigurationRepository;)V", "isBillingLibraryV3Enabled", "", "app_textfreeUltraRelease"}, k=1, mv={1, 4, 0})
@toothpick.InjectConstructor
public final class PurchaseConfigurationProvider
{
  private final ConfigurationRepository configurationRepository;
  
  public PurchaseConfigurationProvider(ConfigurationRepository paramConfigurationRepository)
  {
    configurationRepository = paramConfigurationRepository;
  }
  
  public final boolean isBillingLibraryV3Enabled()
  {
    Object localObject = configurationRepository.getConfigValue("inAppPurchase", "billingLibraryEnabled");
    if (!(localObject instanceof Boolean)) {
      localObject = null;
    }
    localObject = (Boolean)localObject;
    if (localObject != null) {
      return ((Boolean)localObject).booleanValue();
    }
    return false;
  }
}
