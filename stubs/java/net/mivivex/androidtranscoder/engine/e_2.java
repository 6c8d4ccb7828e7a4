// Stand-in for the engine of the video transcoder library (net.mivivex.androidtranscoder.engine; the app's build
// shortens its names: e_2 is the engine, b_2 the input it reads, c_2 its progress callback), which no package
// registry serves. Written from the app's callers: the engine is not available here, so both ways of
// transcoding (n for HD input, l for the rest) fail, and the caller reports the failure to its listener.
package net.mivivex.androidtranscoder.engine;

import java.io.FileDescriptor;

import format.MediaFormatStrategy;
import kotlinx.coroutines.CoroutineScope;

/** Transcodes the video of one input into one output file. */
public class e_2 {

    /** Gives the descriptor of the input to read. */
    public interface b_2 {
        FileDescriptor a();
    }

    /** Hears the progress of a transcoding, from 0 to 1. */
    public interface c_2 {
        void a(double progress);
    }

    private CoroutineScope coroutineScope;
    private c_2 progressCallback;

    public e_2() {
    }

    /** Sets the scope whose cancelling stops the transcoding. */
    public void f(CoroutineScope coroutineScope) {
        this.coroutineScope = coroutineScope;
    }

    /** Sets the callback that hears the progress. */
    public void e(c_2 progressCallback) {
        this.progressCallback = progressCallback;
    }

    /** Transcodes an HD input. */
    public void n(b_2 input, String outPath, MediaFormatStrategy formatStrategy) {
        throw new UnsupportedOperationException("The transcoder engine is not in this build.");
    }

    /** Transcodes an input that is not HD. */
    public void l(b_2 input, String outPath, MediaFormatStrategy formatStrategy) {
        throw new UnsupportedOperationException("The transcoder engine is not in this build.");
    }
}
