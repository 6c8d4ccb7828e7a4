/*
 * Each test signs in its own account with a distinct PIN and number on one server shared by the
 * class, and registers a second account to act as the other party. Outgoing media goes through
 * NormalMessageSender and is checked in the recipient's server inbox. Incoming media is posted
 * straight to the backend with upload and message, pulled into the app with refresh, and looked up
 * by its server id through ConversationItemDao. Results the app writes later are polled with
 * waitFor or eventually. The helpers at the bottom wrap raw backend calls, the app's local item
 * store and the inbox loader.
 */
package com.galvidex.textfree.call.communications;

import static com.galvidex.textfree.call.MainLooperWait.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import account.api.AccountRepository;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Message;
import app.conversation2.CommunicationItem;
import app.conversation2.MediaType;
import app.conversation2.MessageState;
import backend.Backend;
import backend.Json;
import backend.Server;
import app.resources.StringIds;
import com.galvidex.base.media.ExternalStoragePathProvider;
import com.galvidex.common.app.PingerApplication;
import com.galvidex.common.communication.domain.usecases.RefreshCommunications;
import com.galvidex.textfree.call.ProvidersFirstApplication;
import com.galvidex.textfree.call.SignedInApp;
import com.galvidex.textfree.call.VoiceLibraryStandIn;
import com.galvidex.textfree.call.beans.ConversationItem;
import com.galvidex.textfree.call.conversation.data.repository.LocalCommunicationItemsRepository;
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.MediaViewerEffect;
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.MediaViewerIntent;
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.MediaViewerItem;
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.MediaViewerViewModel;
import com.galvidex.textfree.call.inbox.usecases.LoadAllInboxItemsUseCase;
import com.galvidex.textfree.call.media.domain.usecases.DownloadMediaUseCase;
import com.galvidex.textfree.call.messages.sender.NormalMessageSender;
import com.galvidex.textfree.call.messages.sender.base.MessageSenderListener;
import com.galvidex.textfree.call.net.PingerRequestProvider;
import com.galvidex.textfree.call.util.DownloadVideoService;
import com.galvidex.textfree.call.util.ProgressListener;
import com.galvidex.textfree.call.util.audio.recorder.AudioRecorder;
import com.galvidex.utilities.file.PingerFileProvider;
import communications.ConversationItemDao;
import inbox.ConversationInboxItem;
import inbox.InboxItem;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import recorder.PlaybackListener;
import params.BinaryDownloadParam;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Media messages. Sending: a picture (or a voice message) attached in the conversation's composer
 * goes out through the app's sender, the communications model and SendMessageManager, which
 * uploads it (/2.1/media) and only then sends the message with the uploaded URL (/2.2/message).
 * Receiving: a media message comes in with the communications sync and shows in the inbox; the
 * media viewer saves a picture to the device; a video is downloaded and stored for its item when it is
 * tapped in the conversation or in the media viewer, or by the download service that the full-screen viewer
 * starts. Saving into the media store needs the JVM flag --add-opens java.base/java.io=ALL-UNNAMED
 * (Robolectric's file descriptor interceptor on JDK 17).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProvidersFirstApplication.class, shadows = VoiceLibraryStandIn.class,
        instrumentedPackages = {"com.galvidex.voice.library", "com.galvidex.voice.pjsua"})
public class MediaMessageTest {

    // Static so that all tests share it; each test uses its own numbers so their inboxes never
    // mix.
    private static Server server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = SignedInApp.startServer();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Test
    public void pictureReachesTheRecipientAsAnUploadedImage() throws Exception {
        SignedInApp app = SignedInApp.start(server, "1212");
        server.backend().assignNumber(Long.parseLong(app.accountId), "4155550121");
        // The recipient exists only on the server; the app never signs in as it.
        server.backend().assignNumber(register("2323"), "4155550122");
        File picture = picture("beach.png");

        // Returns only after the sender has reported an item with a stored id.
        ConversationItem item = send(app, "+14155550122", "Look", picture.getPath());

        // Polls the recipient's server inbox until the message arrives.
        List<Map<String, Object>> bobsBox = waitFor(() -> server.backend().inbox("4155550122"), l -> !l.isEmpty());
        assertEquals("Look", bobsBox.get(0).get("text"));
        // The message's media map holds the uploaded URL under image.
        String url = (String) ((Map<?, ?>) bobsBox.get(0).get("media")).get("image");
        assertNotNull(url);
        // The URL serves the picture as it was uploaded.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), media(url));
        // The sent item now points at the uploaded picture.
        CommunicationItem stored = waitFor(() -> stored(app, item.getId()), i -> i.getMessageState() == MessageState.SENT);
        // Waited for above, because the state changes to SENT only after the upload and the
        // message call.
        assertEquals(MessageState.SENT, stored.getMessageState());
        // The stored item now carries the uploaded URL instead of the local file path it was
        // composed with.
        assertEquals(url, stored.getMediaUrl());
    }

