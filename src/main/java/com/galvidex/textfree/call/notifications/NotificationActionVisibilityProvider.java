package com.galvidex.textfree.call.notifications;

import com.galvidex.base.util.SdkChecker;

import javax.inject.Inject;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(bv={1,0,3}, d1={"\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\0\b\u0016\u0018\u00002\u00020\u0001B\u000f\b\u0007\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\b\u0010\u0005\u001a\u00020\u0006H\u0016R\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u0007"}, d2={"Lcom/galvidex/textfree/call/notifications/NotificationActionVisibilityProvider;", "", "sdkChecker", "Lcom/galvidex/textfree/call/util/SdkChecker;", "(Lcom/galvidex/textfree/call/util/SdkChecker;)V", "shouldShowReplyFromNotification", "", "app_textfreeUltraRelease"}, k=1, mv={1,4,0})
public class NotificationActionVisibilityProvider
{
  private final SdkChecker sdkChecker;

  @Inject
  public NotificationActionVisibilityProvider(SdkChecker sdkChecker)
  {
    Intrinsics.checkNotNullParameter(sdkChecker, "sdkChecker");
    this.sdkChecker = sdkChecker;
  }

  public boolean shouldShowReplyFromNotification()
  {
    return sdkChecker.isInlineReplySupported();
  }
}
