package threeten.assets;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.threeten.bp.zone.TzdbZoneRulesProvider;
import org.threeten.bp.zone.ZoneRulesInitializer;
import org.threeten.bp.zone.ZoneRulesProvider;

/**
 * Zone rules initializer that loads {@link TzdbZoneRulesProvider} data from a file in the Android
 * assets. The data file in the assets is identified in the constructor.
 */
final class AssetZoneRulesProvider extends ZoneRulesInitializer {
    private final Context context;
    private final String assetPath;

    AssetZoneRulesProvider(Context context, String assetPath) {
        this.context = context;
        this.assetPath = assetPath;
    }

    @Override
    protected void initializeProviders() {
        InputStream inputStream = null;
        TzdbZoneRulesProvider provider;
        try {
            // The stream is closed in the finally block whether loading succeeds or fails. It
            // stays null if open itself throws.
            inputStream = context.getAssets().open(assetPath);
            provider = new TzdbZoneRulesProvider(inputStream);
        } catch (IOException e) {
            // Any IOException, from opening or from parsing the data, surfaces as this unchecked
            // exception naming the asset.
            throw new IllegalStateException(assetPath + " missing from assets", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        // Registration happens only after the stream is closed, and only when loading succeeded.
        ZoneRulesProvider.registerProvider(provider);
    }
}
