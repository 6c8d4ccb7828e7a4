package com.galvidex.textfree.call.billing;

import com.galvidex.common.messaging.RequestService;
import com.galvidex.pingerrestrequest.PRRRequestProvider;

import javax.inject.Inject;

import kotlin.Metadata;

@Metadata(
        bv = {1, 0, 3},
        d1 = {"\u0000$\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0000\u0018\u00002\u00020\u0001B\u001f\b\u0007\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u0012\u0006\u0010\u0006\u001a\u00020\u0007¢\u0006\u0002\u0010\bJ\b\u0010\t\u001a\u00020\nH\u0016R\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004¢\u0006\u0002\n\u0000R\u000e\u0010\u0006\u001a\u00020\u0007X\u0082\u0004¢\u0006\u0002\n\u0000R\u000e\u0010\u0004\u001a\u00020\u0005X\u0082\u0004¢\u0006\u0002\n\u0000¨\u0006\u000b"},
        d2 = {"Lcom/galvidex/textfree/call/billing/SubscriptionsRequestServiceRepo;", "Lcom/galvidex/textfree/call/billing/SubscriptionsRepo;", "prrRequestProvider", "Lcom/galvidex/pingerrestrequest/PRRRequestProvider;", "subscriptionsDao", "Lcom/galvidex/textfree/call/billing/SubscriptionsDao;", "requestService", "Lcom/galvidex/common/messaging/RequestService;", "(Lcom/galvidex/pingerrestrequest/PRRRequestProvider;Lcom/galvidex/textfree/call/billing/SubscriptionsDao;Lcom/galvidex/common/messaging/RequestService;)V", "fetchSubscriptions", "", "app_textfreeUltraRelease"},
        k = 1,
        mv = {1, 4, 0}
)
public final class SubscriptionsRequestServiceRepo implements SubscriptionsRepo {
    private final PRRRequestProvider prrRequestProvider;
    private final SubscriptionsDao subscriptionsDao;
    private final RequestService requestService;

    @Inject
    public SubscriptionsRequestServiceRepo(PRRRequestProvider prrRequestProvider, SubscriptionsDao subscriptionsDao, RequestService requestService) {
        this.prrRequestProvider = prrRequestProvider;
        this.subscriptionsDao = subscriptionsDao;
        this.requestService = requestService;
    }

    @Override
    public void fetchSubscriptions() {
        PRRRequestProvider.sendRequest(this.prrRequestProvider, "get_subscriptions", null, new SubscriptionsRequestCallback(this.subscriptionsDao, this.requestService), null, 8, null);
    }
}
