/*
 * Unit tests of TextFreeLoadAllInboxItemsUseCase whose stores are dynamic proxies returning fixed
 * lists. Conversations c1 at 500 and c2 at 100 merge with brand thread b1 at 300 as c1, b1, c2.
 * The suspend loadItems is called from Java through runBlocking.
 */
package com.galvidex.textfree.call.inbox.usecases;

import static org.junit.Assert.assertEquals;

import com.galvidex.textfree.call.inbox.InboxItemsSorter;
import data.dao.OpportunityDao;
import data.dao.ThreadDao;
import inbox.BSMInboxItem;
import inbox.InboxItem;
import inbox.NativeAdInboxItem;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import org.junit.Test;

/**
 * The inbox page: conversations and brand messages merged newest first, cut to the page size, and
 * on the first page only the native ad on top. The stores behind it answer with fixed rows.
 */
public class TextFreeLoadAllInboxItemsUseCaseTest {

    /**
     * The timestamps interleave the two sources, so merging by time is visible: b1 at 300 falls
     * between c1 at 500 and c2 at 100.
     */
    private final List<InboxItem> conversations = List.of(
            item("c1", 500, InboxItem.ItemType.CONVERSATION), item("c2", 100, InboxItem.ItemType.CONVERSATION));
    private final List<InboxItem> brandThreads = List.of(item("b1", 300, InboxItem.ItemType.BSM));

    @Test
    public void firstPageMergesNewestFirstTrimsAndPutsTheAdOnTop() throws Exception {
        TextFreeLoadAllInboxItemsUseCase useCase =
                useCase(new NativeAdInboxItem("ad", 0L, InboxItem.ItemType.NATIVE, new Object()));

        // Page 0 with limit 3 puts the ad first, leaving room for c1 and b1 only, so c2 is cut;
        // page 1 gets no ad and shows all three.
        assertEquals(List.of("ad", "c1", "b1"), ids(useCase, 0, 3));
        assertEquals(List.of("c1", "b1", "c2"), ids(useCase, 1, 3));
    }

    @Test
    public void withoutAnAdTheFirstPageIsTheMergedItems() throws Exception {
        assertEquals(List.of("c1", "b1", "c2"), ids(useCase(null), 0, 3));
    }

    private TextFreeLoadAllInboxItemsUseCase useCase(InboxItem ad) {
        // Unconfined dispatchers run the store calls on the thread inside runBlocking, so no other
        // thread is needed.
        return new TextFreeLoadAllInboxItemsUseCase(
                new LoadNativeAdItemUseCase(answering(OpportunityDao.class, "getOpportunity", ad), Dispatchers.getUnconfined()),
                answering(InboxPageFetcher.class, "fetchMessagesPage", conversations),
                new LoadBsmItemsUseCase(answering(ThreadDao.class, "getThreadsPage", brandThreads), Dispatchers.getUnconfined()),
                new InboxItemsSorter());
    }

    private static List<String> ids(TextFreeLoadAllInboxItemsUseCase useCase, int page, int limit) throws Exception {
        // Passes the continuation from runBlocking's block straight to the suspend method, which
        // is how Java calls it.
        List<? extends InboxItem> items = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> useCase.loadItems(page, limit, 0L, true, continuation));
        List<String> ids = new ArrayList<>();
        for (InboxItem i : items) {
            ids.add(String.valueOf(i.getItemId()));
        }
        return ids;
    }

    private static InboxItem item(String id, long timestamp, InboxItem.ItemType type) {
        // Every row is a BSMInboxItem with the given type; only the id and timestamp vary.
        return new BSMInboxItem(id, id, null, null, timestamp, type, null, null, null, null, false);
    }

    /** A store that answers the one call the use case makes with a fixed value. */
    private static <T> T answering(Class<T> type, String method, Object value) {
        // Any other method, equals, hashCode and toString included, throws, so a call the use case
        // was not expected to make fails the test.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, m, args) -> {
            if (m.getName().equals(method)) {
                return value;
            }
            throw new UnsupportedOperationException(m.getName());
        }));
    }
}