    @Test
    public void voiceMessageRecordedInTheComposerIsRemovedOnceSent() throws Exception {
        SignedInApp app = SignedInApp.start(server, "3131");
        server.backend().assignNumber(Long.parseLong(app.accountId), "4155550311");
        server.backend().assignNumber(register("3232"), "4155550312");
        AudioRecorder recorder = app.get(AudioRecorder.class);
        AtomicReference<String> recorded = new AtomicReference<>();
        // Only the finished callback matters: it hands over the path of the recording file.
        recorder.setListener(new PlaybackListener() {
            @Override
            public void onRecordingTick(long currentlyRecordedTimeMs) {
            }

            @Override
            public void onRecordingFinished(long totalDurationMs, String recordingFilePath) {
                recorded.set(recordingFilePath);
            }
        });
        // Stopped right after starting; the finished callback may arrive later, hence the waitFor
        // below.
        recorder.startRecording(60_000);
        recorder.stopRecording();
        // waitFor keeps polling while the path is still null.
        File recording = new File(waitFor(recorded::get, p -> p != null));
        // What the microphone gave (the stand-in recorder writes nothing).
        Files.write(recording.toPath(), "hello".getBytes(StandardCharsets.UTF_8));

        // Null text, so the message carries the recording alone.
        send(app, "+14155550312", null, recording.getPath());

        List<Map<String, Object>> bobsBox = waitFor(() -> server.backend().inbox("4155550312"), l -> !l.isEmpty());
        // A recording arrives under audio, not image.
        String url = (String) ((Map<?, ?>) bobsBox.get(0).get("media")).get("audio");
        // The inbox entry serves as the failure message, so a missing URL shows what actually
        // arrived.
        assertNotNull(bobsBox.get(0).toString(), url);
        // The bytes written to the recording file come back unchanged from the media URL.
        assertEquals("hello", new String(media(url), StandardCharsets.UTF_8));
        // The recording is gone once it was sent.
        assertTrue(SignedInApp.eventually(() -> !recording.exists()));
    }

    @Test
    public void severalPicturesGoOutOneMessageEachBesideTheText() throws Exception {
        SignedInApp app = SignedInApp.start(server, "1818");
        server.backend().assignNumber(Long.parseLong(app.accountId), "4155550181");
        server.backend().assignNumber(register("2929"), "4155550182");
        NormalMessageSender sender = app.get(NormalMessageSender.class);
        sender.setRecipient("+14155550182");
        // Two attachments with one text, set the same way the send helper below sets a single one.
        sender.setContent("Both", List.of(picture("one.png").getPath(), picture("two.png").getPath()), 0, 0);

        // Sent directly rather than through send, because several items go out and none is waited
        // on by id.
        app.await((s, c) -> sender.send(false, c));

        // Waits for at least three messages; the next line then catches any extra message already
        // present.
        List<Map<String, Object>> bobsBox = waitFor(() -> server.backend().inbox("4155550182"), l -> l.size() >= 3);
        assertEquals(3, bobsBox.size());
        // A set, so two messages carrying the same URL would count once and fail the size check of
        // 2.
        java.util.Set<Object> images = new java.util.HashSet<>();
        int texts = 0;
        for (Map<String, Object> m : bobsBox) {
            if (m.get("media") != null) {
                images.add(((Map<?, ?>) m.get("media")).get("image"));
                // Picture messages carry no text; the text goes out on its own message.
                assertEquals(null, m.get("text"));
            } else {
                assertEquals("Both", m.get("text"));
                texts++;
            }
        }
        // Two distinct image URLs, one per picture, plus exactly one text: three messages in
        // total.
        assertEquals(2, images.size());
        assertEquals(1, texts);
    }

