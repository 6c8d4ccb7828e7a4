/*
 * Assembles the one PRRRequestProvider for the whole app through Toothpick. createInstance always
 * resolves in the root scope. It fetches 11 dependencies outright, among them Context and helpers
 * for time, formatting, media and configuration parsing, and wraps 31 other request providers in
 * Lazy handles. It then passes all 42 to the constructor. The flag methods mark the class as
 * scoped and singleton, so with the root target Toothpick keeps one instance there and reuses it
 * for later injections from any scope.
 */
package com.galvidex.pingerrestrequest;

import android.content.Context;

import com.galvidex.pingerrestrequest.broadcast.BroadcastRequestProvider;
import com.galvidex.pingerrestrequest.configuration.parser.GetConfigurationStringParser;
import com.galvidex.pingerrestrequest.team.TeamNumberRequestProvider;
import com.galvidex.pingerrestrequest.user.UserRequestProvider;
import com.galvidex.pingerrestrequest.util.JSONObjectHelper;
import com.galvidex.pingerrestrequest.util.TimeProvider;
import com.galvidex.pingerrestrequest.util.helpers.FormatHelper;
import com.galvidex.pingerrestrequest.util.purchase.PurchaseJsonInputProvider;
import com.galvidex.pingerrestrequest.util.state.StateChecker;
import com.galvidex.pingerrestrequest.voicemailgreetings.VoicemailGreetingJsonInputProvider;
import com.galvidex.utilities.media.ContentTypeParser;
import com.galvidex.utilities.media.MediaUtils;

