/*
 * Stores Volley cache entries on disk. Each entry's body sits in a file named from the URL-safe
 * Base64 of its tail-truncated key plus the key's path extension, and its metadata sits in a
 * sibling ".info" file. An access-ordered LinkedHashMap maps keys to Entry records, and
 * currentSize holds the sum of their sizes; both are guarded by `lock`. initialize rebuilds the
 * map from disk and drops inconsistent entries. put prunes the oldest entries by serverDate before
 * writing. get loads bodies of 10 KiB or less into memory and returns larger ones by file path
 * only.
 */
package com.galvidex.textfree.call.volley;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.android.volley.Cache;
import com.android.volley.VolleyLog;
import com.galvidex.common.net.ServiceKey;
import com.galvidex.utilities.file.FileHandler;
import com.galvidex.utilities.stream.StreamReader;
import com.galvidex.utilities.stream.StreamWriter;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import config.BuildConfig;
import debug.Preconditions;

/**
 * A {@link Cache} that stores its entries on disk.
 * <p/>
 * The data file path of an entry can be customized; the metadata of each entry is kept next to
 * its data file, in a file with the {@code .info} extension.
 */
@ServiceKey("0i4yOG6HyXF6LyK10otm7HZG")
public class PingerDiskCache implements Cache {


    /**
     * Serialize and parse the ".info" metadata; they are passed on to every Entry.
     */
    private StreamReader reader;
    private StreamWriter writer;
    /**
     * Reads and writes entry bodies.
     */
    private FileHandler fileHandler;

    /**
     * A cache entry whose data lives in a file on disk, at {@link #filePath}.
     */
    public static class FileEntry extends Cache.Entry {
        /**
         * Absolute path of the body file; the data field is filled only for small entries, by get.
         */
        public String filePath;
    }

    /**
     * In-memory record of one cached entry; it sorts by ascending serverDate, so pruning evicts
     * the oldest responses first.
     */
    public static class Entry implements Comparable<Entry> {
        private StreamReader reader;
        private StreamWriter writer;
        public FileEntry response;
        public String key;
        /**
         * Bytes this entry adds to currentSize, taken from the data length or the file length.
         */
        public long size;

        public Entry(StreamReader reader, StreamWriter writer) {
            this.reader = reader;
            this.writer = writer;
        }

        /**
         * Only metadata is copied, not data; filePath is set to the data file path so get() can load
         * the bytes later.
         */
        public Entry(Cache.Entry response, String key, String filePath, long dataSize, StreamReader reader, StreamWriter writer) {
            this.key = key;
            this.size = dataSize;
            this.response = new FileEntry();
            this.response.filePath = filePath;
            this.response.etag = response.etag;
            this.response.responseHeaders = response.responseHeaders;
            this.response.serverDate = response.serverDate;
            this.response.softTtl = response.softTtl;
            this.response.ttl = response.ttl;
            this.reader = reader;
            this.writer = writer;
        }

        @Override public int compareTo(Entry another) {
            return ((Long)response.serverDate).compareTo(another.response.serverDate);
        }

        /**
         * Fields are read in the order writeEntry writes them: key, etag, serverDate, ttl,
         * softTtl, headers. An empty etag is turned back into null, because writeEntry stores null
         * as "".
         */
        public Pair<String, Cache.Entry> readEntry(InputStream inputStream) throws IOException {
            String cacheKey = reader.readString(inputStream);

            Cache.Entry entry = new Cache.Entry();
            entry.etag = reader.readString(inputStream);
            if (TextUtils.isEmpty(entry.etag)) {
                entry.etag = null;
            }
            entry.serverDate = reader.readLong(inputStream);
            entry.ttl = reader.readLong(inputStream);
            entry.softTtl = reader.readLong(inputStream);
            entry.responseHeaders = reader.readStringMap(inputStream);

            return new Pair<String, Cache.Entry>(cacheKey, entry);
        }

