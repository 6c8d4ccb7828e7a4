/*
 * Maps each inbox view intent to a newly built action object that carries the use cases it needs.
 * Toothpick supplies the eight use cases through the constructor, which rejects nulls and stores
 * them. toAction then tests the intent's runtime type against nine subtypes and wires the matching
 * action with the intent's data and a subset of the stored use cases. No field changes after
 * construction, so toAction can be called any number of times, each call producing a new action or
 * null for an unhandled intent.
 */
package com.galvidex.textfree.call.inbox.viewmodel;

import com.galvidex.textfree.call.contacts.domain.usecase.GetOrInsertContact;
import com.galvidex.textfree.call.contacts.domain.usecase.UpdateContactBlockStateUseCase;
import com.galvidex.textfree.call.contacts.domain.usecase.UpdateContactFavoriteStateUseCase;
import com.galvidex.textfree.call.inbox.usecases.DeleteBsmItemUseCase;
import com.galvidex.textfree.call.inbox.usecases.DeleteConversationUseCase;
import com.galvidex.textfree.call.inbox.usecases.DeleteNativeAdUseCase;
import com.galvidex.textfree.call.inbox.usecases.GetBSMInfoUseCase;
import com.galvidex.textfree.call.inbox.usecases.LoadAllInboxItemsUseCase;
import com.galvidex.textfree.call.inbox.viewmodel.input.InboxInput;
import com.galvidex.textfree.call.inbox.viewmodel.intent.DeleteItemAction;
import com.galvidex.textfree.call.inbox.viewmodel.intent.LoadBsmInfoAction;
import com.galvidex.textfree.call.inbox.viewmodel.intent.LoadInboxAction;
import com.galvidex.textfree.call.inbox.viewmodel.intent.UpdateContactBlockAction;
import com.galvidex.textfree.call.inbox.viewmodel.intent.UpdateContactFavoriteAction;

import kotlin.jvm.internal.Intrinsics;

import toothpick.InjectConstructor;

/**
 * Factory which creates Action classes depending on the sent Intent.
 */
@InjectConstructor
public final class InboxViewFactory {

    /**
     * Passed to six of the nine actions: the inbox load, all three delete variants and both
     * favorite variants all receive this same instance.
     */
    private final LoadAllInboxItemsUseCase loadAllInboxItemsUseCase;
    /**
     * Shared by LoadInboxAction and LoadBsmInfoAction; no other branch uses it.
     */
    private final GetBSMInfoUseCase getBsmInfoUseCase;
    /**
     * Only the favorite and unfavorite branches receive this.
     */
    private final GetOrInsertContact getOrInsertContact;
    private final UpdateContactFavoriteStateUseCase updateFavoriteStateUseCase;
    /**
     * Only the block and unblock branches receive this.
     */
    private final UpdateContactBlockStateUseCase updateBlockStateUseCase;
    /**
     * The three delete use cases are always passed together, so every DeleteItemAction gets all
     * three no matter which delete intent produced it.
     */
    private final DeleteConversationUseCase deleteConversationUseCase;
    private final DeleteBsmItemUseCase deleteBsmItemUseCase;
    private final DeleteNativeAdUseCase deleteNativeAdUseCase;

    /**
     * Each argument goes through Intrinsics.checkNotNullParameter before any field is assigned, so
     * a null dependency throws a NullPointerException naming that parameter and no factory is
     * created.
     */
    public InboxViewFactory(
        LoadAllInboxItemsUseCase loadAllInboxItemsUseCase,
        GetBSMInfoUseCase getBSMInfoUseCase,
        GetOrInsertContact getOrInsertContact,
        UpdateContactFavoriteStateUseCase updateContactFavoriteStateUseCase,
        UpdateContactBlockStateUseCase updateContactBlockStateUseCase,
        DeleteConversationUseCase deleteConversationUseCase,
        DeleteBsmItemUseCase deleteBsmItemUseCase,
        DeleteNativeAdUseCase deleteNativeAdUseCase
    ) {
        Intrinsics.checkNotNullParameter(loadAllInboxItemsUseCase, "loadAllInboxItemsUseCase");
        Intrinsics.checkNotNullParameter(getBSMInfoUseCase, "getBSMInfoUseCase");
        Intrinsics.checkNotNullParameter(getOrInsertContact, "getOrInsertContact");
        Intrinsics.checkNotNullParameter(updateContactFavoriteStateUseCase, "updateContactFavoriteStateUseCase");
        Intrinsics.checkNotNullParameter(updateContactBlockStateUseCase, "updateContactBlockStateUseCase");
        Intrinsics.checkNotNullParameter(deleteConversationUseCase, "deleteConversationUseCase");
        Intrinsics.checkNotNullParameter(deleteBsmItemUseCase, "deleteBsmItemUseCase");
        Intrinsics.checkNotNullParameter(deleteNativeAdUseCase, "deleteNativeAdUseCase");

        this.loadAllInboxItemsUseCase = loadAllInboxItemsUseCase;
        this.getBsmInfoUseCase = getBSMInfoUseCase;
        this.getOrInsertContact = getOrInsertContact;
        this.updateFavoriteStateUseCase = updateContactFavoriteStateUseCase;
        this.updateBlockStateUseCase = updateContactBlockStateUseCase;
        this.deleteConversationUseCase = deleteConversationUseCase;
        this.deleteBsmItemUseCase = deleteBsmItemUseCase;
        this.deleteNativeAdUseCase = deleteNativeAdUseCase;
    }

