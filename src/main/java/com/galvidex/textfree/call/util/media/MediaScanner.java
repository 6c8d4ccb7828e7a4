package com.galvidex.textfree.call.util.media;

import android.app.Application;
import android.media.MediaScannerConnection;

import com.galvidex.utilities.providers.FileProvider;

import java.io.File;

import javax.inject.Inject;

import kotlin.jvm.internal.Intrinsics;

/**
 * Forces the system to scan a file into its database, so it will show up in the gallery when opening it.
 */
public final class MediaScanner
{
   private final Application application;
   private final FileProvider fileProvider;

    @Inject
    public MediaScanner(Application application, FileProvider fileProvider) {
        Intrinsics.checkNotNullParameter(application, "application");
        Intrinsics.checkNotNullParameter(fileProvider, "fileProvider");
        this.application = application;
        this.fileProvider = fileProvider;
    }

    /**
    * {@link MediaScannerConnection} starts an asynchronous thread that will scan the mediastore database for our file,
    * if it is not available, it will be added.
    *
    * @param fileSaved - {@link File} pointing to the saved asset on disk
    */
    public final void scanSavedFile(File fileSaved) {
        Intrinsics.checkNotNullParameter(fileSaved, "fileSaved");
        // With null MIME types the scanner works out the type from the file extension. The null
        // callback means the caller is never told when, or whether, the scan finished.
        MediaScannerConnection.scanFile(this.application,
                new String[] {
                        fileSaved.getAbsolutePath()
                },
                null,
                null);
    }

    /**
     * Path-string form of scanSavedFile. It returns before the asynchronous scan completes.
     */
    public final void scanFilePath(String filePathSaved) {
        Intrinsics.checkNotNullParameter(filePathSaved, "filePathSaved");
        scanSavedFile(this.fileProvider.resolveFile(filePathSaved, null));
    }
}
