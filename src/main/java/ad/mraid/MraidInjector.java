package ad.mraid;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import misadex.support.MisaDexFiles;

/**
 * Makes an MRAID ad page: the ad markup in a page of a fixed viewport, behind the MRAID script of
 * the app's assets ("mraid.js") when the app has one.
 */
public class MraidInjector {

    private final Context context;

    public MraidInjector(Context context) {
        this.context = context;
    }

    public String inject(String html) {
        return "<html><head>"
                + "<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0'>"
                + "<style>body { margin:0; padding:0; }</style>"
                + loadScript()
                + "</head><body>" + html + "</body></html>";
    }

    private String loadScript() {
        try (InputStream in = context.getAssets().open("mraid.js")) {
            return "<script>" + new String(MisaDexFiles.readAllBytes(in), StandardCharsets.UTF_8) + "</script>";
        } catch (IOException e) {
            return "";
        }
    }
}
