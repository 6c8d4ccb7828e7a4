/*
 * Dials a post-answer string one segment at a time. A digit segment is sent as DTMF, and a comma
 * segment becomes a delay. After each delay a fresh dialer that shares the same iterator is
 * scheduled on ScheduledTaskRunner. The iterator is advanced in place, so each scheduled dialer
 * continues where the previous one stopped. Any exception is logged and ends the sequence.
 */
package com.galvidex.voice.system;

import com.galvidex.voice.DTMFPlayer;
import com.galvidex.voice.DTMFTone;
import com.galvidex.voice.client.PTAPILoggerDecorator;
import com.galvidex.voice.client.PTAPIServiceLogger;
import com.galvidex.voice.exceptions.InvalidDTMFToneException;
import com.galvidex.voice.exceptions.PostStringIteratorAtEndException;
import com.galvidex.voice.exceptions.SendDTMFException;

import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

/**
 * This class executes a post answer string over the given interface.
 */
public final class PostAnswerStringDialer implements Runnable {
	/**
	 * Each comma adds two seconds, so ",,," waits 6000 ms.
	 */
	private static final int DELAY_PER_COMMA_MSECS = 2000;
	private final PostAnswerStringIterator mIterator;
	private final DTMFPlayer mDtmfPlayer;
	private final ScheduledTaskRunner mScheduledTaskRunner;
	private final PTAPILoggerDecorator mLogger = new PTAPILoggerDecorator(PTAPIServiceLogger
			.get(), PostAnswerStringDialer.class.getSimpleName() + " : ");

	public PostAnswerStringDialer(final PostAnswerStringIterator iterator,
			final DTMFPlayer dtmfPlayer,
			final ScheduledTaskRunner scheduledTaskRunner) {
		mIterator = iterator;
		mDtmfPlayer = dtmfPlayer;
		mScheduledTaskRunner = scheduledTaskRunner;
	}

	/**
	 * The count is read before next() because next() removes the whole comma run; trailing commas
	 * with nothing after them schedule nothing.
	 */
	private void executePause() throws PostStringIteratorAtEndException {

		// We are about to pause.  Compute the amount of delay, pass along the
		// iterator and then schedule stuff.
		final int pauseTimeMs = mIterator.getPauseCount() * DELAY_PER_COMMA_MSECS;
		mIterator.next();
		if (!mIterator.atEnd()) {
			//Schedule the runnable to continue after the appropriate pause.
			mScheduledTaskRunner.schedule(
					new PostAnswerStringDialer(
							mIterator, mDtmfPlayer, mScheduledTaskRunner),
							pauseTimeMs,
							TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * Bytes that isValidDTMF rejects are dropped, not reported; the whole segment goes to the
	 * player in one call.
	 */
	private void executePlayDTMF() throws
	InvalidDTMFToneException,
	SendDTMFException,
	PostStringIteratorAtEndException {
		final String DTMFString = mIterator.getDTMFSequence();
		final Vector<DTMFTone> toneVector = new Vector<DTMFTone>();
		byte[] stringBytes = DTMFString.getBytes();
		for (final byte stringByte : stringBytes) {
			if (DTMFTone.isValidDTMF(stringByte)) {
				toneVector.add(DTMFTone.fromByte(stringByte));
			}
		}
		mDtmfPlayer.sendDTMF(toneVector);

		// Anything left after a digit segment starts with a comma, so the pause is handled at once
		// instead of in a new run.
		mIterator.next();
		if (!mIterator.atEnd()) {
			executePause();
		}
	}
	@Override
	public void run() {
		// An exhausted iterator makes run a no-op, so a scheduled dialer with nothing left does
		// nothing.
		try {
			if (!mIterator.atEnd()) {
				if (!mIterator.isPause()) {
					executePlayDTMF();
				} else {
					executePause();
				}
			}
		}
		catch (final Exception exception)
		{
			// The at-end exception from next() is caught here too, stopping dialing quietly.
			mLogger.log(Level.FINEST, "PostAnswerStringDialer : failed dialing post answer string", exception);
		}

	}
}
