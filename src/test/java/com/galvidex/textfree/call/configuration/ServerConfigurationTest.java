package com.galvidex.textfree.call.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import backend.Server;
import com.galvidex.common.app.PingerApplication;
import com.galvidex.misadex.managers.MisadexFeatureFlags;
import com.galvidex.common.store.preferences.UpgradePreferences;
import com.galvidex.pingerrestrequest.repository.ConfigurationRepository;
import com.galvidex.textfree.call.MainLooperWait;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import com.galvidex.textfree.call.app.upgrade.usecases.GetAppUpdateTypeUseCase.UpdateType;
import java.util.Map;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import toothpick.Scope;
import toothpick.Toothpick;

/**
 * The configuration document the server serves at /2.0/configuration, fetched by the app's
 * ConfigurationRequestHandler, kept in its ConfigurationRepository and read by the force-update
 * policy and by the ad code's feature switches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class ServerConfigurationTest {

    private static Server server;
    private Scope scope;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = Server.start(0);
        server.installTrust();
    }

    @Before
    public void pointAppAtBackend() {
        PingerApplication.getInstance().getSharedPreferences("com.galvidex.network.prefs", Context.MODE_PRIVATE).edit()
                .putString("key.pingerrestrequest.hostname", server.host()).commit();
        scope = Toothpick.openScope(PingerApplication.getInstance());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Test
    public void minimumAppVersionAboveTheAppsForcesAnUpdate() throws Exception {
        server.backend().setConfiguration(Map.of("forceUpgradePolicy", Map.of("minSupportedAppVersion", "99.0.0")));
        UpgradePreferences upgrade = scope.getInstance(UpgradePreferences.class);
        assertEquals(UpdateType.NO_UPDATE, upgrade.getUpdateType());

        scope.getInstance(ConfigurationRequestHandler.class).requestConfiguration();
        UpdateType updateType = MainLooperWait.waitFor(upgrade::getUpdateType, t -> t != UpdateType.NO_UPDATE);

        assertEquals("99.0.0", scope.getInstance(ConfigurationRepository.class)
                .getConfigValue("forceUpgradePolicy", "minSupportedAppVersion"));
        assertEquals(UpdateType.IMMEDIATE, updateType);
    }

    @Test
    public void adFeatureSwitchedOffInTheConfigurationIsOffForTheAdCode() throws Exception {
        server.backend().setConfiguration(Map.of("misaDexConfiguration", Map.of("displayFullscreenAds", false)));
        assertTrue(MisadexFeatureFlags.isFullscreenAdsEnabled());

        scope.getInstance(ConfigurationRequestHandler.class).requestConfiguration();

        assertFalse(MainLooperWait.waitFor(MisadexFeatureFlags::isFullscreenAdsEnabled, enabled -> !enabled));
    }
}
