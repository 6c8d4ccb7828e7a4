/*
 * Downloads the body of a GET to the request's URL into a file at the given path, or else into the
 * stream from the parameters, or else into an in-memory buffer. The constructor copies the URL,
 * stream, path and close flag from the parameter object. buildUrl and getRequestMethod supply the
 * target. parseStream copies the received stream into the chosen output and closes it when
 * required. Copy and file errors surface as ParseException.
 */
package app.upload;

import app.device2.DeviceInformation;
import com.galvidex.utilities.StreamUtils2;
import app.metrics.Logger2;
import app.network.config.NetworkConfig;
import app.network.error.RequestError;
import app.background.BackgroundRestrictor2;
import app.rest.listener.RequestCallback;
import app.request.BinaryDownloadParam;

import com.galvidex.pingerrestrequest.request.HttpRequest2;
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector;
import com.galvidex.pingerrestrequest.request.connectors.ProgressListener;
import com.galvidex.pingerrestrequest.request.exception.ParseException;
import com.galvidex.pingerrestrequest.util.state.StateChecker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;

import javax.inject.Named;

public class BinaryDownloadRequest extends HttpRequest2 {
    private String url;
    private OutputStream output;
    protected String filePath;
    /**
     * When true, parseStream closes the caller's stream after copying; a stream it opened for
     * filePath is closed either way.
     */
    private boolean closeStream;
    private ProgressListener progressListener;

    public BinaryDownloadRequest(BinaryDownloadParam param, HttpConnector httpClient,
                                 NetworkConfig networkConfig, @Named ExecutorService executorService,
                                 DeviceInformation deviceInformation, Logger2 logger,
                                 RequestCallback requestCallback, BackgroundRestrictor2 backgroundRestrictor,
                                 StateChecker stateChecker) {
        super(httpClient, networkConfig, executorService, deviceInformation, logger, requestCallback,
                backgroundRestrictor, stateChecker);
        this.url = param.getUrl();
        this.output = param.getOut();
        this.filePath = param.getPath();
        this.closeStream = param.getClose();
        setPriority(1);
    }

    /**
     * Supplies the log tag for the warning written when closing the output fails.
     */
    private static String tag() {
        return "BinaryDownloadRequest";
    }

    @Override
    protected String getRequestMethod() {
        return "GET";
    }

    @Override
    public String buildUrl() {
        return this.url;
    }

    @Override
    protected void parseStream(InputStream stream) throws ParseException {
        // A path wins over any stream from the parameters: the field is overwritten with a new
        // FileOutputStream, so the supplied stream is neither written nor closed here.
        if (filePath != null) {
            try {
                File file = new File(filePath);
                File dir = file.getParentFile();
                // mkdirs returns false both on failure and when the directory already exists, so
                // only the exists check tells the two apart.
                if (!dir.mkdirs() && !dir.exists()) {
                    throw new ParseException("Unable to create file: " + filePath);
                }
                file.createNewFile();
                output = new FileOutputStream(file);
            } catch (IOException e) {
                throw new ParseException(e);
            }
        }

        // With neither a path nor a stream, the bytes land in a ByteArrayOutputStream kept in the
        // output field.
        if (output == null) {
            output = new ByteArrayOutputStream();
        }
        try {
            StreamUtils2.copy(stream, output);
            // Set only after the copy completes, so a failed copy leaves response untouched.
            this.response = new RequestError();
        } catch (IOException e) {
            throw new ParseException(e);
        } finally {
            // Closes the output when the parameters ask for it or when it was opened here for the
            // file path, on success and failure alike.
            // A failed close is logged, not thrown.
            if (closeStream || filePath != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    logger.logWithException(Level.WARNING, () -> tag(), e);
                }
            }
        }
    }

    /**
     * The key ignores the URL, so every download yields GET:BinaryDownloadRequest.
     */
    @Override
    public String getKey() {
        return this.getRequestMethod() + ":BinaryDownloadRequest";
    }

    @Override
    public boolean shouldLogRequest() {
        return true;
    }

    @Override
    public void prepareConnector(HttpConnector connector) throws Exception {
        connector.setProgressListener(progressListener);
    }
}
