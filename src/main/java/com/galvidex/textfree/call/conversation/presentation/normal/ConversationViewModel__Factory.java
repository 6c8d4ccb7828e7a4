/*
 * Assembles a ConversationViewModel for Toothpick by resolving twenty-five dependencies from one
 * scope and passing them to its constructor. ConversationBlockContactAction and
 * ConversationFavoriteContactAction are also requested from that scope. Their factories in this
 * package resolve ContactBlockingHandler, UpdateContactFavoriteStateUseCase and GetContact from
 * the scope passed to them, so that chain must be resolvable too. All five annotation flags return
 * false, so nothing here asks Toothpick to cache the view model or to pin it to a named scope.
 */
package com.galvidex.textfree.call.conversation.presentation.normal;

import com.galvidex.textfree.call.app.TFApplication;
import com.galvidex.textfree.call.badge.domain.usecases.UpdateBadgeCounter;
import com.galvidex.common.beans.UserProfile;
import com.galvidex.textfree.call.calling.domain.usecases.GetValidatedContactForCalling;
import com.galvidex.textfree.call.conversation.CommunicationItemsUpdater;
import com.galvidex.textfree.call.conversation.domain.ConversationClosedUseCase;
import com.galvidex.textfree.call.conversation.domain.usecases.GetMediaPathUseCase;
import com.galvidex.textfree.call.conversation.domain.usecases.GetValidatedContactForMessaging;
import com.galvidex.textfree.call.conversation.domain.usecases.LoadCommunicationItemsUseCase;
import com.galvidex.textfree.call.inbox.usecases.DeleteConversationUseCase;
import com.galvidex.textfree.call.media.domain.usecases.SaveMediaToExternalStorageUseCase;
import com.galvidex.textfree.call.spam.SendNameForPhoneNumberUseCase;
import com.galvidex.textfree.call.util.PresentationBenchmarkingUtility;
import com.galvidex.textfree.call.util.helpers.LinkHelper;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;
import com.galvidex.textfree.call.util.providers.SpannableProvider;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.utilities.network.NetworkUtils;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;

import app.ui.StringProvider;
import toothpick.Factory;
import toothpick.Scope;

public final class ConversationViewModel__Factory implements Factory<ConversationViewModel> {
    @Override
    public ConversationViewModel createInstance(Scope scope) {
        // getTargetScope returns its argument unchanged, so every lookup below searches the
        // caller's scope first and then its parents.
        Scope targetScope = getTargetScope(scope);
        // Lookups run top to bottom. The first type Toothpick cannot provide throws at that line,
        // so the constructor is never reached, and instances already obtained by earlier lines are
        // not handed to anything.
        TFApplication tFApplication = targetScope.getInstance(TFApplication.class);
        NetworkUtils networkUtils = targetScope.getInstance(NetworkUtils.class);
        SpannableProvider spannableProvider = targetScope.getInstance(SpannableProvider.class);
        PresentationBenchmarkingUtility presentationBenchmarkingUtility = targetScope.getInstance(PresentationBenchmarkingUtility.class);
        SendNameForPhoneNumberUseCase sendNameForPhoneNumberUseCase = targetScope.getInstance(SendNameForPhoneNumberUseCase.class);
        StringProvider stringProvider = targetScope.getInstance(StringProvider.class);
        LinkHelper linkHelper = targetScope.getInstance(LinkHelper.class);
        PhoneNumberFormatter phoneNumberFormatter = targetScope.getInstance(PhoneNumberFormatter.class);
        LoadCommunicationItemsUseCase loadCommunicationItemsUseCase = targetScope.getInstance(LoadCommunicationItemsUseCase.class);
        CommunicationItemsUpdater communicationItemsUpdater = targetScope.getInstance(CommunicationItemsUpdater.class);
        UserProfile userProfile = targetScope.getInstance(UserProfile.class);
        UpdateBadgeCounter updateBadgeCounter = targetScope.getInstance(UpdateBadgeCounter.class);
        ConversationSubtitleProvider conversationSubtitleProvider = targetScope.getInstance(ConversationSubtitleProvider.class);
        ConversationTitleProvider conversationTitleProvider = targetScope.getInstance(ConversationTitleProvider.class);
        ConversationClosedUseCase conversationClosedUseCase = targetScope.getInstance(ConversationClosedUseCase.class);
        SaveMediaToExternalStorageUseCase saveMediaToExternalStorageUseCase = targetScope.getInstance(SaveMediaToExternalStorageUseCase.class);
        GetMediaPathUseCase getMediaPathUseCase = targetScope.getInstance(GetMediaPathUseCase.class);
        ContactsAdapter contactsAdapter = targetScope.getInstance(ContactsAdapter.class);
        DeleteConversationUseCase deleteConversationUseCase = targetScope.getInstance(DeleteConversationUseCase.class);
        PhoneNumberHelper phoneNumberHelper = targetScope.getInstance(PhoneNumberHelper.class);
        GetValidatedContactForCalling getValidatedContactForCalling = targetScope.getInstance(GetValidatedContactForCalling.class);
        GetValidatedContactForMessaging getValidatedContactForMessaging = targetScope.getInstance(GetValidatedContactForMessaging.class);
        PermissionChecker permissionChecker = targetScope.getInstance(PermissionChecker.class);
        // Both actions are requested by class. Toothpick uses a scope binding for them if one
        // exists, and otherwise their own factories, which call new on every request because their
        // singleton flags are false.
        ConversationBlockContactAction conversationBlockContactAction = targetScope.getInstance(ConversationBlockContactAction.class);
        ConversationFavoriteContactAction conversationFavoriteContactAction = targetScope.getInstance(ConversationFavoriteContactAction.class);
        // The twenty-five arguments are positional and must follow the constructor's parameter
        // order exactly. When the view model gains or loses a dependency, both the lookup above
        // and its place in this list must change together.
        return new ConversationViewModel(
            tFApplication,
            networkUtils,
            spannableProvider,
            presentationBenchmarkingUtility,
            sendNameForPhoneNumberUseCase,
            stringProvider,
            linkHelper,
            phoneNumberFormatter,
            loadCommunicationItemsUseCase,
            communicationItemsUpdater,
            userProfile,
            updateBadgeCounter,
            conversationSubtitleProvider,
            conversationTitleProvider,
            conversationClosedUseCase,
            saveMediaToExternalStorageUseCase,
            getMediaPathUseCase,
            contactsAdapter,
            deleteConversationUseCase,
            phoneNumberHelper,
            getValidatedContactForCalling,
            getValidatedContactForMessaging,
            permissionChecker,
            conversationBlockContactAction,
            conversationFavoriteContactAction
        );
    }

    @Override
    public boolean hasReleasableAnnotation() {
        return false;
    }

    /**
     * With this false, Toothpick does not keep the view model as a singleton; two requests against
     * the same scope give two view models unless a binding says otherwise.
     */
    @Override
    public boolean hasSingletonAnnotation() {
        return false;
    }

    @Override
    public boolean hasProvidesSingletonAnnotation() {
        return false;
    }

    @Override
    public boolean hasProvidesReleasableAnnotation() {
        return false;
    }

    /**
     * With no scope annotation, the view model has no required scope and is created in whatever
     * scope the request reaches, as getTargetScope below confirms.
     */
    @Override
    public boolean hasScopeAnnotation() {
        return false;
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        return scope;
    }
}
