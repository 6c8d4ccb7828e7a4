/*
 * Base for subtitle decoders that pool 10 input buffers and 2 output buffers and decode queued
 * input in time order against a playback position. A caller takes one input buffer with
 * dequeueInputBuffer, fills it and hands it back with queueInputBuffer. After setPositionUs,
 * dequeueDecodedBuffer decodes every buffer that is due at that position. A subclass decodes
 * through decodeInputBuffer and reports through hasSubtitle and createSubtitle when a new subtitle
 * is ready. Output buffers return to the pool when they are released.
 */
package subtitle;

import com.google.android.exoplayer2.text.SubtitleDecoderException;

import decoder.OutputBuffer;

import tv.melsadex.android.exoplayer2.util.Assertions;
import helpers.Util;

import java.util.ArrayDeque;
import java.util.PriorityQueue;

import text.Subtitle;
import text.SubtitleDecoder;
import text.SubtitleInputBuffer;
import text.SubtitleOutputBuffer;

abstract class AbstractSubtitleDecoder implements SubtitleDecoder {
    /**
     * The buffer handed out but not yet queued; null when none is out.
     */
    private InputBuffer currentInputBuffer;
    /**
     * Breaks ties between buffers with the same time so they keep their queue order; flush resets
     * it to 0.
     */
    private long nextSequenceNumber;
    private long positionUs;
    private final ArrayDeque<InputBuffer> availableInputBuffers = new ArrayDeque<>();
    private final ArrayDeque<SubtitleOutputBuffer> availableOutputBuffers = new ArrayDeque<>();
    /**
     * Ordered by InputBuffer.compareTo, so peek always gives the earliest buffer.
     */
    private final PriorityQueue<InputBuffer> queuedInputBuffers = new PriorityQueue<>();

    public AbstractSubtitleDecoder() {
        for (int i = 0; i < 10; i++) {
            this.availableInputBuffers.add(new InputBuffer());
        }
        for (int i = 0; i < 2; i++) {
            this.availableOutputBuffers.add(new ReleasableOutputBuffer(new OutputBuffer.Owner<ReleasableOutputBuffer>() {
                @Override
                public final void recycle(ReleasableOutputBuffer outputBuffer) {
                    // Releasing an output buffer comes back here to clear it and return it to the
                    // pool.
                    AbstractSubtitleDecoder.this.releaseOutputBuffer(outputBuffer);
                }
            }));
        }
    }

    private void releaseInputBuffer(InputBuffer inputBuffer) {
        inputBuffer.clear();
        this.availableInputBuffers.add(inputBuffer);
    }

    protected abstract Subtitle createSubtitle();

    protected abstract void decodeInputBuffer(SubtitleInputBuffer inputBuffer);

    protected final SubtitleOutputBuffer dequeueOutputBuffer() {
        return this.availableOutputBuffers.pollFirst();
    }

    protected final long getPositionUs() {
        return this.positionUs;
    }

    protected abstract boolean hasSubtitle();

    @Override
    public void setPositionUs(long positionUs) {
        this.positionUs = positionUs;
    }

    @Override
    public SubtitleOutputBuffer dequeueDecodedBuffer() throws SubtitleDecoderException {
        // A free output buffer must exist before any decoding, so each pollFirst below finds one.
        if (this.availableOutputBuffers.isEmpty()) {
            return null;
        }
        // Decode every queued buffer whose time has been reached.
        while (!this.queuedInputBuffers.isEmpty() && Util.castNonNull(this.queuedInputBuffers.peek()).timeUs <= this.positionUs) {
            InputBuffer inputBuffer = Util.castNonNull(this.queuedInputBuffers.poll());
            if (inputBuffer.isEndOfStream()) {
                SubtitleOutputBuffer outputBuffer = Util.castNonNull(this.availableOutputBuffers.pollFirst());
                // An end-of-stream input yields an output buffer with no content and flag 4 added,
                // and decoding stops there.
                outputBuffer.addFlag(4);
                releaseInputBuffer(inputBuffer);
                return outputBuffer;
            }
            decodeInputBuffer(inputBuffer);
            // When no subtitle is ready, the input is recycled and the loop moves on to the next
            // due buffer.
            if (hasSubtitle()) {
                Subtitle subtitle = createSubtitle();
                SubtitleOutputBuffer outputBuffer = Util.castNonNull(this.availableOutputBuffers.pollFirst());
                outputBuffer.setContent(inputBuffer.timeUs, subtitle, Long.MAX_VALUE);
                releaseInputBuffer(inputBuffer);
                return outputBuffer;
            }
            releaseInputBuffer(inputBuffer);
        }
        // Null when nothing is due or no due buffer produced a subtitle.
        return null;
    }