    /**
     * Returns a new action built for the given intent, or null when the intent is none of the nine
     * handled subtypes; a null intent throws at the first check.
     */
    public InboxAction toAction(InboxViewIntent inboxViewIntent) {
        Intrinsics.checkNotNullParameter(inboxViewIntent, "inboxViewIntent");
        InboxAction inboxAction;
        if (inboxViewIntent instanceof InboxViewIntent.LoadInboxItemsIntent) {
            // Loading the inbox also hands over the BSM info use case, whereas the BSM-only load
            // below gets just that one use case.
            inboxAction = new LoadInboxAction(loadAllInboxItemsUseCase, getBsmInfoUseCase);
        } else if (inboxViewIntent instanceof InboxViewIntent.LoadBsmInfoIntent) {
            inboxAction = new LoadBsmInfoAction(getBsmInfoUseCase);
        } else if (inboxViewIntent instanceof InboxViewIntent.DeleteConversationIntent) {
            // A conversation delete carries only the conversation id taken from the intent.
            InboxInput.ConversationIdInput input =
                    new InboxInput.ConversationIdInput(((InboxViewIntent.DeleteConversationIntent) inboxViewIntent).getConversationId());
            inboxAction = new DeleteItemAction(input,
                    deleteConversationUseCase,
                    deleteBsmItemUseCase,
                    deleteNativeAdUseCase,
                    loadAllInboxItemsUseCase);
        } else if (inboxViewIntent instanceof InboxViewIntent.DeleteBsmItemIntent) {
            InboxViewIntent.DeleteBsmItemIntent intent = (InboxViewIntent.DeleteBsmItemIntent) inboxViewIntent;
            // A BSM item delete carries both the conversation id and the BSM item from the intent.
            InboxInput.ConversationIdAndBsmInput input =
                    new InboxInput.ConversationIdAndBsmInput(intent.getConversationId(), intent.getBsmItem());
            inboxAction = new DeleteItemAction(input,
                    deleteConversationUseCase,
                    deleteBsmItemUseCase,
                    deleteNativeAdUseCase,
                    loadAllInboxItemsUseCase);
        } else if (inboxViewIntent instanceof InboxViewIntent.DeleteNativeAdIntent) {
            // The native-ad intent supplies no data, so the shared EmptyInput singleton is used;
            // the three delete branches differ only in this input argument.
            InboxInput input = InboxInput.EmptyInput.INSTANCE;
            inboxAction = new DeleteItemAction(input,
                    deleteConversationUseCase,
                    deleteBsmItemUseCase,
                    deleteNativeAdUseCase,
                    loadAllInboxItemsUseCase);
        } else if (inboxViewIntent instanceof InboxViewIntent.BlockContactIntent) {
            // Block and unblock build the same action type and differ only in the leading flag:
            // true here, false in the unblock branch.
            inboxAction = new UpdateContactBlockAction(
                    true,
                    ((InboxViewIntent.BlockContactIntent) inboxViewIntent).getContact(),
                    updateBlockStateUseCase);
        } else if (inboxViewIntent instanceof InboxViewIntent.UnblockContactIntent) {
            inboxAction = new UpdateContactBlockAction(
                    false,
                    ((InboxViewIntent.UnblockContactIntent) inboxViewIntent).getContact(),
                    updateBlockStateUseCase);
        } else if (inboxViewIntent instanceof InboxViewIntent.FavoriteContactIntent) {
            // Favorite actions also take getOrInsertContact and the inbox loader; the flag is true
            // here and false in the unfavorite branch, with the same other arguments.
            inboxAction = new UpdateContactFavoriteAction(
                    true,
                    ((InboxViewIntent.FavoriteContactIntent) inboxViewIntent).getContact(),
                    getOrInsertContact,
                    loadAllInboxItemsUseCase,
                    updateFavoriteStateUseCase);
        } else if (inboxViewIntent instanceof InboxViewIntent.UnfavoriteContactIntent) {
            inboxAction = new UpdateContactFavoriteAction(
                    false,
                    ((InboxViewIntent.UnfavoriteContactIntent) inboxViewIntent).getContact(),
                    getOrInsertContact,
                    loadAllInboxItemsUseCase,
                    updateFavoriteStateUseCase);
        } else {
            // Any other intent subtype ends here: a message containing the intent is passed to
            // m.a.a_2.a and null is returned, so callers must check the result before using it.
            m.a.a_2.a("Invalid intent in InboxViewFactory " + inboxViewIntent);
            inboxAction = null;
        }

        return inboxAction;
    }
}
