/*
 * Callback that receives a request when it succeeds or when it fails.
 */
package app.rest.listener;

import com.galvidex.pingerrestrequest.request.BaseRequest;

public interface RequestCallback {
    void onResponse(BaseRequest request);

    void onError(BaseRequest request);
}