    @Test
    public void pictureTheServerDoesNotTakeFailsTheMessageWithoutSendingIt() throws Exception {
        SignedInApp app = SignedInApp.start(server, "1414");
        server.backend().assignNumber(Long.parseLong(app.accountId), "4155550141");
        server.backend().assignNumber(register("2525"), "4155550142");
        // An empty file: the upload is refused.
        File empty = new File(PingerApplication.getInstance().getFilesDir(), "empty.png");
        // Zero bytes, so the backend has nothing to accept as media.
        Files.write(empty.toPath(), new byte[0]);

        // The sender still reports an item, because the message is stored before its upload fails.
        ConversationItem item = send(app, "+14155550142", "Broken", empty.getPath());

        // The state is written first, then the error.
        CommunicationItem stored = waitFor(() -> stored(app, item.getId()),
                i -> i.getMessageState() == MessageState.FAILED && i.getErrorMessage() != null);
        assertEquals(MessageState.FAILED, stored.getMessageState());
        // The stored error is the string image.
        assertEquals("image", stored.getErrorMessage());
        // Nothing reached the recipient, so no message went out after the failed upload.
        assertTrue(server.backend().inbox("4155550142").isEmpty());
    }

    @Test
    public void receivedPictureShowsInTheInboxAsAnImage() throws Exception {
        SignedInApp app = SignedInApp.start(server, "1515");
        server.backend().assignNumber(Long.parseLong(app.accountId), "4155550151");
        long bob = register("2626");
        server.backend().assignNumber(bob, "4155550152");
        // The other party uploads a PNG; the returned URL is what the message refers to.
        String url = upload(server, bob, Files.readAllBytes(picture("sunset.png").toPath()), "image/png");
        // Posted on the server, so the app learns of it only at the refresh below.
        message(server, bob, "4155550151", "Sunset", Json.obj("image", url));

        refresh(app);

        // This account has a single conversation, so the first entry is it.
        ConversationInboxItem conversation = conversations(app).get(0);
        assertEquals(url, conversation.getMediaUrl());
        assertEquals(MediaType.Image.INSTANCE, conversation.getMediaType());
        // The message was received and not yet opened, so the conversation shows as unread.
        assertTrue(conversation.getHasUnreadMessages());
    }

    @Test
    public void receivedPictureSavedFromTheViewerIsStoredOnTheDevice() throws Exception {
        SignedInApp app = SignedInApp.start(server, "3333");
        server.backend().assignNumber(Long.parseLong(app.accountId), "4155550331");
        long bob = register("3434");
        server.backend().assignNumber(bob, "4155550332");
        byte[] bytes = Files.readAllBytes(picture("garden.png").toPath());
        String url = upload(server, bob, bytes, "image/png");
        message(server, bob, "4155550331", null, Json.obj("image", url));
        refresh(app);
        // The server's id of the message links it to the app's local item.
        String serverId = (String) server.backend().inbox("4155550331").get(0).get("id");
        ConversationItemDao items = app.get(ConversationItemDao.class);
        // The local item id that the viewer's intent needs.
        long id = app.await((s, c) -> items.getItemIdByExternalId(serverId, c));
        // The device's shared storage is there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Resolved before the save, as the path the save is expected to write.
        File target = new File(app.get(ExternalStoragePathProvider.class).resolveUniquePath(url));

        MediaViewerViewModel viewer = app.get(MediaViewerViewModel.class);
        // The save intent names the item by its local id and URL as an image.
        app.await((s, c) -> viewer.handleIntent(new MediaViewerIntent.UserIntent.SaveMedia(
                new MediaViewerItem(id, url, "", MediaType.Image.INSTANCE, false), false), c));

        // The first command the viewer replayed is the toast with the media_saved string.
        assertEquals(new MediaViewerEffect.ShowMessage(MediaViewerEffect.ShowMessage.ShowMessageType.Toast.INSTANCE,
                StringIds.media_saved), viewer.getCommands().getReplayCache().get(0).getValue());
        // The file holds data; its path is shown if the check fails.
        assertTrue(target.getPath(), target.length() > 0);
    }

