package com.galvidex.voice.pjsua.network.client;

import android.util.Log;

import com.galvidex.voice.pjsua.network.NetworkProbeMessage;
import com.galvidex.voice.pjsua.network.Transport;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * HTTPTestClient is a POST method client, which sends HTTP POST request with
 * message as parameter and stores the response received from the HTTP server in the transport.
 */
public class HTTPTestClient implements NetworkTestClient {
    private static final String TAG = "HTTPTestClient";
    private static final String CONTENT_TYPE_JSON = "application/json";
    private static final String CLIENT_TYPE = "HTTP";
    private static final int STATUS_CODE_OK = 200;
    private final NetworkProbeMessage mMessage;
    private Transport mTransport;
    private DefaultHttpClient mHttpClient;

    /**
     * Constructor to initialize the network probe message to be sent.
     * @param transport  HTTP network transport.
     * @param message Network Probe message to be sent.
     */
    public HTTPTestClient(Transport transport, NetworkProbeMessage message) {
        mTransport = transport;
        mMessage = message;
        mHttpClient = null;
    }

    @Override
    public void run(int timeout) throws NetworkTestFailedException {

        try {
            /* Prepare the HTTP client parameters. */
            HttpParams httpRequestParameters = new BasicHttpParams();
            // The connect and read timeouts each get half of the caller's budget, so a request
            // that uses both in full stays near the total. For example, 4000 ms allows 2000 ms to
            // connect and 2000 ms for each socket read.
            HttpConnectionParams.setConnectionTimeout(httpRequestParameters, (timeout/2));
            HttpConnectionParams.setSoTimeout(httpRequestParameters, (timeout/2));
            mHttpClient = new DefaultHttpClient(httpRequestParameters);

            /* Prepare the URL. */
            String url = mTransport.getAddress();

            // A port of 0 means no explicit port, so the URL keeps the default port of its scheme.
            if (mTransport.getPort() != 0) {
                url += ":" + mTransport.getPort();
            }

            HttpPost postRequest = new HttpPost(url);

            /* Prepare the entity. */
            StringEntity input = new StringEntity(mMessage.toJSON());
            input.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, CONTENT_TYPE_JSON));
            postRequest.setEntity(input);

            /* Execute HTTP POST request. */
            HttpResponse response = mHttpClient.execute(postRequest);

            // Any status other than 200 counts as a failed test, including other 2xx codes, and
            // the body is then not read.
            if (response.getStatusLine().getStatusCode() != STATUS_CODE_OK) {
                throw new NetworkTestFailedException("Failed : HTTP error code : "
                        + response.getStatusLine().getStatusCode());
            }

            BufferedReader br = new BufferedReader(new InputStreamReader((response.getEntity().getContent())));

            /* Read the response from HTTP Server. */
            String output;
            StringBuilder strBuilder = new StringBuilder("");
            // readLine drops line terminators, so a multi-line body is stored as one string with
            // no separators.
            while ((output = br.readLine()) != null) {
               strBuilder.append(output);
            }
            Log.i(TAG, "HTTP Server response:" + strBuilder.toString());

            // The response is stored only after a 200 status and a fully read body.
            mTransport.setResponse(strBuilder.toString());

        } catch (Exception e) {
            Log.i(TAG, "Failed to perform HTTP Test:" + e);
            throw new NetworkTestFailedException(e.getMessage());
        } finally {
            // This runs on both success and failure so the connection manager releases its
            // connections. cancel() may also shut down the same manager.
            mHttpClient.getConnectionManager().shutdown();
        }

    }

    @Override
    public void cancel() {

        if (null != mHttpClient) {
            mHttpClient.getConnectionManager().shutdown();
        }
    }

    @Override
    public String getType() {
        return CLIENT_TYPE;
    }
}
