package com.galvidex.common.store.preferences.persistent;

import com.galvidex.common.store.SharedPreferencesWrapper;
import com.galvidex.textfree.call.abtest.AbTestingCodes;

import javax.inject.Inject;
import javax.inject.Singleton;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

@Metadata(bv = {1, 0, 3}, d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0005\u0018\0 \u00042\u00020\u0001:\u0003\u0003\u0004\u0005B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0006", d2 = {"Lcom/galvidex/common/store/preferences/persistent/PersistentAbTestingPreferences;", "", "()V", "ActiveCallAndDialpadAds", "Companion", "OnboardingOptimization", "app_textfreeUltraRelease"}, k = 1, mv = {1, 4, 0})
public final class PersistentAbTestingPreferences {
    public static final PersistentAbTestingPreferences.Companion Companion = new PersistentAbTestingPreferences.Companion(null);
    
    public PersistentAbTestingPreferences() {
        super();
    }
    
    @Metadata(bv = {1, 0, 3}, d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005", d2 = {"Lcom/galvidex/common/store/preferences/persistent/PersistentAbTestingPreferences$Companion;", "", "()V", "KEY_BASE", "", "app_textfreeUltraRelease"}, k = 1, mv = {1, 4, 0})
    public static final class Companion {
        
        private Companion() {
            super();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
    
    @Metadata(bv = {1, 0, 3}, d1 = "\0(\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0010\u0002\n\u0002\b\u0003\b\u0007\u0018\0 \u000e2\u00020\u0001:\u0001\u000eB\u0019\b\u0007\u0012\b\b\u0001\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\u0002\u0010\u0006J\u000e\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\bR\u000e\u0010\u0004\u001a\u00020\u0005X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0013\u0010\u0007\u001a\u0004\u0018\u00010\b8F\u00a2\u0006\u0006\u001a\u0004\b\t\u0010\nR\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u000f", d2 = {"Lcom/galvidex/common/store/preferences/persistent/PersistentAbTestingPreferences$ActiveCallAndDialpadAds;", "", "sPersistentPreferences", "Lcom/galvidex/common/store/SharedPreferencesWrapper;", "abTestingCodes", "Lcom/galvidex/textfree/call/abtest/AbTestingCodes;", "(Lcom/galvidex/common/store/SharedPreferencesWrapper;Lcom/galvidex/textfree/call/abtest/AbTestingCodes;)V", "activeCallAndDialpadAdsOption", "", "getActiveCallAndDialpadAdsOption", "()Ljava/lang/String;", "setActiveCallAndDialpadAdsOption", "", "option", "Companion", "app_textfreeUltraRelease"}, k = 1, mv = {1, 4, 0})
    @Singleton
    public static final class ActiveCallAndDialpadAds {
        public static final PersistentAbTestingPreferences.ActiveCallAndDialpadAds.Companion Companion = new PersistentAbTestingPreferences.ActiveCallAndDialpadAds.Companion(null);
        private final SharedPreferencesWrapper persistentPreferences;
        private final AbTestingCodes abTestingCodes;
        
        @javax.inject.Inject
        public ActiveCallAndDialpadAds(@org.jetbrains.annotations.NotNull()
        @com.galvidex.common.store.AutoLoginPreferencesQualifier
        SharedPreferencesWrapper sPersistentPreferences, @org.jetbrains.annotations.NotNull()
        AbTestingCodes abTestingCodes) {
            super();
            persistentPreferences = sPersistentPreferences;
            this.abTestingCodes = abTestingCodes;
        }
        
        // falls back to the test's default option when nothing was stored
        public final String getActiveCallAndDialpadAdsOption() {
            return persistentPreferences.getString("AbTesting_active_call_dialpad_ads", abTestingCodes.getActiveCallAndDialpadAdsTest().getDefaultOption());
        }
        
        public final void setActiveCallAndDialpadAdsOption(@org.jetbrains.annotations.NotNull()
        String option) {
            persistentPreferences.putString("AbTesting_active_call_dialpad_ads", option);
        }
        
        @Metadata(bv = {1, 0, 3}, d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005", d2 = {"Lcom/galvidex/common/store/preferences/persistent/PersistentAbTestingPreferences$ActiveCallAndDialpadAds$Companion;", "", "()V", "KEY_ACTIVE_CALL_AND_DIALPAD_ADS", "", "app_textfreeUltraRelease"}, k = 1, mv = {1, 4, 0})
        public static final class Companion {
            
            private Companion() {
                super();
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }
    }
    
    @Metadata(bv = {1, 0, 3}, d1 = "\0\"\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0004\n\u0002\u0010\u0002\n\u0002\b\u0002\b\u0007\u0018\u00002\u00020\u0001B\u0011\b\u0007\u0012\b\b\u0001\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u000e\u0010\n\u001a\u00020\u000b2\u0006\u0010\f\u001a\u00020\u0006R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082D\u00a2\u0006\u0002\n\0R\u0013\u0010\u0007\u001a\u0004\u0018\u00010\u00068F\u00a2\u0006\u0006\u001a\u0004\b\b\u0010\tR\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\r", d2 = {"Lcom/galvidex/common/store/preferences/persistent/PersistentAbTestingPreferences$OnboardingOptimization;", "", "sPersistentPreferences", "Lcom/galvidex/common/store/SharedPreferencesWrapper;", "(Lcom/galvidex/common/store/SharedPreferencesWrapper;)V", "KEY_ONBOARDING_OPTIMIZATION_REINFORCE_QUALITY", "", "onBoardingOptimizationOption", "getOnBoardingOptimizationOption", "()Ljava/lang/String;", "setOnboardingOptimizationOption", "", "option", "app_textfreeUltraRelease"}, k = 1, mv = {1, 4, 0})
    @Singleton
    public static final class OnboardingOptimization {
        private final SharedPreferencesWrapper persistentPreferences;
        private final String reinforceQualityKey = "PersistentABTesting: onboarding_optimization_reinforce_quality";
        
        @javax.inject.Inject
        public OnboardingOptimization(@org.jetbrains.annotations.NotNull()
        @com.galvidex.common.store.AutoLoginPreferencesQualifier
        SharedPreferencesWrapper sPersistentPreferences) {
            super();
            persistentPreferences = sPersistentPreferences;
        }
        
        public final java.lang.String getOnBoardingOptimizationOption() {
            return persistentPreferences.getString(reinforceQualityKey, (String) null);
        }
        
        public final void setOnboardingOptimizationOption(@org.jetbrains.annotations.NotNull()
        java.lang.String option) {
            persistentPreferences.putString(reinforceQualityKey, option);
        }
    }
}