    @Test
    public void receivedPictureWithNoExtensionInItsUrlIsSavedUnderItsOwnName() throws Exception {
        SignedInApp app = SignedInApp.start(server, "3535");
        server.backend().assignNumber(Long.parseLong(app.accountId), "4155550351");
        long bob = register("3636");
        server.backend().assignNumber(bob, "4155550352");
        // The content type has no subtype, and with it the URL's last segment carries no
        // extension.
        String url = upload(server, bob, Files.readAllBytes(picture("pond.png").toPath()), "image");
        message(server, bob, "4155550351", null, Json.obj("image", url));
        refresh(app);
        String serverId = (String) server.backend().inbox("4155550351").get(0).get("id");
        ConversationItemDao items = app.get(ConversationItemDao.class);
        long id = app.await((s, c) -> items.getItemIdByExternalId(serverId, c));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The URL's last segment has no dot, so the file takes the default jpg extension.
        File target = new File(app.get(PingerFileProvider.class).getPingerDirectory(),
                "media_" + url.substring(url.lastIndexOf('/') + 1) + ".jpg");

        MediaViewerViewModel viewer = app.get(MediaViewerViewModel.class);
        app.await((s, c) -> viewer.handleIntent(new MediaViewerIntent.UserIntent.SaveMedia(
                new MediaViewerItem(id, url, "", MediaType.Image.INSTANCE, false), false), c));

        // Passes only if the file exists at media_ plus the URL's last segment plus .jpg; a URL
        // ending in /media/abc, for example, would give media_abc.jpg.
        assertTrue(target.getPath(), target.length() > 0);
    }

    @Test
    public void receivedVideoIsDownloadedAndStoredWhenItsThumbnailIsTapped() throws Exception {
        SignedInApp app = SignedInApp.start(server, "1616");
        server.backend().assignNumber(Long.parseLong(app.accountId), "4155550161");
        long bob = register("2727");
        server.backend().assignNumber(bob, "4155550162");
        // The bytes need not form a real video; the test only compares them after the download.
        byte[] video = "not really a video, but its bytes".getBytes(StandardCharsets.UTF_8);
        String url = upload(server, bob, video, "video/mp4");
        // Only the low-quality URL is given; high is null.
        message(server, bob, "4155550161", null, Json.obj("video", Json.obj("low", url, "high", null)));
        refresh(app);
        String serverId = (String) server.backend().inbox("4155550161").get(0).get("id");
        ConversationItemDao items = app.get(ConversationItemDao.class);
        long id = app.await((s, c) -> items.getItemIdByExternalId(serverId, c));
        // A snapshot before the download, so its state and URL can be compared afterwards.
        CommunicationItem received = stored(app, id);
        assertEquals(url, received.getMediaUrl());
        // The inbox entry is classed as a video by the video map in the message.
        assertEquals(MediaType.Video.INSTANCE, conversations(app).get(0).getMediaType());

        MediaViewerViewModel viewer = app.get(MediaViewerViewModel.class);
        app.await((s, c) -> viewer.handleIntent(new MediaViewerIntent.UserIntent.OnVideoThumbnailClicked(
                new MediaViewerItem(id, url, "", MediaType.Video.INSTANCE, false)), c));

        // Read right after the await, so the download and storing finish within handleIntent.
        CommunicationItem downloaded = stored(app, id);
        // The file's path is stored beside the item's URL, which stays.
        assertEquals(url, downloaded.getMediaUrl());
        assertNotNull(downloaded.getLocalMediaPath());
        assertArrayEquals(video, Files.readAllBytes(new File(downloaded.getLocalMediaPath()).toPath()));
        // The item's state is back where it was before the download.
        assertEquals(received.getMessageState(), downloaded.getMessageState());
    }