import toothpick.Factory;
import toothpick.Lazy;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class PRRRequestProvider__Factory implements Factory<PRRRequestProvider> {
  /**
   * Runs only while the root scope holds no PRRRequestProvider yet; after that the cached
   * singleton is returned, so changes to these lookups affect only the first build.
   */
  @Override
  public PRRRequestProvider createInstance(Scope scope) {
    // This is always the root scope, even when a child scope makes the request, so every lookup
    // below ignores child-scope bindings.
    Scope targetScope = getTargetScope(scope);
    AppComponent2 appComponent2 = targetScope.getInstance(AppComponent2.class);
    JSONObjectHelper jSONObjectHelper = targetScope.getInstance(JSONObjectHelper.class);
    PurchaseJsonInputProvider purchaseJsonInputProvider = targetScope.getInstance(PurchaseJsonInputProvider.class);
    StateChecker stateChecker = targetScope.getInstance(StateChecker.class);
    // This is the root scope's Context binding; a different Context bound in a child scope is not
    // seen here.
    Context context = targetScope.getInstance(Context.class);
    FormatHelper formatHelper = targetScope.getInstance(FormatHelper.class);
    MediaUtils mediaUtils = targetScope.getInstance(MediaUtils.class);
    ContentTypeParser contentTypeParser = targetScope.getInstance(ContentTypeParser.class);
    TimeProvider timeProvider = targetScope.getInstance(TimeProvider.class);
    GetConfigurationStringParser getConfigurationStringParser = targetScope.getInstance(GetConfigurationStringParser.class);
    // getLazy builds nothing yet. Each provider is created on the first get() call of its handle,
    // and that handle then returns the same object, so the 31 providers cost nothing until
    // PRRRequestProvider uses them.
    Lazy<ContactsRequestProvider> lazyOfContactsRequestProvider = targetScope.getLazy(ContactsRequestProvider.class);
    Lazy<PhoneRequestProvider> lazyOfPhoneRequestProvider = targetScope.getLazy(PhoneRequestProvider.class);
    Lazy<LoggingRequestsProvider> lazyOfLoggingRequestsProvider = targetScope.getLazy(LoggingRequestsProvider.class);
    Lazy<AdServerConnectRequestProvider> lazyOfAdServerConnectRequestProvider = targetScope.getLazy(AdServerConnectRequestProvider.class);
    Lazy<BusinessProfileRequestProvider> lazyOfBusinessProfileRequestProvider = targetScope.getLazy(BusinessProfileRequestProvider.class);
    // DortaLiaRequestProvider's own factory keeps the scope it is given, so when this handle
    // resolves in the root scope, its AppComponent2, JSONObjectHelper and StateChecker come from
    // the root scope too.
    Lazy<DortaLiaRequestProvider> lazyOfDortaLiaRequestProvider = targetScope.getLazy(DortaLiaRequestProvider.class);
    Lazy<TagsRequestProvider> lazyOfTagsRequestProvider = targetScope.getLazy(TagsRequestProvider.class);
    Lazy<PaymentsRequestProvider> lazyOfPaymentsRequestProvider = targetScope.getLazy(PaymentsRequestProvider.class);
    Lazy<ReviewsRequestProvider> lazyOfReviewsRequestProvider = targetScope.getLazy(ReviewsRequestProvider.class);
    Lazy<AppointmentsRequestProvider> lazyOfAppointmentsRequestProvider = targetScope.getLazy(AppointmentsRequestProvider.class);
    Lazy<SSORequestsProvider> lazyOfSSORequestsProvider = targetScope.getLazy(SSORequestsProvider.class);
    Lazy<CommunicationsRequestProvider> lazyOfCommunicationsRequestProvider = targetScope.getLazy(CommunicationsRequestProvider.class);
    Lazy<PushNotificationRequestProvider> lazyOfPushNotificationRequestProvider = targetScope.getLazy(PushNotificationRequestProvider.class);
    Lazy<ConversationRequestProvider> lazyOfConversationRequestProvider = targetScope.getLazy(ConversationRequestProvider.class);
    Lazy<MyRequestProvider> lazyOfMyRequestProvider = targetScope.getLazy(MyRequestProvider.class);
    Lazy<ConversationsRequestProvider> lazyOfConversationsRequestProvider = targetScope.getLazy(ConversationsRequestProvider.class);
    Lazy<VoicemailGreetingsRequestProvider> lazyOfVoicemailGreetingsRequestProvider = targetScope.getLazy(VoicemailGreetingsRequestProvider.class);
    Lazy<ObriTraRequestProvider> lazyOfObriTraRequestProvider = targetScope.getLazy(ObriTraRequestProvider.class);
    Lazy<AccountRequestProvider> lazyOfAccountRequestProvider = targetScope.getLazy(AccountRequestProvider.class);
    Lazy<SessionRequestProvider> lazyOfSessionRequestProvider = targetScope.getLazy(SessionRequestProvider.class);
    // Unlike its neighbours, this dependency is fetched eagerly. Its place in the argument list
    // below, between the SessionRequestProvider and AuthenticationRequestProvider handles, must
    // match the constructor.
    VoicemailGreetingJsonInputProvider voicemailGreetingJsonInputProvider = targetScope.getInstance(VoicemailGreetingJsonInputProvider.class);
    Lazy<AuthenticationRequestProvider> lazyOfAuthenticationRequestProvider = targetScope.getLazy(AuthenticationRequestProvider.class);
    Lazy<RegistrationRequestProvider> lazyOfRegistrationRequestProvider = targetScope.getLazy(RegistrationRequestProvider.class);
    Lazy<IndexRegistrationRequestProvider> lazyOfIndexRegistrationRequestProvider = targetScope.getLazy(IndexRegistrationRequestProvider.class);
    Lazy<TeamNumberRequestProvider> lazyOfTeamNumberRequestProvider = targetScope.getLazy(TeamNumberRequestProvider.class);
    Lazy<UserRequestProvider> lazyOfUserRequestProvider = targetScope.getLazy(UserRequestProvider.class);
    Lazy<FeedbackProbabilityRequestProvider> lazyOfFeedbackProbabilityRequestProvider = targetScope.getLazy(FeedbackProbabilityRequestProvider.class);
    Lazy<BroadcastRequestProvider> lazyOfBroadcastRequestProvider = targetScope.getLazy(BroadcastRequestProvider.class);
    Lazy<MediaRequestProvider> lazyOfMediaRequestProvider = targetScope.getLazy(MediaRequestProvider.class);
    Lazy<RateApplicationRequestProvider> lazyOfRateApplicationRequestProvider = targetScope.getLazy(RateApplicationRequestProvider.class);
    Lazy<DeactivateAccountRequestProvider> lazyOfDeactivateAccountRequestProvider = targetScope.getLazy(DeactivateAccountRequestProvider.class);
    Lazy<BusinessRegistrationRequestProvider> lazyOfBusinessRegistrationRequestProvider = targetScope.getLazy(BusinessRegistrationRequestProvider.class);
    // Arguments are positional: the 10 eager values come first, then the Lazy handles with the one
    // eager VoicemailGreetingJsonInputProvider among them. Adding a dependency means changing both
    // this call and the constructor signature in the same position.
    return new PRRRequestProvider(appComponent2, jSONObjectHelper, purchaseJsonInputProvider, stateChecker, context, formatHelper, mediaUtils, contentTypeParser, timeProvider, getConfigurationStringParser, lazyOfContactsRequestProvider, lazyOfPhoneRequestProvider, lazyOfLoggingRequestsProvider, lazyOfAdServerConnectRequestProvider, lazyOfBusinessProfileRequestProvider, lazyOfDortaLiaRequestProvider, lazyOfTagsRequestProvider, lazyOfPaymentsRequestProvider, lazyOfReviewsRequestProvider, lazyOfAppointmentsRequestProvider, lazyOfSSORequestsProvider, lazyOfCommunicationsRequestProvider, lazyOfPushNotificationRequestProvider, lazyOfConversationRequestProvider, lazyOfMyRequestProvider, lazyOfConversationsRequestProvider, lazyOfVoicemailGreetingsRequestProvider, lazyOfObriTraRequestProvider, lazyOfAccountRequestProvider, lazyOfSessionRequestProvider, voicemailGreetingJsonInputProvider, lazyOfAuthenticationRequestProvider, lazyOfRegistrationRequestProvider, lazyOfIndexRegistrationRequestProvider, lazyOfTeamNumberRequestProvider, lazyOfUserRequestProvider, lazyOfFeedbackProbabilityRequestProvider, lazyOfBroadcastRequestProvider, lazyOfMediaRequestProvider, lazyOfRateApplicationRequestProvider, lazyOfDeactivateAccountRequestProvider, lazyOfBusinessRegistrationRequestProvider);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Returning the root scope lets a single instance serve every scope. Returning the given scope
    // instead would tie the instance and its lookups to whichever scope asked first.
    return scope.getRootScope();
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    // false: the singleton status comes from hasSingletonAnnotation, not from a provider-level
    // flag.
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    // true: the class carries a scope annotation, which with the root target scope above binds it
    // to the root scope.
    return true;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    // true: Toothpick caches the first created instance and returns it on later requests instead
    // of calling createInstance again.
    return true;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    // false: the singleton is not releasable, so it stays cached for as long as the root scope
    // lives.
    return false;
  }
}
