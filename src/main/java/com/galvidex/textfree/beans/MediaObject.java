/*
 * Models one message attachment by its URL, tracking where its file lives and fetching it on
 * demand. The media type comes from the URL's extension, and files are looked up first in the
 * public Textfree folder, then in the app cache. request() downloads the file when no local copy
 * exists and otherwise loads a thumbnail. onRequestCompleted chains a finished download into a
 * thumbnail load and, once a thumbnail arrives or a request fails, notifies the registered
 * Handlers. save() copies the cached file into the public folder and starts a media scan,
 * downloading first when nothing is cached.
 */
package com.galvidex.textfree.beans;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.galvidex.common.app.PingerApplication;
import com.galvidex.common.beans.Bean;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.messaging.Messages;
import com.galvidex.common.messaging.RequestListener;
import com.galvidex.common.net.requests.BinaryDownloadRequest;
import com.galvidex.common.net.requests.Request;
import com.galvidex.common.ui.AsyncImageView;
import com.galvidex.common.util.IOHelper;
import com.galvidex.textfree.net.requests.ThumbLoad;
import com.galvidex.textfree.store.MediaObjectStore;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;

/**
 * Represents media object (image, video, audio).
 */
public class MediaObject implements Bean<MediaObject>, AsyncImageView.ImageProducer, RequestListener, MediaScannerConnection.MediaScannerConnectionClient {
	public static final int TYPE_N_A = -1;
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_AUDIO = 2;
	public static final int TYPE_VIDEO = 3;

	public static final int MAX_THUMB_DIMENSION = 120;

	public static final String TEXTFREE_FOLDER = "Textfree";
	public static final String PREFIX_MEDIA = "media_";
	/**
	 * Hidden temp folder; requestLoad creates it with a .nomedia marker so media scanners skip its
	 * files.
	 */
	public static final String TEMP_DIR = Environment.getExternalStorageDirectory() + "/.textfree_temp";

	private static final String NO_MEDIA = ".nomedia";

	protected static final String EXT_JPG = ".jpg";

	protected static final String EXT_PNG = ".png";

	protected static final String EXT_GIF = ".gif";

	protected static final String EXT_3GP = ".3gp";

	protected static final String EXT_3GPP = ".3gpp";

	protected static final String EXT_AMR = ".amr";

	private long id;
	private long messageId;
	private String url;
	/**
	 * TYPE_N_A means not yet derived; getType fills it in lazily from the URL.
	 */
	private int type = TYPE_N_A;
	private TextMessage message;
	private ThumbLoad reqThumb;
	private BinaryDownloadRequest reqDownload;
	private boolean save;
	private boolean notFound;
	/**
	 * -1 means unknown size; the first loaded thumbnail records its real size and persists it.
	 */
	private int thumbWidth = -1;
	private int thumbHeight = -1;
	/**
	 * Handlers waiting for the next result, guarded by synchronizing on the set itself and emptied
	 * after each notification.
	 */
	private final Set<Handler> handlers = new HashSet<Handler>();
	/**
	 * The runtime may drop the bitmap under memory pressure, so getThumb can return null again
	 * later.
	 */
	private SoftReference<Bitmap> thumb = new SoftReference<Bitmap>(null);
	private MediaScannerConnection mMediaScannerConnection;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getMessageId() {
		return messageId;
	}

	public void setMessageId(long messageId) {
		setMessageId(messageId, false);
	}

	/**
	 * With update true the new id is also written through MediaObjectStore; the one-argument form
	 * only changes the field.
	 */
	public void setMessageId(long messageId, boolean update) {
		this.messageId = messageId;
		if (update) {
			MediaObjectStore.getInstance().add(this, false);
		}
	}

	public TextMessage getMessage() {
		return message;
	}

