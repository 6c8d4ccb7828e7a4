package app.media.decoder;

import java.util.ArrayDeque;

import tv.melsadex.android.exoplayer2.decoder.DecoderException;
import tv.melsadex.android.exoplayer2.decoder.DecoderInputBuffer;
import tv.melsadex.android.exoplayer2.util.Assertions;

@SuppressWarnings("UngroupedOverloads")
public abstract class SimpleDecoder<I extends DecoderInputBuffer, O extends DecoderOutputBuffer,
        E extends DecoderException> implements Decoder<I, O, E> {

    private final I[] availableInputBuffers;
    private final O[] availableOutputBuffers;
    private final Thread decodeThread;

    private final ArrayDeque<I> queuedInputBuffers;
    private final ArrayDeque<O> queuedOutputBuffers;
    private final Object lock = new Object();

    private int availableInputBufferCount;
    private int availableOutputBufferCount;
    private I inputBuffer;
    private boolean flushed;
    private boolean released;
    private E exception;
    private int skippedOutputBuffers;

    /**
     * @param inputBuffers An array of nulls that will be used to store references to input buffers.
     * @param outputBuffers An array of nulls that will be used to store references to output buffers.
     */
    protected SimpleDecoder(I[] inputBuffers, O[] outputBuffers) {
        queuedInputBuffers = new ArrayDeque<>();
        queuedOutputBuffers = new ArrayDeque<>();
        availableInputBuffers = inputBuffers;
        availableInputBufferCount = inputBuffers.length;
        for (int i = 0; i < availableInputBufferCount; i++) {
            availableInputBuffers[i] = createInputBuffer();
        }
        availableOutputBuffers = outputBuffers;
        availableOutputBufferCount = outputBuffers.length;
        for (int i = 0; i < availableOutputBufferCount; i++) {
            availableOutputBuffers[i] = createOutputBuffer();
        }
        decodeThread = new Thread("ExoPlayer:SimpleDecoder") {
            @Override
            public void run() {
                SimpleDecoder.this.run();
            }
        };
        decodeThread.start();
    }

    @Override
    public final I dequeueInputBuffer() throws E {
        synchronized (lock) {
            maybeThrowException();
            Assertions.checkState(inputBuffer == null);
            inputBuffer = availableInputBufferCount == 0 ? null : availableInputBuffers[--availableInputBufferCount];
            return inputBuffer;
        }
    }

    @Override
    public final void queueInputBuffer(I inputBuffer) throws E {
        synchronized (lock) {
            maybeThrowException();
            Assertions.checkArgument(inputBuffer == this.inputBuffer);
            queuedInputBuffers.addLast(inputBuffer);
            maybeNotifyDecodeLoop();
            this.inputBuffer = null;
        }
    }

    @Override
    public final O dequeueOutputBuffer() throws E {
        synchronized (lock) {
            maybeThrowException();
            if (queuedOutputBuffers.isEmpty()) {
                return null;
            }
            return queuedOutputBuffers.removeFirst();
        }
    }

    @Override
    public final void flush() {
        synchronized (lock) {
            flushed = true;
            skippedOutputBuffers = 0;
            if (inputBuffer != null) {
                recycleInputBuffer(inputBuffer);
                inputBuffer = null;
            }
            while (!queuedInputBuffers.isEmpty()) {
                recycleInputBuffer(queuedInputBuffers.removeFirst());
            }
            while (!queuedOutputBuffers.isEmpty()) {
                queuedOutputBuffers.removeFirst().release();
            }
        }
    }

    @Override
    public void release() {
        synchronized (lock) {
            released = true;
            lock.notify();
        }
        try {
            decodeThread.join();
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Sets the initial buffer size for all available decoder input buffers. Requires that all
     * input buffers are available.
     *
     * @param size The initial buffer size in bytes.
     */
    protected final void setInitialInputBufferSize(int size) {
        Assertions.checkState(availableInputBufferCount == availableInputBuffers.length);
        for (I inputBuffer : availableInputBuffers) {
            inputBuffer.q(size);
        }
    }

    /**
     * Creates a new input buffer.
     */
    protected abstract I createInputBuffer();

    /**
     * Creates a new output buffer.
     */
    protected abstract O createOutputBuffer();

    /**
     * Creates a new exception. The method is called on the decoder thread.
     *
     * @param error The unexpected decoding error.
     * @return The exception.
     */
    protected abstract E createUnexpectedException(Throwable error);

    @SuppressWarnings("WaitNotInLoop")
    private void run() {
        try {
            while (decodeNextBuffer()) {
                // Do nothing.
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Called by the decoder thread to decode the next buffer.
     *
     * @return Whether a buffer was decoded. Returns false if the thread should exit.
     * @throws InterruptedException If interrupted while waiting to decode the next buffer.
     */
    private boolean decodeNextBuffer() throws InterruptedException {
        I inputBuffer;
        O outputBuffer;
        boolean resetDecoder;
        synchronized (lock) {
            while (!released && !canDecodeBuffer()) {
                lock.wait();
            }
            if (released) {
                return false;
            }
            inputBuffer = queuedInputBuffers.removeFirst();
            outputBuffer = availableOutputBuffers[--availableOutputBufferCount];
            resetDecoder = flushed;
            flushed = false;
        }

        if (inputBuffer.m()) {
            outputBuffer.addFlag(4);
        } else {
            if (inputBuffer.l()) {
                outputBuffer.addFlag(Integer.MIN_VALUE);
            }

            E exception = null;
            try {
                exception = decode(inputBuffer, outputBuffer, resetDecoder);
            } catch (RuntimeException e) {
                // Unexpected errors are reported as decoding failures.
                exception = createUnexpectedException(e);
            } catch (OutOfMemoryError e) {
                exception = createUnexpectedException(e);
            }

            if (exception != null) {
                // Publish the exception under the lock so that other threads see it.
                synchronized (lock) {
                    this.exception = exception;
                }
                return false;
            }
        }

        synchronized (lock) {
            if (flushed) {
                outputBuffer.release();
            } else if (outputBuffer.isDecodeOnly()) {
                skippedOutputBuffers++;
                outputBuffer.release();
            } else {
                outputBuffer.skippedOutputBufferCount = skippedOutputBuffers;
                skippedOutputBuffers = 0;
                queuedOutputBuffers.addLast(outputBuffer);
            }
            recycleInputBuffer(inputBuffer);
        }
        return true;
    }

    // Internal methods.

    private boolean canDecodeBuffer() {
        return !queuedInputBuffers.isEmpty() && availableOutputBufferCount > 0;
    }

    /**
     * Decodes the {@code inputBuffer} and stores any decoded output in {@code outputBuffer}.
     *
     * @param inputBuffer  The buffer to decode.
     * @param outputBuffer The output buffer to store decoded data.
     * @param reset        Whether the decoder must be reset before decoding.
     * @return A decoder exception if decoding failed, or null if decoding was successful.
     */
    protected abstract E decode(I inputBuffer, O outputBuffer, boolean reset);

    private void maybeNotifyDecodeLoop() {
        if (canDecodeBuffer()) {
            lock.notify();
        }
    }

    private void maybeThrowException() throws E {
        if (exception != null) {
            throw exception;
        }
    }

    private void recycleInputBuffer(I inputBuffer) {
        inputBuffer.f();
        availableInputBuffers[availableInputBufferCount++] = inputBuffer;
    }

    protected void releaseOutputBuffer(O outputBuffer) {
        synchronized (lock) {
            recycleOutputBuffer(outputBuffer);
            maybeNotifyDecodeLoop();
        }
    }

    private void recycleOutputBuffer(O outputBuffer) {
        outputBuffer.clear();
        availableOutputBuffers[availableOutputBufferCount++] = outputBuffer;
    }
}
