/*
 * Decoded output buffer with public sample fields. Release frees nothing itself; it passes this
 * buffer back to the owner given at construction.
 */
package app.media.decoder;

import java.nio.ByteBuffer;

public class SampleOutputBuffer extends DecoderOutputBuffer {


    /** Owner that takes the buffer back on release. */
    private final Owner<SampleOutputBuffer> owner;



    public int sampleCount;
    public int sampleSize;
    public ByteBuffer[] data;
    public int[] sizes;

    public int payloadSize;


    public SampleOutputBuffer(Owner<SampleOutputBuffer> owner) {
        this.owner = owner;
    }

    @Override
    public void release() {
        owner.releaseOutputBuffer(this);
    }
}