	public void setMessage(TextMessage message) {
		// Setting the same message again does nothing. Otherwise the object is unlinked from the
		// previous message, then linked to the new one, and messageId follows it or becomes -1
		// when detached.
		if (this.message != message) {
			TextMessage prev = this.message;
			this.message = message;
			if (prev != null) {
				prev.removeMediaObject(this);
			}
			if (message != null) {
				message.addMediaObject(this);
				messageId = message.getId();
			} else {
				messageId = -1;
			}
		}
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Tells if the associated media should be saved by user.
	 */
	public boolean getSave() {
		return save;
	}

	public void setSave(boolean save) {
		this.save = save;
	}

	/**
	 * Tells if the media was not found on the server.
	 */
	public boolean isNotFound() {
		return notFound;
	}

	public void setNotFound(boolean notFound) {
		this.notFound = notFound;
	}

	public int getThumbWidth() {
		return thumbWidth;
	}

	public void setThumbWidth(int thumbWidth) {
		this.thumbWidth = thumbWidth;
	}

	public int getThumbHeight() {
		return thumbHeight;
	}

	public void setThumbHeight(int thumbHeight) {
		this.thumbHeight = thumbHeight;
	}

	public String getTempPath() {
		return TEMP_DIR + File.separator + getFileName();
	}

	public boolean isSavedExternally() {
		File file = new File(getExternalPath());
		return file.exists();
	}

	/**
	 * Does nothing if the public copy exists. A cached file is copied out and scanned; otherwise a
	 * download starts and, since save is now true, onRequestCompleted calls save again when it
	 * finishes, which then takes the copy branch.
	 */
	public void save() throws IOException {
		File ext = new File(getExternalPath());
		if (!ext.exists()) {
			save = true;
			File cache = new File(getCachePath());
			if (cache.exists()) {
				IOHelper.copyFile(cache, ext);
				mMediaScannerConnection = new MediaScannerConnection(PingerApplication.getInstance(), this);
				mMediaScannerConnection.connect();
			} else {
				requestDownload();
			}
			MediaObjectStore.getInstance().update(this, false);
		}
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getType() {
		// url must be set. For example, .amr gives TYPE_AUDIO and .3gpp gives TYPE_VIDEO; an
		// unknown extension stays TYPE_N_A and is checked again on every call.
		if (type == TYPE_N_A) {
			if (url.endsWith(EXT_JPG) || url.endsWith(EXT_PNG) || url.endsWith(EXT_GIF)) {
				type = TYPE_IMAGE;
			} else if (url.endsWith(EXT_3GP) || url.endsWith(EXT_3GPP)) {
				type = TYPE_VIDEO;
			} else if (url.endsWith(EXT_AMR)) {
				type = TYPE_AUDIO;
			}
		}
		return type;
	}

	public Bitmap getThumb() {
		return thumb.get();
	}

	@Override
	public boolean persistent() {
		return true;
	}

	public Request requestDownload() {
		// Repeated calls return the same pending request until onRequestCompleted clears the
		// field.
		if (reqDownload == null) {
			reqDownload = new BinaryDownloadRequest(url, getCachePath());
			reqDownload.submit(this);
		}
		return reqDownload;
	}

	public Request requestLoad() {
		if (reqThumb == null) {
			// The bound scales with screen density: 120 at density 1.0, 240 at 2.0.
			int maxSize = (int) (120 * PingerApplication.getInstance().getResources().getDisplayMetrics().density);
			// Source order: the public copy, then the cached image; other cached media is first
			// copied into the temp folder under its plain file name.
			if (isSavedExternally()) {
				reqThumb = new ThumbLoad(getExternalPath(), getType(), maxSize, maxSize);
			} else if (getType() == TYPE_IMAGE) {
				reqThumb = new ThumbLoad(getCachePath(), getType(), maxSize, maxSize);
			} else {
				try {
					// check the directory for temp
					File tempDirectory = new File(TEMP_DIR);
					if (!tempDirectory.exists()) {
						tempDirectory.mkdir();
						File noMedia = new File(TEMP_DIR + File.separator + NO_MEDIA);
						noMedia.createNewFile();
					}
					IOHelper.copyFile(getCachePath(), getTempPath());
				} catch (IOException e) {
					PingerLogger.getInstance().log(Level.SEVERE, e);
				}
				// load the thumb from the temp copy with a clean name
				reqThumb = new ThumbLoad(getTempPath(), getType(), maxSize, maxSize);
			}
		}
		reqThumb.submit(this);
		return reqThumb;
	}

	@Override
	public void copyFrom(MediaObject item) {
		id = item.id;
		messageId = item.messageId;
		url = item.url;
	}

	@Override
	public Bitmap getImage() {
		return getThumb();
	}

	public String getFileName() {
		// Takes everything after the last '/': a/b/pic.jpg gives pic.jpg, and a URL with no '/' is
		// returned whole.
		final int pos = url.lastIndexOf('/');
		return url.substring(pos + 1);
	}

	public String getExternalPath() {
		// Asking for the path creates the Textfree folder if it is missing; pic.jpg maps to
		// Textfree/media_pic.jpg under external storage.
		File textFreeFolder = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + TEXTFREE_FOLDER);
		if (!textFreeFolder.exists()) {
			textFreeFolder.mkdir();
		}
		String path = textFreeFolder.getPath() + File.separator + PREFIX_MEDIA + getFileName();
		return path;
	}

	public String getCachePath() {
		return PingerApplication.getInstance().getCacheDir().getPath() + File.separator + PREFIX_MEDIA + getFileName();
	}

	public boolean inCache() {
		File file = new File(getCachePath());
		return file.exists();
	}

	public String getValidPath() {
		// A null result means there is no local file, which request() treats as the cue to
		// download.
		if (isSavedExternally()) {
			return getExternalPath();
		} else if (inCache()) {
			return getCachePath();
		} else {
			return null;
		}
	}

	@Override
	public Request request() {
		if (getValidPath() == null) {
			return requestDownload();
		} else {
			return requestLoad();
		}
	}

	@Override
	public void addHandler(Handler handler) {
		synchronized (handlers) {
			handlers.add(handler);
		}
	}

	@Override
	public void removeHandler(Handler handler) {
		synchronized (handlers) {
			handlers.remove(handler);
		}
	}

	@Override
	public boolean isAvailable() {
		// True while a local file exists or the server has not reported the media missing.
		return getValidPath() != null || !notFound;
	}

	@Override
	public int getWidth() {
		return thumbWidth;
	}

	@Override
	public int getHeight() {
		return thumbHeight;
	}

	public boolean clear() {
		// Deletes the cache and temp copies but keeps the public one; true if either delete
		// succeeded.
		boolean res = false;
		File cachedFile = new File(getCachePath());
		res |= cachedFile.delete();
		cachedFile = new File(getTempPath());
		res |= cachedFile.delete();
		return res;
	}

	@Override
	public void onRequestCompleted(Request req, Message msg) {
		boolean notifyHandlers = false;
		// Clearing the request field lets a later call retry; arg1 -4 with arg2 404 also marks the
		// media not found and persists that.
		if (Messages.isError(msg)) {
			switch (msg.what) {
				case 1026:
					reqDownload = null;
					if (msg.arg1 == -4 && msg.arg2 == 404) {
						notFound = true;
						MediaObjectStore.getInstance().update(this, false);
					}
					break;
				case 2026:
					reqThumb = null;
					break;
			}
			notifyHandlers = true;
		} else {
			switch (msg.what) {
				// No notification here; handlers wait for the thumbnail load started below, which
				// runs after the optional copy to the public folder.
				case 1026:
					reqDownload = null;
					try {
						if (save) {
							save();
						}
					} catch (IOException e) {
						PingerLogger.getInstance().log(Level.SEVERE, e);
					}
					requestLoad();
					break;
				case 2026:
					reqThumb = null;
					notifyHandlers = true;
					if (msg.obj != null) {
						Bitmap img = (Bitmap) msg.obj;
						// The size is stored only once, so the persisted size stays that of the
						// first thumbnail.
						if (thumbWidth == -1 || thumbHeight == -1) {
							thumbWidth = img.getWidth();
							thumbHeight = img.getHeight();
							MediaObjectStore.getInstance().update(this, false);
						}
						thumb = new SoftReference<Bitmap>(img);
					}
					break;
			}
		}
		// Each handler gets a 1030 message with the thumbnail, or with the original obj and args
		// when none is held; clearing the set means a handler must register again for later
		// results.
		if (notifyHandlers) {
			synchronized (handlers) {
				for (Handler h : handlers) {
					Message out = h.obtainMessage();
					out.what = 1030;
					out.obj = getThumb();
					if (out.obj == null) {
						out.obj = msg.obj;
						out.arg1 = msg.arg1;
						out.arg2 = msg.arg2;
					}
					h.sendMessage(out);
				}
				handlers.clear();
			}
		}
	}

	@Override
	public void onMediaScannerConnected() {
		// Runs after connect() in save(); onScanCompleted then closes the connection.
		mMediaScannerConnection.scanFile(getExternalPath(), "*/*");
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		mMediaScannerConnection.disconnect();
	}
}
