/*
 * Drives the backend in-process through Backend.handle for the server-side steps: registering a
 * second account, creating the auto reply and sending texts. The signed-in app is used only for
 * the deletion, and the result is read as a count of replies in the sender's server inbox. The
 * server starts once for the class, while each test signs the app in afresh with PIN 1111.
 */
package com.galvidex.textfree.call.autoreply.domain.usecase.autoreply;

import static org.junit.Assert.assertEquals;

import backend.Backend;
import backend.Json;
import backend.Server;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import obritra.UpdateStatus;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The user's auto reply setting: while it is on, the server answers texts to the user with it;
 * once the user deletes it through the app, texts get no answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class DeleteAutoReplyTest {

    // Shared by every test in the class: it is started before the first test and stopped after the
    // last, so accounts and numbers made by one test stay on it for the next.
    private static Server server;
    private SignedInApp app;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = SignedInApp.startServer();
    }

    @Before
    public void signIn() throws Exception {
        app = SignedInApp.start(server, "1111");
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Test
    public void deletedAutoReplyNoLongerAnswersTexts() throws Exception {
        // The app's account needs a number first, so that the sender's text below has a recipient
        // to reach.
        server.backend().assignNumber(Long.parseLong(app.accountId), "4155550101");
        // The second account registers with a null account id, so the call carries no OAuth
        // header; its id is read from the reply's result map.
        String sender = result(call("POST", "/2.0/account/registerWithLang", null, "{\"pin\":\"2222\",\"udid\":\"device-2222\"}"))
                .get("accountId").toString();
        server.backend().assignNumber(Long.parseLong(sender), "4155550102");
        // Created with isActive 1, so the very next text triggers it; the returned autoreplyId is
        // the id the deletion later names.
        String autoReplyId = result(call("POST", "/1.0/account/obritra", app.accountId,
                "{\"type\":\"text\",\"isActive\":1,\"label\":\"Away\",\"message\":\"Back soon\"}")).get("autoreplyId").toString();

        call("POST", "/2.2/message", sender, "{\"to\":[{\"TN\":\"4155550101\"}],\"text\":\"Hi\"}");
        // Exactly one message with the reply's text has reached the sender's inbox.
        assertEquals(1, autoRepliesReceivedBySender());

        // The deletion goes through the app's use case, not a direct server call, so the app's own
        // request is what gets checked.
        UpdateStatus status = app.await((scope, c) -> app.get(DeleteAutoReply.class).deleteAutoReply(autoReplyId, c));
        assertEquals(UpdateStatus.Success, status);

        call("POST", "/2.2/message", sender, "{\"to\":[{\"TN\":\"4155550101\"}],\"text\":\"Still there?\"}");
        // Still 1 and not 2, so the second text drew no reply.
        assertEquals(1, autoRepliesReceivedBySender());
    }

    private long autoRepliesReceivedBySender() {
        // Counts only messages whose text equals the reply's message, so the sender's other inbox
        // entries do not count.
        return server.backend().inbox("4155550102").stream().filter(m -> "Back soon".equals(m.get("text"))).count();
    }

    private Backend.Reply call(String method, String path, String accountId, String json) {
        // Builds the request as the backend would receive it over HTTPS: a UTF-8 JSON body, and,
        // when an account is given, an OAuth header whose consumer key is the account id followed
        // by ";test". With a null account no header is sent.
        return server.backend().handle(new Backend.Call(method, path, Map.of(), json.getBytes(StandardCharsets.UTF_8),
                "application/json", accountId == null ? null : "OAuth oauth_consumer_key=\"" + accountId + ";test\"",
                "https", server.host(), "test"));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> result(Backend.Reply reply) {
        // Decodes the body as UTF-8 JSON and returns its result object; the cast is unchecked, so
        // a result that is not an object fails only where it is used.
        return (Map<String, Object>) Json.parseObject(new String(reply.body, StandardCharsets.UTF_8)).get("result");
    }
}
