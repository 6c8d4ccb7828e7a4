/*
 * Holds providers for the six dependencies that ConversationActivity receives by injection, and
 * offers one static method per field that writes a given value straight onto an activity instance.
 * Each static method sets only its own field, so they can run in any order, and a later call for
 * the same field replaces the earlier value.
 */
package zendesk.messaging.android.internal.conversationscreen;

import javax.inject.Named;
import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import settings.MessagingSettings;
import settings.UserColors;
import featureflags.FeatureFlagManager;
import injection.Injector;

public final class ConversationActivityMembersInjector implements Injector<ConversationActivity> {
  private final Provider<ConversationScreenViewModelFactory> conversationScreenViewModelFactoryProvider;

  private final Provider<CoroutineScope> sdkCoroutineScopeProvider;

  private final Provider<MessagingSettings> messagingSettingsProvider;

  /**
   * Dark and light colors share the UserColors type, so only the field and the constructor
   * position tell them apart.
   */
  private final Provider<UserColors> userDarkColorsProvider;

  private final Provider<UserColors> userLightColorsProvider;

  private final Provider<FeatureFlagManager> featureFlagManagerProvider;

  /**
   * Arguments are positional: passing the light colors provider where the dark one is expected
   * would swap the two palettes with no type error.
   */
  public ConversationActivityMembersInjector(
      Provider<ConversationScreenViewModelFactory> conversationScreenViewModelFactoryProvider,
      Provider<CoroutineScope> sdkCoroutineScopeProvider,
      Provider<MessagingSettings> messagingSettingsProvider,
      Provider<UserColors> userDarkColorsProvider, Provider<UserColors> userLightColorsProvider,
      Provider<FeatureFlagManager> featureFlagManagerProvider) {
    this.conversationScreenViewModelFactoryProvider = conversationScreenViewModelFactoryProvider;
    this.sdkCoroutineScopeProvider = sdkCoroutineScopeProvider;
    this.messagingSettingsProvider = messagingSettingsProvider;
    this.userDarkColorsProvider = userDarkColorsProvider;
    this.userLightColorsProvider = userLightColorsProvider;
    this.featureFlagManagerProvider = featureFlagManagerProvider;
  }

  public static void injectConversationScreenViewModelFactory(ConversationActivity instance,
      ConversationScreenViewModelFactory conversationScreenViewModelFactory) {
    // Plain field assignment with no check, so a null argument leaves the activity's field null.
    instance.conversationScreenViewModelFactory = conversationScreenViewModelFactory;
  }

  public static void injectFeatureFlagManager(ConversationActivity instance,
      FeatureFlagManager featureFlagManager) {
    instance.featureFlagManager = featureFlagManager;
  }

  public static void injectMessagingSettings(ConversationActivity instance,
      MessagingSettings messagingSettings) {
    instance.messagingSettings = messagingSettings;
  }

  public static void injectSdkCoroutineScope(ConversationActivity instance,
      CoroutineScope sdkCoroutineScope) {
    instance.sdkCoroutineScope = sdkCoroutineScope;
  }

  @Named
  public static void injectUserDarkColors(ConversationActivity instance, UserColors userDarkColors) {
    instance.userDarkColors = userDarkColors;
  }

  @Named
  public static void injectUserLightColors(ConversationActivity instance,
      UserColors userLightColors) {
    instance.userLightColors = userLightColors;
  }
}
