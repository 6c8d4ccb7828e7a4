/*
 * Attaches a progress callback to a FileDownloadRequest that is built with a fixed tag. The
 * listener comes from the BinaryDownloadParam at construction. After the base class prepares the
 * connection, every progress report from the connector goes to that listener, followed by
 * onComplete when the connector reports the transfer finished.
 */
package media.upload;

import com.galvidex.common.net.requests.FileDownloadRequest;
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector;
import com.galvidex.textfree.call.util.ProgressListener;
import com.galvidex.utilities.stream.StreamUtils;

import params.BinaryDownloadParam;

public class ProgressUploadRequest extends FileDownloadRequest {

    private ProgressListener progressListener;

    public ProgressUploadRequest(BinaryDownloadParam param, StreamUtils streamUtils) {
        super(param, 2206, streamUtils);
        // May be null; each callback checks it, so a missing listener just drops progress events.
        this.progressListener = param.getOnTransferDataListener();
    }

    @Override
    public void prepareConnection(HttpConnector connector) throws Exception {
        // The base setup runs first, and the progress callback is attached to the connector once
        // it is configured.
        super.prepareConnection(connector);
        connector.setProgressListener(getProgressCallback());
    }

    protected com.galvidex.pingerrestrequest.request.connectors.ProgressListener getProgressCallback() {

        // Adapts the connector's own ProgressListener type to this class's listener by forwarding
        // to onProgress.
        return (partProgress, total, finish) -> onProgress(partProgress, total, finish);
    }

    /**
     * Every update is forwarded. onComplete fires when finish is set.
     */
    private void onProgress(long partProgress, long total, boolean finish) {
        if (progressListener != null) {
            progressListener.onProgressUpdate(partProgress, total);
        }

        // The final progress update is delivered before onComplete, so listeners see the last
        // counts first.
        if (finish) {
            if (progressListener != null) {
                progressListener.onComplete();
            }
        }
    }
}
