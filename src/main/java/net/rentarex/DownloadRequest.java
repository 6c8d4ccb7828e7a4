/*
 * Fetches a URL with GET and copies the response body either into memory or into a file. The
 * public constructor buffers into a ByteArrayOutputStream. The path constructor leaves the stream
 * null and opens a FileOutputStream only when the stream is handled, creating the parent
 * directories first. After a successful copy, the message object is a ByteResult, which gives out
 * the bytes only in the in-memory case.
 */
package net.rentarex;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;

import misadex.support.MisaDexFiles;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DownloadRequest extends HttpRequest2 {
    protected OutputStream outputStream;
    protected String url;

    protected String filePath;

    public DownloadRequest(String url) {
        this(url, new ByteArrayOutputStream());
    }

    private DownloadRequest(String url, OutputStream stream) {
        this.url = url;
        outputStream = stream;
    }

    protected DownloadRequest(String url, String filePath) {
        // The cast selects the private two-argument constructor, and the stream stays null until
        // handleStream opens the file.
        this(url, (OutputStream)null);
        this.filePath = filePath;
    }

    @Override
    public String getBaseUrl() {
        return url;
    }

    public class ByteResult {
        public byte[] toByteArray2() {
            // In file mode outputStream is a FileOutputStream, so this throws.
            if (!(outputStream instanceof ByteArrayOutputStream)) {
                throw new IllegalArgumentException("Bytes cannot be directly accessed !");
            }
            return ((ByteArrayOutputStream)outputStream).toByteArray();
        }
    }

    @Override
    protected void handleStream(InputStream inputStream, Message msg) throws HandleException {
        if (filePath != null) {
            try {
                File file = new File(filePath);
                File parent = file.getParentFile();
                // mkdirs returns false when the directory already exists, so failure is reported
                // only if the directory is still missing afterwards.
                if (!parent.mkdirs() && !parent.exists()) {
                    throw new HandleException("Unable to create file: " + filePath);
                }
                file.createNewFile();
                outputStream = new FileOutputStream(file);
            } catch (IOException e) {
                throw new HandleException(e);
            }
        }
        if (outputStream == null) {
            throw new IllegalStateException("OutputStream or path must be specified !");
        }
        try {
            MisaDexFiles.copyStream(inputStream, outputStream, 131072);
            // Only a stream this method opened is closed; an in-memory buffer stays open so
            // ByteResult can read it later.
            if (filePath != null) {
                outputStream.close();
            }
            msg.obj = new ByteResult();
        } catch (IOException e) {
            throw new HandleException(e);
        } finally {
            if (filePath != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    protected String getMethod() { return "GET"; }
}
