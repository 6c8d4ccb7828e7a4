/*
 * Uploads the audio for a voicemail greeting by HTTPS POST to the uploadMedia path, under code
 * 2190 and authorisation level 4. The id, label and position go into query parameters at
 * construction. prepareConnection then streams the audio file as a WAV body, taking the file path
 * from getGreetingId. No JSON body is sent and the response is ignored.
 */
package app.voice.request;

import android.os.Message;
import android.text.TextUtils;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.BaseUrlRequest;
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector;
import com.galvidex.textfree.call.beans.Greeting;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class VoicemailGreetingUploadRequest extends BaseUrlRequest {
    
    private Greeting greeting;

    public VoicemailGreetingUploadRequest(Greeting greeting) {
        super(2190, "/1.0/voice/voicemail/greeting2/uploadMedia");

        // greetingId is added only when the id is non-empty. Label and position are always sent,
        // with position as text, so 2 becomes "2".
        if (!TextUtils.isEmpty(greeting.getId())) {
            addQueryParam("greetingId", greeting.getId());
        }

        addQueryParam("label", greeting.getLabel());
        addQueryParam("position", greeting.getPosition() + "");
        this.greeting = greeting;
    }

    @Override
    protected JSONObject getJsonBody() throws JSONException {
        return null;
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected void handleResponse(JSONObject jsonObject, Message message) throws JSONException, HandleException {
    }

    @Override
    protected int getAuthorisationLevel() {
        return 4;
    }

    @Override
    protected String getScheme() {
        return "https";
    }

    @Override
    public void prepareConnection(HttpConnector httpConnector) throws Exception {
        httpConnector.addHeader("x-rest-method", getMethod());
        httpConnector.addHeader("Content-Type", "audio/x-wav");
        httpConnector.addHeader("Content-Encoding", "binary");
        if (!TextUtils.isEmpty(greeting.getGreetingId())) {
            File greetingFileData = new File(greeting.getGreetingId());
            // When the path is empty or the file does not exist, the headers are still set but no
            // body stream is attached.
            if (greetingFileData.exists()) {
                httpConnector.setStreamBody(new FileInputStream(greetingFileData), greetingFileData.length());
            }
        }
    }
}
