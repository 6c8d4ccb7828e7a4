package app.media.decoder;

import tv.melsadex.android.exoplayer2.decoder.DecoderException;

/**
 * A decoder.
 *
 * @param  <I> The type of buffer to queue as inputs to the decoder.
 * @param  <O> The type of buffer that will be output by the decoder.
 * @param  <E> The type of decoder exception.
 */
public interface Decoder<I, O, E extends DecoderException> {

    /**
     * Dequeues the next input buffer to be filled, if one is available.
     *
     * @return The next input buffer, or {@code null} if no input buffer is available.
     * @throws E If the decoder has failed.
     */
    I dequeueInputBuffer() throws E;

    /**
     * Enqueues an input buffer to be decoded.
     *
     * @param inputBuffer The buffer to queue.
     * @throws E If the decoder has failed.
     */
    void queueInputBuffer(I inputBuffer) throws E;

    /**
     * Dequeues the next output buffer, if one is available.
     *
     * @return The next output buffer, or {@code null} if no output buffer is available.
     * @throws E If the decoder has failed.
     */
    O dequeueOutputBuffer() throws E;

    /**
     * Resets the decoder. The caller must not use previously dequeued input buffers after calling
     * this method.
     */
    void flush();

    /**
     * Releases the decoder.
     */
    void release();
}
