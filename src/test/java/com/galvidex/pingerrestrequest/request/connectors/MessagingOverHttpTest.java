package com.galvidex.pingerrestrequest.request.connectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.communications.response.LatestCommunicationsParser;
import app.metrics.Logger2;
import app.network.ObjectResponseParser;
import backend.Server;
import com.galvidex.pingerrestrequest.bean.APIResponse;
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter;
import com.galvidex.pingerrestrequest.communications.model.CommunicationObject;
import com.galvidex.pingerrestrequest.communications.model.GetLatestCommunicationsResult;
import com.galvidex.pingerrestrequest.message.SendMessageObjectAdapterKtKt;
import com.galvidex.pingerrestrequest.message.model.SendMessageObject;
import com.galvidex.pingerrestrequest.message.model.SendMessageRecipient;
import com.galvidex.pingerrestrequest.message.model.SendMesssageResponse;
import com.galvidex.pingerrestrequest.register.model.KotshiRegisterWithLangResponseDataJsonAdapter;
import com.galvidex.pingerrestrequest.register.model.RegisterWithLangResponseData;
import com.galvidex.pingerrestrequest.util.JSONObjectHelper;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.logging.Level;
import kotlin.jvm.functions.Function0;
import message.response.SendMessageResponseParser;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Texting through the app's HTTP layer (OkHttpConnector on OKHttpClientBuilder's client with its
 * JSON and timeout interceptors) against the loopback backend stand-in, with the app's body adapter
 * and response parsers. Requests are prepared as JsonRequest does it (https, POST, x-rest-method,
 * JSON body); the request classes themselves are not in the build yet.
 */
public class MessagingOverHttpTest {

    private static Server server;
    private static ClientBuilder clients;
    private static int lastStatus;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = Server.start(0);
        server.installTrust();
        Logger2 noLog = new Logger2() {
            public void logException(Throwable t) { }
            public void log(Level level, Function0<String> message) { }
            public void logWithException(Level level, Function0<String> message, Throwable t) { }
            public void logMessage(Function0<String> message) { }
        };
        clients = new OKHttpClientBuilder(noLog, new JSONObjectHelper());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Test
    public void textSentByOneAccountArrivesUnreadAtTheOther() throws Exception {
        String alice = register("1111"), bob = register("2222");
        server.backend().assignNumber(Long.parseLong(alice), "4155550101");
        server.backend().assignNumber(Long.parseLong(bob), "4155550102");

        String body = SendMessageObjectAdapterKtKt.getSendMessageObjectAdapter().toJson(new SendMessageObject(
                new SendMessageRecipient[] {new SendMessageRecipient("4155550102", null)}, "Hi Bob", null, null, null));
        APIResponse<SendMesssageResponse> sent = new SendMessageResponseParser().parse(call("POST", "/2.2/message", alice, body));
        assertEquals("OK", sent.getSuccess());

        APIResponse<GetLatestCommunicationsResult> latest =
                new LatestCommunicationsParser().parse(call("GET", "/2.1/latestCommunications", bob, null));
        List<CommunicationObject> comms = latest.getResult().getCommunications();
        assertEquals(1, comms.size());
        CommunicationObject in = comms.get(0);
        assertEquals("Hi Bob", in.getText());
        assertEquals("in", in.getDirection());
        assertEquals("UNREAD", in.getMyStatus());
        assertEquals("14155550101", in.getFrom().getTn());
    }

    @Test
    public void refusedRequestReachesTheParserAsTheServersError() throws Exception {
        // HttpRequest2 passes a 400 body on to the parser like a 200 one.
        APIResponse<Object> refused = new ObjectResponseParser()
                .parse(call("POST", "/2.0/account/registerWithLang", null, "{\"udid\":\"device-x\"}"));
        assertEquals(400, lastStatus);
        assertEquals(100, refused.getErrNo());
        assertNull(refused.getResult());
    }

    private static String register(String pin) throws Exception {
        String answer = call("POST", "/2.0/account/registerWithLang", null,
                "{\"pin\":\"" + pin + "\",\"udid\":\"device-" + pin + "\"}");
        return new ApiResponseAdapter<RegisterWithLangResponseData>(new KotshiRegisterWithLangResponseDataJsonAdapter())
                .fromJson(answer).getResult().getAccountId();
    }

    /** One request through a fresh connector, as the app uses one per request. */
    private static String call(String method, String resource, String accountId, String json) throws Exception {
        HttpConnector connector = new OkHttpConnector(clients);
        connector.open("https://" + server.host() + resource, "POST");
        connector.addHeader("x-rest-method", method);
        connector.addHeader("Content-Type", "application/json");
        if (accountId != null) {
            connector.addHeader("Authorization", "OAuth oauth_consumer_key=\"" + accountId + ";test\"");
        }
        if (json != null) {
            connector.setRequestBody(json.getBytes(StandardCharsets.UTF_8));
        }
        HttpConnector.ConnectorResponse response = connector.execute();
        lastStatus = response.getResponseCode();
        try (InputStream in = response.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
