/*
 * Holds providers for the five dependencies that ImageViewerActivity receives by injection, the
 * same set as the conversation screen without the coroutine scope. It offers one static method per
 * field, each writing the given value directly onto the activity and touching no other field.
 */
package zendesk.messaging.android.internal.conversationscreen;

import javax.inject.Named;
import javax.inject.Provider;

import settings.MessagingSettings;
import settings.UserColors;
import featureflags.FeatureFlagManager;
import injection.Injector;

public final class ImageViewerActivityMembersInjector implements Injector<ImageViewerActivity> {
  private final Provider<ConversationScreenViewModelFactory> conversationScreenViewModelFactoryProvider;

  private final Provider<MessagingSettings> messagingSettingsProvider;

  /**
   * Dark and light colors are both UserColors; only the field distinguishes them.
   */
  private final Provider<UserColors> userDarkColorsProvider;

  private final Provider<UserColors> userLightColorsProvider;

  private final Provider<FeatureFlagManager> featureFlagManagerProvider;

  /**
   * Dark colors come before light in the argument list; the compiler cannot catch the two being
   * swapped.
   */
  public ImageViewerActivityMembersInjector(
      Provider<ConversationScreenViewModelFactory> conversationScreenViewModelFactoryProvider,
      Provider<MessagingSettings> messagingSettingsProvider,
      Provider<UserColors> userDarkColorsProvider, Provider<UserColors> userLightColorsProvider,
      Provider<FeatureFlagManager> featureFlagManagerProvider) {
    this.conversationScreenViewModelFactoryProvider = conversationScreenViewModelFactoryProvider;
    this.messagingSettingsProvider = messagingSettingsProvider;
    this.userDarkColorsProvider = userDarkColorsProvider;
    this.userLightColorsProvider = userLightColorsProvider;
    this.featureFlagManagerProvider = featureFlagManagerProvider;
  }

  public static void injectConversationScreenViewModelFactory(ImageViewerActivity instance,
      ConversationScreenViewModelFactory conversationScreenViewModelFactory) {
    // Assigns without any check, so a repeated call replaces the earlier factory and a null is
    // stored as given.
    instance.conversationScreenViewModelFactory = conversationScreenViewModelFactory;
  }

  public static void injectFeatureFlagManager(ImageViewerActivity instance,
      FeatureFlagManager featureFlagManager) {
    instance.featureFlagManager = featureFlagManager;
  }

  public static void injectMessagingSettings(ImageViewerActivity instance,
      MessagingSettings messagingSettings) {
    instance.messagingSettings = messagingSettings;
  }

  @Named
  public static void injectUserDarkColors(ImageViewerActivity instance, UserColors userDarkColors) {
    instance.userDarkColors = userDarkColors;
  }

  @Named
  public static void injectUserLightColors(ImageViewerActivity instance,
      UserColors userLightColors) {
    instance.userLightColors = userLightColors;
  }
}
