package tv.melsadex.exoplayer.util;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.IOException;

import common.ManifestErrorTask;
import common.ManifestLoadable;
import common.ManifestLoadedTask;

import tv.melsadex.exoplayer.upstream.Loader;

/**
 * Fetches a manifest and notifies a listener of the outcome.
 */
public class ManifestFetcher<T> implements Loader.Callback
{

	/**
	 * An interface for listening to manifest events.
	 */
	public interface ManifestListener
	{
		/**
		 * Invoked if a manifest has been successfully loaded.
		 */

		void onManifestLoaded();

		/**
		 * Invoked if a manifest failed to be loaded.
		 *
		 * @param e
		 *            The cause of the failure.
		 */

		void onManifestError(IOException e);

	}

	private int                     errorCount;
	private ManifestIOException     lastError;
	private ManifestLoadable<T>     parser;
	private ManifestListener        listener;
	private long                    loadStartTime;
	private Handler                 handler;
	private long                    lastErrorTime;
	private volatile long           manifestLoadStartTime;
	private volatile long           manifestLoadCompleteTime;
	private volatile T              manifest;
	volatile String                 manifestUrl;


	public static ManifestListener getListener(final ManifestFetcher manifestFetcher)
	{
		return manifestFetcher.listener;
	}

	// Loader.Callback implementation.

	@Override public void onLoadCompleted(final Loader.Loadable loadable)
	{
		// Only results from the current parser count; callbacks for any other loadable are
		// ignored.
		if (parser != loadable) return;

		manifest = parser.getResult();
		// Pairs the start time of the load that produced this manifest with its completion time
		// below.
		manifestLoadStartTime = loadStartTime;
		manifestLoadCompleteTime = SystemClock.elapsedRealtime();
		// A successful load clears the error state, so errorCount counts consecutive failures
		// only.
		errorCount = 0;
		lastError = null;
		if (manifest instanceof BaseUrlSource)
		{
			final String manifestBaseUrl = ((BaseUrlSource) manifest).getBaseUrl();
			// A null or empty base url keeps the previous manifestUrl.
			if (!TextUtils.isEmpty(manifestBaseUrl))
			{
				manifestUrl = manifestBaseUrl;
			}
		}
		notifyManifestLoaded();
	}

	@Override public void onLoadCanceled(final Loader.Loadable loadable)
	{
	}

	@Override public void onLoadError(final Loader.Loadable loadable, final IOException iOException)
	{
		// Same guard as onLoadCompleted: failures of stale loadables leave the error state
		// untouched.
		if (parser != loadable) return;

		errorCount++;
		lastErrorTime = SystemClock.elapsedRealtime();
		lastError = new ManifestIOException(iOException);
		notifyManifestError(lastError);

	}


	private void notifyManifestLoaded()
	{
		// The listener is called on the handler's thread; with no handler or no listener nothing
		// is posted.
		if (handler != null && listener != null) handler.post(new ManifestLoadedTask(this));
	}


	private void notifyManifestError(final IOException e)
	{
		if (handler != null && listener != null) handler.post(new ManifestErrorTask(this, e));
	}

	public interface BaseUrlSource
	{

		/**
		 * Returns the base url of the source. Can be <code>null</code>.
		 *
		 * @return The base url.
		 */
		String getBaseUrl();

	}

	public static final class ManifestIOException extends IOException
	{

		public ManifestIOException(final Throwable cause)
		{
			super(cause);
		}

	}

}