        /**
         * Returns true whenever it finishes; write failures surface as IOException.
         */
        public boolean writeEntry(OutputStream outputStream) throws IOException {
            writer.writeString(outputStream, key);
            writer.writeString(outputStream, (response.etag != null) ? response.etag : "");
            writer.writeLong(outputStream, response.serverDate);
            writer.writeLong(outputStream, response.ttl);
            writer.writeLong(outputStream, response.softTtl);
            writer.writeStringMap(response.responseHeaders, outputStream);
            outputStream.flush();
            return true;
        }
    }

    /** Extension of the entry metadata files. */
    private static final String INFO_EXT = ".info";

    /** Map of the key, entry pairs in access order. */
    private final Map<String, Entry> entries =
            new LinkedHashMap<String, Entry>(16, .75f, true);

    /** The root directory to use for the cache. */
    private final File cacheDir;

    /** The maximum size of the cache in bytes. */
    private final int maxSize;
    /** Longest key kept; longer keys keep only their tail. */
    private final int maxFilenameLength;
    /**
     * Sum of the sizes of all entries in the map.
     */
    private long currentSize = 0;
    private Object lock = new Object();

    public PingerDiskCache(File rootDirectory, int size, StreamReader reader, StreamWriter writer, FileHandler fileHandler) {
        VolleyLog.v("PingerDiskCache creating new instance in folder " + rootDirectory.getName() + " size = " + size);
        this.cacheDir = rootDirectory;
        this.maxSize = size;

        // Keys are cut to this length before Base64 grows them by 4/3. With a 55-character root
        // path the limit is (255-55)*0.75 = 150, and 150 ASCII characters encode to 200.
        maxFilenameLength = (int)((255 - rootDirectory.getAbsolutePath().length()) * 0.75);

        this.reader = reader;
        this.writer = writer;
        this.fileHandler = fileHandler;
    }
    /**
     * Initialize cache entries
     */
    @Override
    public void initialize() {
        // A new directory has nothing to load, so the method returns; if mkdirs fails, that is
        // only logged.
        if (!cacheDir.exists()) {
            if (!cacheDir.mkdirs()) {
                VolleyLog.d("Unable to create cache dir %s", cacheDir.getAbsolutePath());
            }
            return;
        }

        // Only body files are listed; each one's ".info" is located from its name.
        File[] entryFiles = cacheDir.listFiles(new FileFilter() {
            @Override public boolean accept(File pathname) {
                return !pathname.getAbsolutePath().endsWith(INFO_EXT);
            }
        });

        if (entryFiles == null) {
            return;
        }

        for (File file : entryFiles) {
            // Recovers the key from the file name; it can differ from the stored key only when the
            // file name is not one this class produced.
            String key = getKeyFromFilename(file.getName());
            File infoFile = new File(file.getAbsolutePath() + INFO_EXT);
            if (!infoFile.exists()) {
                // remove deletes both files for the key, so an orphaned body does not survive.
                remove(key);
                continue;
            }

            Pair<String, Cache.Entry> entry = null;
            try {
                InputStream inputStream = new FileInputStream(infoFile);
                try {
                    entry = new Entry(reader, writer).readEntry(inputStream);
                } finally {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // An unreadable or missing info file drops the entry.
            if (entry == null || entry.second == null) {
                remove(key);
                continue;
            }

            if (!key.equals(entry.first) ) {
                remove(key);
                continue;
            }

            // If the stored Content-Length is present and differs from the body file's length, the
            // body is treated as incomplete; without the header, the check is skipped.
            String contentLength = entry.second.responseHeaders.get("Content-Length");
            if (!TextUtils.isEmpty(contentLength) && file.length() != Long.valueOf(contentLength).longValue()) {
                remove(key);
                continue;
            }

            synchronized (lock) {
                // The recorded size is the body file's length on disk.
                entries.put(key, new Entry(entry.second, key, file.getAbsolutePath(), file.length(), reader, writer));
                currentSize += file.length();
            }
        }
    }

    /**
     * Keeps the tail of long keys: with a limit of 150, a 170-character key becomes substring(20).
     */
    private String truncateKey(String key) {
        if (key.length() > maxFilenameLength) {
            int fromIndex = key.length() - maxFilenameLength;
            return key.substring(fromIndex, key.length());
        }
        return key;
    }
    private String createFilename(String key) {
        String newKey = truncateKey(key);
        String forExt = Uri.parse(newKey).getPath();
        String extension = "";
        int ext = forExt.lastIndexOf(".");
        if (ext != -1) {
            extension = forExt.substring(ext);
        }

        return Base64.encodeToString(newKey.getBytes(), Base64.NO_PADDING | Base64.URL_SAFE | Base64.NO_WRAP) + extension;
    }
    /**
     * The URL-safe Base64 alphabet has no '.', so the last dot marks the start of the extension; a
     * dot at index 0, or no dot, means the whole name is decoded.
     */
    private static String getKeyFromFilename(String filename) {
        int endIndex = filename.lastIndexOf(".");
        if (endIndex == -1 || endIndex == 0) {
            endIndex = filename.length();
        }
        return new String(Base64.decode(filename.substring(0, endIndex),
                Base64.NO_PADDING | Base64.URL_SAFE | Base64.NO_WRAP));
    }

    /**
     * Deletes every file directly inside the cache directory, including ".info" files, then resets
     * the map and size together under the lock.
     */
    public synchronized void clearCache() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        synchronized (lock) {
            entries.clear();
            currentSize = 0;
        }
        VolleyLog.d("Cache cleared.");
    }

    @Override
    public void clear() {
        clearCache();
    }

    public File getFileForKey(String key) {
        String newKey = truncateKey(key);
        return new File(cacheDir, createFilename(newKey));
    }

    public String getFilePathForKey(String key) {
        String newKey = truncateKey(key);
        VolleyLog.v("PingerDiskCache " + cacheDir.getName() + " getFilePathForKey for key=" + newKey);
        return getFileForKey(newKey).getAbsolutePath();
    }

    public int getEntryCount() {
        return entries != null ? entries.size() : 0;
    }
    /**
     * Returns the cache entry with the specified key. If none is known, returns an entry that points
     * to the key's file path; returns null if the data of a small entry can't be read.
     */
    @Override
    public Cache.Entry get(String key) {
        VolleyLog.v("PingerDiskCache " + cacheDir.getName() + " get for key = " + key);
        String newKey = truncateKey(key);
        Entry entry;
        synchronized (lock) {
            entry = entries.get(newKey);
        }
        // An unknown key yields a fresh FileEntry that points at the key's file path with no data
        // and ttl 1. Since Volley treats ttl < now as expired, the caller sees it as expired.
        if (entry == null || entry.response == null) {
            FileEntry resultEntry = new FileEntry();
            resultEntry.filePath = getFilePathForKey(newKey);
            resultEntry.ttl = 1;
            return resultEntry;
        }

        // small files should be in data
        if (entry.size <= 10 * 1024) {
            if (entry.response.filePath != null) {
                try {
                    entry.response.data = fileHandler.readBytes(new File(entry.response.filePath));
                } catch (IOException e) {
                    // Returning null makes Volley treat the lookup as a cache miss.
                    return null;
                }
            }
        }

        return entry.response;
    }

    @Override public void put(String key, Cache.Entry entry) {
        VolleyLog.v("PingerDiskCache " + cacheDir.getName() + " put in disk cache for key=" + key);
        String newKey = truncateKey(key);
        Preconditions.checkArgument(BuildConfig.DEBUG && !TextUtils.isEmpty(newKey), "We should have a non empty key (actual url)");

        // When the entry has a file path, the data already lives at that path and its size is the
        // file's length; otherwise data is written under the key's file name.
        String filePath = (entry instanceof FileEntry) ? ((FileEntry) entry).filePath : null;
        // A FileEntry with a non-empty path keeps its body at that path and is sized by file
        // length; anything else is written under the key's file name and sized by data.length.
        File file = (!TextUtils.isEmpty(filePath)) ? new File(filePath) : getFileForKey(newKey);
        long length = (!TextUtils.isEmpty(filePath)) ? file.length() : entry.data.length;
        Entry newEntry = new Entry(entry, newKey, file.getAbsolutePath(), length, reader, writer);

        // Makes room for the incoming bytes before anything is written.
        pruneCache(length);
        try {
            if (entry.data != null) {
                fileHandler.writeBytes(entry.data, file);
            }
            // Metadata is written after the body, and the map is updated only after both writes
            // succeed.
            writeEntryInfo(newEntry);

            synchronized (lock) {
                // When a key is replaced, the old entry's size is taken off before the new file's
                // length is added, so currentSize does not count it twice.
                Entry oldEntry = entries.put(newKey, newEntry);
                if (oldEntry != null) {
                    currentSize -= oldEntry.size;
                }
                currentSize += file.length();
            }
        } catch (IOException e) {
            // On a write failure the key's map entry and both files are removed.
            remove(newKey);
        }
    }

    /**
     * Writes the entry info to disk.
     * @throws IOException
     */
    private void writeEntryInfo(Entry entry) throws IOException {
        // false opens the file to overwrite any earlier metadata for this path.
        FileOutputStream fos = new FileOutputStream(new File(entry.response.filePath + INFO_EXT), false);
        try {
            entry.writeEntry(fos);
        } finally {
            fos.close();
        }
    }

    /**
     * Marks the entry as needing a refresh; with fullExpire it also counts as expired.
     */
    @Override
    public synchronized void invalidate(String key, boolean fullExpire) {
        Entry entry;
        synchronized (lock) {
            entry = entries.get(truncateKey(key));
        }
        if (entry != null && entry.response != null) {
            entry.response.softTtl = 0;
            if (fullExpire) {
                entry.response.ttl = 0;
            }
        }
    }

    /**
     * The map and size change only if the key is present, but files at the key's derived path are
     * deleted either way.
     */
    @Override public synchronized void remove(String key) {
        String newKey = truncateKey(key);
        synchronized (lock) {
            Entry entry = entries.get(newKey);
            if (entry != null) {
                entries.remove(newKey);
                currentSize -= entry.size;
            }
        }
        File fileToDelete = getFileForKey(newKey);
        File fileToDeleteInfo = new File(fileToDelete.getAbsolutePath() + INFO_EXT);

        if (fileToDelete.exists()) {
            fileToDelete.delete();
        }
        if (fileToDeleteInfo.exists()) {
            fileToDeleteInfo.delete();
        }
    }

    /**
     * The parameter is the size of the incoming entry. When the current total plus the incoming
     * size reaches the limit, entries are evicted oldest first until the total falls below 90% of
     * the limit. With a limit of 1,000,000, 950,000 current bytes and 60,000 incoming, eviction
     * runs until currentSize is below 840,000.
     */
    private void pruneCache(long maxSize) {
        if (currentSize + maxSize < this.maxSize) {
            return;
        }

        List<Entry> entryList;
        synchronized (lock) {
            entryList = new ArrayList<Entry>(entries.values());
        }
        Collections.sort(entryList);
        for (Entry entry : entryList) {
            String key = entry.key;

            // Deletes the body at the entry's recorded path; whether the delete succeeds is only
            // logged.
            File fileToDelete = new File(entry.response.filePath);
            boolean deleted = fileToDelete.delete();
            // remove() below takes the entry's size off the current size
            if (deleted) {
                VolleyLog.d("Delete cache entry for key=%s, filename=%s",
                        key,
                        createFilename(key));
            } else {
                VolleyLog.d("Could not delete cache entry for key=%s, filename=%s",
                        key,
                        createFilename(key));
            }
            // Takes the entry's size off currentSize and deletes the files at the key's derived
            // path, including the ".info" file.
            remove(key);
            if (currentSize + maxSize < this.maxSize * 0.9f) {
                break;
            }
        }
    }

    /**
     * Read without taking the lock.
     */
    public long getCurrentSize() {
        return currentSize;
    }
}
