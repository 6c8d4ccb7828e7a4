/*
 * Completion callback for one tracking request, told whether the request succeeded.
 */
package video.tracking;

public interface ResponseCallback {
    void onComplete(boolean isSucceeded);
}
