/*
 * Builds an HTTP GET whose base URL is the given url, used exactly as passed. It reads the whole
 * response body and stores it in msg.obj as a UTF-8 string. The ad format only picks the log area
 * through AdLog.toLogArea.
 */
package request;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import ad.types.AdFormat;
import app.misadex.log.AdLog;
import net.rentarex.HttpRequest2;

/**
 * GETs the VAST document a wrapper's ad tag URI points to; the result message holds its text.
 */
public class VastRedirectRequest extends HttpRequest2 {

    private final String url;
    private final AdFormat adFormat;

    public VastRedirectRequest(String url, AdFormat adFormat) {
        this.url = url;
        this.adFormat = adFormat;
        setTag("VastRedirect");
    }

    @Override
    public AdLog.LogArea getLogLevel() {
        return AdLog.toLogArea(adFormat);
    }

    @Override
    protected String getBaseUrl() {
        return url;
    }

    @Override
    protected String getMethod() {
        return "GET";
    }

    @Override
    protected void handleStream(InputStream inputStream, Message msg) throws HandleException {
        try {
            // Read in 8 KiB chunks.
            msg.obj = new String(readFully(inputStream, 8192), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A read failure is wrapped in the HandleException that handleStream declares. msg.obj
            // is assigned only after readFully returns, so it stays unset on failure.
            throw new HandleException(e);
        }
    }
}
