/*
 * File helpers: creating and locating the module's directory under the external cache, getting a
 * shareable Uri for a file, and reading or copying streams. The directory and Uri helpers take the
 * Android context from AdManager's config. The stream helpers never close the streams they are
 * given, so callers keep ownership of them.
 */
package misadex.support;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import ad.api.AdContext;
import app.misadex.log.AdLog;
import com.galvidex.misadex.managers.AdManager;
import com.galvidex.utilities.file.PingerFileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MisaDexFiles {
    public static void createMisaDexDirectory() {
        try {
            AdContext context = AdManager.getConfig();
            String path = getMisaDexDirectoryPath(context.getContext());
            File file = new File(path);

            // mkdirs returns false both when the directory already exists and when it could not be
            // made, and both cases take the second branch.
            if(file.mkdirs()) {
                AdLog.debugLog(AdLog.LogArea.BASIC, "Created directory for MisaDex at path: " + path);
            } else {
                AdLog.debugLog(AdLog.LogArea.BASIC, "MisaDex directory is already created at path: " + path);
            }
        } catch(Exception e) {
            // Any exception, such as one from a missing config, is logged here rather than thrown.
            AdLog.errorLog(AdLog.LogArea.BASIC, "Error creating MisaDex directory: " + e.getMessage());
        }
    }

    public static String getMisaDexDirectoryPath(Context context) {
        // The context must be an Application, or the cast throws. Example result: "<external cache
        // dir>/pinger_misadex".
        return new PingerFileProvider((Application) context).getExternalCacheDir().getPath() + "/pinger_misadex";
    }

    public static Uri getFileUri(File file) {
        AdContext context = AdManager.getConfig();

        // Uses the config's Application directly, so no cast is needed here.
        return new PingerFileProvider(context.getApplication()).getFileUri(file);
    }

    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        return readAllBytesBuffered(inputStream, 1024);
    }

    public static byte[] readAllBytesBuffered(InputStream inputStream, int bufferLen) throws IOException {
        final byte[] buffer = new byte[bufferLen];
        final ByteArrayOutputStream out = new ByteArrayOutputStream();

        while (true) {
            // Example: 2500 bytes read with a 1024 buffer arrive as 1024, 1024 and 452, then -1
            // ends the loop. bufferLen must be positive, since a zero-length read returns 0 and
            // never reaches -1.
            final int rn = inputStream.read(buffer);
            if (rn == -1) {
                break;
            }

            out.write(buffer, 0, rn);
        }

        return out.toByteArray();
    }

    public static void copyStream(InputStream is, OutputStream os, int bufSize) throws IOException {
        byte[] data = new byte[bufSize];
        int count;

        // Copies until end of stream without flushing or closing either stream; the same positive
        // buffer size rule applies.
        while ((count = is.read(data)) != -1) {
            os.write(data, 0, count);
        }
    }
}
