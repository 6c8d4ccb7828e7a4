/*
 * Derives file paths under the external media directory for saved media. buildMediaPath joins the
 * directory, a "media_" prefix, the name and an extension. findExistingMediaPath and
 * getUniqueMediaPath first split a media URL into name and extension through MediaPathUtils, then
 * either check whether that path already exists or pick a numbered variant when it does. No state
 * is kept beyond the four injected collaborators.
 */
package com.galvidex.textfree.call.util.media;

import com.galvidex.utilities.file.FileHandler;
import com.galvidex.utilities.file.PingerFileProvider;
import com.galvidex.utilities.providers.FileProvider;

import java.io.File;

import javax.inject.Inject;

import kotlin.jvm.internal.Intrinsics;

public final class ExternalStoragePathProvider {
    private final PingerFileProvider pingerFileProvider;
    private final FileHandler fileHandler;
    private final FileProvider fileProvider;
    private final MediaPathUtils mediaPathUtils;

    @Inject
    public ExternalStoragePathProvider(PingerFileProvider pingerFileProvider, FileHandler fileHandler, FileProvider fileProvider, MediaPathUtils mediaPathUtils) {
        Intrinsics.checkNotNullParameter(pingerFileProvider, "pingerFileProvider");
        Intrinsics.checkNotNullParameter(fileHandler, "fileHandler");
        Intrinsics.checkNotNullParameter(fileProvider, "fileProvider");
        Intrinsics.checkNotNullParameter(mediaPathUtils, "mediaPathUtils");
        this.pingerFileProvider = pingerFileProvider;
        this.fileHandler = fileHandler;
        this.fileProvider = fileProvider;
        this.mediaPathUtils = mediaPathUtils;
    }

    /**
     * Example: name "abc" with extension "png" gives <media dir>/media_abc.png, and an empty
     * extension falls back to ".jpg", so "abc" with "" gives <media dir>/media_abc.jpg. Pass the
     * extension without a leading dot, since a dot is always added.
     */
    public final String buildMediaPath(String mediaName, String extension) {
        Intrinsics.checkNotNullParameter(mediaName, "mediaName");
        Intrinsics.checkNotNullParameter(extension, "extension");
        return (this.pingerFileProvider.getExternalMediaDirectoryPath() + File.separator + ("media_" + mediaName)) + (extension.length() > 0 ? Intrinsics.stringPlus(".", extension) : ".jpg");
    }

    /**
     * Returns the built path only when a file already exists there, and null otherwise, so callers
     * must handle the null case.
     */
    public final String findExistingMediaPath(String mediaUrl) {
        Intrinsics.checkNotNullParameter(mediaUrl, "mediaUrl");
        String mediaPath = buildMediaPath(this.mediaPathUtils.getMediaName(mediaUrl), this.mediaPathUtils.getMediaExtension(mediaUrl));
        // Through the Kotlin default-argument helper, mask 2 makes fileExists use its own default
        // for the second parameter, so the literal false is not what it receives.
        return FileHandler.fileExists$default(this.fileHandler, mediaPath, false, 2, null) ? mediaPath : null;
    }

    public final String getUniqueMediaPath(String mediaUrl) {
        String mediaPath;
        Intrinsics.checkNotNullParameter(mediaUrl, "mediaUrl");
        String name = this.mediaPathUtils.getMediaName(mediaUrl);
        String extension = this.mediaPathUtils.getMediaExtension(mediaUrl);
        // Mask 2 likewise leaves getFile's second parameter at its default; only the built path is
        // used.
        File externalStorageFile = FileProvider.getFile$default(this.fileProvider, buildMediaPath(name, extension), null, 2, null);
        File parentDirectory = externalStorageFile.getParentFile();
        // A null parent directory skips the counter branch and returns the plain path even if the
        // file exists. Example: if media_abc.png exists and getDuplicateFileCount returns 1, the
        // result ends in media_abc(1).png.
        if (externalStorageFile.exists() && parentDirectory != null) {
            // A file with this name already exists, so append a counter to keep the new path unique
            FileHandler fileHandler = this.fileHandler;
            // The duplicate count is looked up by the full file name, including the "media_"
            // prefix and extension, while the counter is appended to the bare name before
            // buildMediaPath adds those back.
            String name2 = externalStorageFile.getName();
            Intrinsics.checkNotNullExpressionValue(name2, "externalStorageFile.name");
            mediaPath = buildMediaPath(name + '(' + fileHandler.getDuplicateFileCount(parentDirectory, name2) + ')', extension);
        } else {
            // No clash, or no parent directory: the path is the same one buildMediaPath gives for
            // the unmodified name.
            mediaPath = buildMediaPath(name, extension);
        }
        return mediaPath;
    }
}