    @Test
    public void videoTheServerNoLongerHoldsIsNotStoredAndTheItemKeepsItsState() throws Exception {
        SignedInApp app = SignedInApp.start(server, "1919");
        server.backend().assignNumber(Long.parseLong(app.accountId), "4155550191");
        long bob = register("3030");
        server.backend().assignNumber(bob, "4155550192");
        // A media URL on the backend's host that no upload in the test produced.
        String gone = "https://" + server.host() + "/media/0123456789abcdef.mp4";
        message(server, bob, "4155550191", null, Json.obj("video", Json.obj("low", gone, "high", null)));
        refresh(app);
        String serverId = (String) server.backend().inbox("4155550191").get(0).get("id");
        ConversationItemDao items = app.get(ConversationItemDao.class);
        long id = app.await((s, c) -> items.getItemIdByExternalId(serverId, c));
        // The state before any download attempt, which both paths below must leave unchanged.
        MessageState before = stored(app, id).getMessageState();

        MediaViewerViewModel viewer = app.get(MediaViewerViewModel.class);
        // The viewer path is tried first; the checks below show it stored nothing either.
        app.await((s, c) -> viewer.handleIntent(new MediaViewerIntent.UserIntent.OnVideoThumbnailClicked(
                new MediaViewerItem(id, gone, "", MediaType.Video.INSTANCE, false)), c));
        // Tapped in the conversation, it is taken for expired.
        AtomicReference<Boolean> expired = new AtomicReference<>(false);
        // The callback runs only when the download counts as expired, and it sets the flag waited
        // for below.
        app.get(DownloadMediaUseCase.class).downloadMediaWithCallback(null,
                new DownloadMediaUseCase.DownloadMediaMetadata(gone, id, false, "+14155550192", -1L), () -> {
                    expired.set(true);
                    return kotlin.Unit.INSTANCE;
                });
        assertTrue(waitFor(expired::get, e -> e));

        CommunicationItem after = stored(app, id);
        // No file path was stored, the URL is kept, and the state is unchanged.
        assertEquals(null, after.getLocalMediaPath());
        assertEquals(gone, after.getMediaUrl());
        assertEquals(before, after.getMessageState());
    }

    @Test
    public void receivedVideoTappedInTheConversationIsDownloadedAndStored() throws Exception {
        SignedInApp app = SignedInApp.start(server, "2121");
        server.backend().assignNumber(Long.parseLong(app.accountId), "4155550211");
        long bob = register("2222");
        server.backend().assignNumber(bob, "4155550212");
        byte[] video = "a tapped video's bytes".getBytes(StandardCharsets.UTF_8);
        String url = upload(server, bob, video, "video/mp4");
        message(server, bob, "4155550211", null, Json.obj("video", Json.obj("low", url, "high", null)));
        refresh(app);
        String serverId = (String) server.backend().inbox("4155550211").get(0).get("id");
        long id = app.await((s, c) -> app.get(ConversationItemDao.class).getItemIdByExternalId(serverId, c));

        // As the conversation does when the video's play icon is tapped; a worker downloads it once online.
        app.get(DownloadMediaUseCase.class).downloadMedia(null,
                new DownloadMediaUseCase.DownloadMediaMetadata(url, id, false, "+14155550212", -1L));

        // Each poll announces the network again, so the worker that waits to be online can proceed
        // whenever it next checks.
        CommunicationItem downloaded = waitFor(() -> {
            app.announceNetwork();
            return stored(app, id);
        }, i -> i.getLocalMediaPath() != null);
        assertNotNull(downloaded.getLocalMediaPath());
        assertArrayEquals(video, Files.readAllBytes(new File(downloaded.getLocalMediaPath()).toPath()));
    }

    @Test
    public void videoFromTheFullScreenViewerIsDownloadedByTheDownloadService() throws Exception {
        SignedInApp app = SignedInApp.start(server, "1717");
        server.backend().assignNumber(Long.parseLong(app.accountId), "4155550171");
        long bob = register("2828");
        server.backend().assignNumber(bob, "4155550172");
        byte[] video = "another video's bytes".getBytes(StandardCharsets.UTF_8);
        String url = upload(server, bob, video, "video/mp4");
        message(server, bob, "4155550171", null, Json.obj("video", Json.obj("low", url, "high", null)));
        refresh(app);
        String serverId = (String) server.backend().inbox("4155550171").get(0).get("id");
        ConversationItemDao items = app.get(ConversationItemDao.class);
        long id = app.await((s, c) -> items.getItemIdByExternalId(serverId, c));
        MessageState before = stored(app, id).getMessageState();

        // As the viewer's download request starts it, once the URL answers.
        PingerApplication context = PingerApplication.getInstance();
        // Only queues the service intent; Robolectric does not run services by itself, so the test
        // builds and starts the service with that intent.
        DownloadVideoService.startDownload(context, url, id, false, null, false, true, false);
        Intent started = shadowOf(context).getNextStartedService();
        // create and then startCommand with flags 0 and start id 1 run the download.
        Robolectric.buildService(DownloadVideoService.class, started).create().startCommand(0, 1);

        // Waits for both conditions: the path is set and the state is back to what it was before.
        CommunicationItem downloaded = waitFor(() -> stored(app, id), i -> i.getLocalMediaPath() != null
                && i.getMessageState() == before);
        assertNotNull(downloaded.getLocalMediaPath());
        assertArrayEquals(video, Files.readAllBytes(new File(downloaded.getLocalMediaPath()).toPath()));
        assertEquals(url, downloaded.getMediaUrl());
        assertEquals(before, downloaded.getMessageState());
    }

