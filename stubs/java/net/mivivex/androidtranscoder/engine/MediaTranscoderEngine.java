// Stand-in for the engine of the video transcoder library (net.mivivex.androidtranscoder.engine:
// MediaTranscoderEngine, the input provider it reads and its progress callback), which no package
// registry serves. Written from the app's callers: the engine is not available here, so both ways of
// transcoding (transcodeHdVideo for HD input, transcodeVideo for the rest) fail, and the caller
// reports the failure to its listener.
package net.mivivex.androidtranscoder.engine;

import java.io.FileDescriptor;

import format.MediaFormatStrategy;
import kotlinx.coroutines.CoroutineScope;

/** Transcodes the video of one input into one output file. */
public class MediaTranscoderEngine {

    /** Gives the descriptor of the input to read. */
    public interface FileDescriptorProvider {
        FileDescriptor getFileDescriptor();
    }

    /** Hears the progress of a transcoding, from 0 to 1. */
    public interface ProgressCallback {
        void onProgress(double progress);
    }

    private CoroutineScope coroutineScope;
    private ProgressCallback progressCallback;

    public MediaTranscoderEngine() {
    }

    /** Sets the scope whose cancelling stops the transcoding. */
    public void setCoroutineScope(CoroutineScope coroutineScope) {
        this.coroutineScope = coroutineScope;
    }

    /** Sets the callback that hears the progress. */
    public void setProgressCallback(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    /** Transcodes an HD input. */
    public void transcodeHdVideo(FileDescriptorProvider input, String outPath, MediaFormatStrategy formatStrategy) {
        throw new UnsupportedOperationException("The transcoder engine is not in this build.");
    }

    /** Transcodes an input that is not HD. */
    public void transcodeVideo(FileDescriptorProvider input, String outPath, MediaFormatStrategy formatStrategy) {
        throw new UnsupportedOperationException("The transcoder engine is not in this build.");
    }
}
