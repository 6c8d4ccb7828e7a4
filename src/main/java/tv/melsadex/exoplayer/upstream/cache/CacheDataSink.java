/*
 * Holds only a nested exception that wraps another IOException as its cause.
 */
package tv.melsadex.exoplayer.upstream.cache;

import java.io.IOException;

public final class CacheDataSink
{
	public static class CacheDataSinkException extends IOException
	{
		public CacheDataSinkException(final IOException iOException)
		{
			super(iOException);
		}
	}

}