    @Override
    public void queueInputBuffer(SubtitleInputBuffer buffer) throws SubtitleDecoderException {
        // Only the buffer last handed out may be queued; any other buffer fails checkArgument.
        Assertions.checkArgument(buffer == this.currentInputBuffer);
        InputBuffer inputBuffer = (InputBuffer) buffer;
        // Decode-only buffers go straight back to the pool without being decoded.
        if (inputBuffer.isDecodeOnly()) {
            releaseInputBuffer(inputBuffer);
        } else {
            long sequenceNumber = this.nextSequenceNumber;
            this.nextSequenceNumber = 1 + sequenceNumber;
            inputBuffer.sequenceNumber = sequenceNumber;
            this.queuedInputBuffers.add(inputBuffer);
        }
        this.currentInputBuffer = null;
    }

    @Override
    public SubtitleInputBuffer dequeueInputBuffer() throws SubtitleDecoderException {
        // Dequeuing again before queueing the buffer already out fails checkState; the method
        // returns null while all 10 buffers are queued.
        Assertions.checkState(this.currentInputBuffer == null);
        if (this.availableInputBuffers.isEmpty()) {
            return null;
        }
        InputBuffer inputBuffer = this.availableInputBuffers.pollFirst();
        this.currentInputBuffer = inputBuffer;
        return inputBuffer;
    }

    @Override
    public void flush() {
        // All queued and outstanding input returns to the pool, while output buffers already
        // handed out stay with their holders.
        this.nextSequenceNumber = 0L;
        this.positionUs = 0L;
        while (!this.queuedInputBuffers.isEmpty()) {
            releaseInputBuffer(Util.castNonNull(this.queuedInputBuffers.poll()));
        }
        InputBuffer inputBuffer = this.currentInputBuffer;
        if (inputBuffer != null) {
            releaseInputBuffer(inputBuffer);
            this.currentInputBuffer = null;
        }
    }

    @Override
    public void release() {
    }

    protected void releaseOutputBuffer(SubtitleOutputBuffer outputBuffer) {
        outputBuffer.clear();
        this.availableOutputBuffers.add(outputBuffer);
    }

    private static final class InputBuffer extends SubtitleInputBuffer implements Comparable<InputBuffer> {
        private long sequenceNumber;

        private InputBuffer() {
        }

        // End-of-stream buffers sort last; others by time, then by queue order.
        @Override
        public int compareTo(InputBuffer inputBuffer) {
            if (isEndOfStream() != inputBuffer.isEndOfStream()) {
                return isEndOfStream() ? 1 : -1;
            }
            long difference = this.timeUs - inputBuffer.timeUs;
            if (difference == 0) {
                difference = this.sequenceNumber - inputBuffer.sequenceNumber;
                if (difference == 0) {
                    return 0;
                }
            }
            // The long difference is mapped to 1 or -1 rather than cast to int, which could
            // overflow. Example: times 2000 and 1000 give 1.
            return difference > 0 ? 1 : -1;
        }
    }

    private static final class ReleasableOutputBuffer extends SubtitleOutputBuffer {
        private OutputBuffer.Owner<ReleasableOutputBuffer> releaseCallback;

        public ReleasableOutputBuffer(OutputBuffer.Owner<ReleasableOutputBuffer> releaseCallback) {
            this.releaseCallback = releaseCallback;
        }

        @Override
        public final void release() {
            // Goes through the owner callback so that the decoder, not the buffer, puts it back in
            // the pool.
            this.releaseCallback.recycle(this);
        }
    }
}
