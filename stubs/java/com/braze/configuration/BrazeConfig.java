// Stand-in for the Braze Android SDK (in-app messages, push and user analytics), which the app may not reach
// here: it sends nothing anywhere. Written from the app's callers. Settings and user attributes are kept in
// memory only, no in-app message ever arrives, and a message view is never made, so the app's own fallbacks run.
package com.braze.configuration;

/** The settings given at start; kept, never sent. */
public class BrazeConfig {
    private final Builder builder;

    private BrazeConfig(Builder builder) {
        this.builder = builder;
    }

    public String getApiKey() {
        return builder.apiKey;
    }

    public Integer getSessionTimeout() {
        return builder.sessionTimeout;
    }

    public static class Builder {
        private String apiKey;
        private String firebaseSenderId;
        private Boolean firebaseRegistrationEnabled;
        private Boolean admRegistrationEnabled;
        private Boolean touchModeRequiredForHtml;
        private Boolean handlePushDeepLinks;
        private String smallNotificationIcon;
        private Integer accentColor;
        private Integer triggerInterval;
        private Integer sessionTimeout;

        public Builder setApiKey(String apiKey) { this.apiKey = apiKey; return this; }
        public Builder setFirebaseCloudMessagingSenderIdKey(String id) { this.firebaseSenderId = id; return this; }
        public Builder setIsFirebaseCloudMessagingRegistrationEnabled(boolean enabled) { this.firebaseRegistrationEnabled = enabled; return this; }
        public Builder setAdmMessagingRegistrationEnabled(boolean enabled) { this.admRegistrationEnabled = enabled; return this; }
        public Builder setIsTouchModeRequiredForHtmlInAppMessages(boolean required) { this.touchModeRequiredForHtml = required; return this; }
        public Builder setHandlePushDeepLinksAutomatically(boolean handle) { this.handlePushDeepLinks = handle; return this; }
        public Builder setSmallNotificationIcon(String icon) { this.smallNotificationIcon = icon; return this; }
        public Builder setDefaultNotificationAccentColor(int color) { this.accentColor = color; return this; }
        public Builder setTriggerActionMinimumTimeIntervalSeconds(int seconds) { this.triggerInterval = seconds; return this; }
        public Builder setSessionTimeout(int seconds) { this.sessionTimeout = seconds; return this; }

        public BrazeConfig build() {
            return new BrazeConfig(this);
        }
    }
}