    @Test
    public void videoWhoseUrlNamesNoFileIsNotLeftDownloading() throws Exception {
        SignedInApp app = SignedInApp.start(server, "3737");
        server.backend().assignNumber(Long.parseLong(app.accountId), "4155550371");
        long bob = register("3838");
        server.backend().assignNumber(bob, "4155550372");
        String url = upload(server, bob, "a video's bytes".getBytes(StandardCharsets.UTF_8), "video/mp4");
        message(server, bob, "4155550371", null, Json.obj("video", Json.obj("low", url, "high", null)));
        refresh(app);
        String serverId = (String) server.backend().inbox("4155550371").get(0).get("id");
        long id = app.await((s, c) -> app.get(ConversationItemDao.class).getItemIdByExternalId(serverId, c));
        MessageState before = stored(app, id).getMessageState();

        // A URL that ends in a slash names no file, so nothing is downloaded.
        PingerApplication context = PingerApplication.getInstance();
        DownloadVideoService.startDownload(context, "https://" + server.host() + "/media/", id, false, null, false, true, false);
        Intent started = shadowOf(context).getNextStartedService();
        // get() returns the running service instance, which the stop check below inspects.
        DownloadVideoService service = Robolectric.buildService(DownloadVideoService.class, started).create().startCommand(0, 1).get();
        // The service stops itself instead of leaving the item in a downloading state.
        assertTrue(waitFor(() -> shadowOf(service).isStoppedBySelf(), stopped -> stopped));

        // The item is untouched: same state and no file path.
        assertEquals(before, stored(app, id).getMessageState());
        assertEquals(null, stored(app, id).getLocalMediaPath());
    }

    @Test
    public void mediaDownloadTellsItsProgressListenerOnceTheWholeFileHasArrived() throws Exception {
        SignedInApp app = SignedInApp.start(server, "2525");
        long bob = register("2626");
        byte[] video = "a whole video's bytes".getBytes(StandardCharsets.UTF_8);
        String url = upload(server, bob, video, "video/mp4");
        AtomicReference<Boolean> completed = new AtomicReference<>(false);
        // The output stream is passed as null; the assertion reads back a ByteArrayOutputStream
        // from getOut, so the request supplies one.
        BinaryDownloadParam param = new BinaryDownloadParam(url, null, new ProgressListener() {
            @Override
            public void onProgressUpdate(long current, long total) {
            }

            @Override
            public void onComplete() {
                completed.set(true);
            }
        });

        // The request that the download service and the media download use case make.
        PingerRequestProvider requests = app.get(PingerRequestProvider.class);
        AtomicReference<Message> answer = new AtomicReference<>();
        // callRequest returns the answer Message when it is done, so it runs on its own thread
        // while waitFor polls for the answer.
        new Thread(() -> answer.set(requests.callRequest("download_media_request", param, false))).start();
        waitFor(answer::get, m -> m != null);
        assertArrayEquals(video, ((ByteArrayOutputStream) param.getOut()).toByteArray());
        // onComplete has already run by the time the answer is returned.
        assertTrue(completed.get());
    }

