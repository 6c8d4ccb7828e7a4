package app.media.decoder;

/** A buffer for decoded media data. */

public abstract class DecoderOutputBuffer extends DecoderBuffer {

    /** Listener for buffer owner events. */

    public interface Owner<S extends DecoderOutputBuffer> {

        /**
         * Called to hand the buffer back to its owner.
         *
         * @param outputBuffer The output buffer.
         */
        void releaseOutputBuffer(S outputBuffer);
    }

    /**
     * The presentation time of the output buffer in microseconds.
     */
    public long timeUs;

    /**
     * The number of output buffers skipped before this one.
     */
    public int skippedOutputBufferCount;


    public abstract void release();
}