    /** A small PNG in the app's files, as a picture the user attached. */
    public static File picture(String name) throws Exception {
        // A 4×4 blue ARGB bitmap written as PNG; the quality of 100 does not affect PNG, which is
        // lossless. Any existing file of that name is overwritten.
        File f = new File(PingerApplication.getInstance().getFilesDir(), name);
        Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private static long register(String pin) {
        // register returns the server's result map, where accountId is a string.
        return Long.parseLong((String) SignedInApp.register(server, pin).get("accountId"));
    }

    // Every call carries the account's OAuth key (the id plus ";test") and the given content type.
    private static Backend.Reply call(Server server, long account, String method, String path, byte[] body, String type) {
        return server.backend().handle(new Backend.Call(method, path, Map.of(), body, type,
                "OAuth oauth_consumer_key=\"" + account + ";test\"", "https", server.host(), "test"));
    }

    /** Another account uploads media on the server; its URL. */
    public static String upload(Server server, long account, byte[] bytes, String type) {
        Backend.Reply r = call(server, account, "POST", "/2.1/media", bytes, type);
        // The url field of the reply's result is the uploaded media's address.
        return (String) ((Map<?, ?>) Json.parseObject(r.text()).get("result")).get("url");
    }

    /** Another account sends a message with media to a number. */
    public static void message(Server server, long account, String to, String text, Map<String, Object> media) {
        // to holds one TN entry; text or media may be null, as in the media-only tests.
        Backend.Reply r = call(server, account, "POST", "/2.2/message", Json.write(Json.obj("to", List.of(Json.obj("TN", to)),
                "text", text, "media", media)).getBytes(StandardCharsets.UTF_8), "application/json");
        // Fails with the reply text as its message unless the server answered 200.
        assertEquals(r.text(), 200, r.status);
    }

    /** The bytes the backend serves at one of its media URLs. */
    private static byte[] media(String url) {
        // Only the URL's path is used, sent in-process to the backend with no auth header and an
        // empty body.
        Backend.Reply r = server.backend().handle(new Backend.Call("GET", URI.create(url).getPath(), Map.of(), new byte[0],
                null, null, "https", server.host(), "test"));
        assertEquals(200, r.status);
        return r.body;
    }

    private static CommunicationItem stored(SignedInApp app, long id) throws Exception {
        LocalCommunicationItemsRepository items = app.get(LocalCommunicationItemsRepository.class);
        // Reads the item from the app's local store through the await.
        return app.await((s, c) -> items.getItemById(id, c));
    }

    private static void refresh(SignedInApp app) throws Exception {
        RefreshCommunications refresh = app.get(RefreshCommunications.class);
        // The refresh runs for the account the app currently holds as active.
        app.await((s, c) -> refresh.refresh(true, app.get(AccountRepository.class).getActiveAccount(), c));
    }

    private static List<ConversationInboxItem> conversations(SignedInApp app) throws Exception {
        LoadAllInboxItemsUseCase inbox = app.get(LoadAllInboxItemsUseCase.class);
        // Loads one page, and the loop below keeps only the conversation entries.
        List<? extends InboxItem> page = app.await((s, c) -> inbox.loadItems(0, 20, Long.MAX_VALUE, true, c));
        List<ConversationInboxItem> l = new java.util.ArrayList<>();
        for (InboxItem i : page) {
            if (i instanceof ConversationInboxItem) {
                l.add((ConversationInboxItem) i);
            }
        }
        return l;
    }

    /** Sends as the composer does and returns the item the sender reports sent, once it is stored. */
    private static ConversationItem send(SignedInApp app, String recipient, String text, String path) throws Exception {
        NormalMessageSender sender = app.get(NormalMessageSender.class);
        AtomicReference<ConversationItem> sent = new AtomicReference<>();
        // Only onMessageSent matters; the last item reported wins.
        sender.setListener(new MessageSenderListener() {
            @Override
            public void onSendingStateChanged(boolean success) {
            }

            @Override
            public void onMessageSent(ConversationItem content) {
                sent.set(content);
            }

            @Override
            public void onReset() {
            }
        });
        sender.setRecipient(recipient);
        sender.setContent(text, List.of(path), 0, 0);
        app.await((s, c) -> sender.send(false, c));
        // An item reported with an id of 0 or less is not stored yet, so polling continues until a
        // positive id arrives.
        return waitFor(() -> sent.get() != null && sent.get().getId() > 0 ? sent.get() : null, i -> i != null);
    }
}
