package com.galvidex.textfree.call;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;

import account.api.AccountRepository;
import app.account.A2pStatus;
import app.account.Account2;
import app.account.CommonAccountFields;
import app.account.RegularAccount;
import backend.Backend;
import backend.Json;
import backend.Server;
import com.galvidex.base.util.OperationResult;
import com.galvidex.common.account.repository.CombinedAccountRepository;
import com.galvidex.common.communication.domain.usecases.RefreshCommunications;
import com.galvidex.common.app.PingerApplication;
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager;
import com.galvidex.textfree.call.registration.domain.usecases.SaveUserCredentials;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeoutException;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import toothpick.Scope;
import toothpick.Toothpick;

/**
 * The started app pointed at the loopback backend stand-in through its hostname setting, with one
 * account registered on the server and signed in on the app as its login stores it: the account
 * saved and selected, the user's id and pin saved with SaveUserCredentials.
 */
public final class SignedInApp {

    public final Server server;
    public final Scope scope;
    public final String accountId;
    public final String userId;

    private SignedInApp(Server server, String accountId, String userId) {
        this.server = server;
        this.scope = Toothpick.openScope(PingerApplication.getInstance());
        this.accountId = accountId;
        this.userId = userId;
    }

    /** Starts the stand-in; call it before the app makes its first TLS connection (in @BeforeClass). */
    public static Server startServer() throws Exception {
        Server server = Server.start(0);
        server.installTrust();
        return server;
    }

    public static SignedInApp start(Server server, String pin) throws Exception {
        online(server);
        Map<String, Object> result = register(server, pin);
        SignedInApp signedIn = new SignedInApp(server, (String) result.get("accountId"), (String) result.get("userId"));
        CombinedAccountRepository accounts = signedIn.get(CombinedAccountRepository.class);
        signedIn.await((scope, c) -> accounts.saveAccounts(List.of(new RegularAccount(
                new CommonAccountFields(signedIn.accountId, false, "", true, "", "", A2pStatus.None))), c));
        signedIn.await((scope, c) -> accounts.select(signedIn.accountId, c));
        signedIn.get(SaveUserCredentials.class).saveCredentials(signedIn.userId, pin, false);
        // As SecureJSONRequest reauthorises: /2.0/userAuth with the stored pin.
        if (!signedIn.get(ConnectionManager.class).refreshAuth(pin, true).isSuccess()) {
            throw new IllegalStateException("userAuth failed");
        }
        return signedIn;
    }

    /** The device is online (its active network has validated internet access) and the app's hostname
     * setting names the stand-in; no one is signed in. */
    public static void online(Server server) {
        PingerApplication app = PingerApplication.getInstance();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_FOREGROUND);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        app.getSharedPreferences("com.galvidex.network.prefs", Context.MODE_PRIVATE).edit()
                .putString("key.pingerrestrequest.hostname", server.host()).commit();
    }

    /** Registers an account on the server only; the answer's result (accountId, userId). */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> register(Server server, String pin) {
        Backend.Reply reply = server.backend().handle(new Backend.Call("POST", "/2.0/account/registerWithLang",
                Map.of(), ("{\"pin\":\"" + pin + "\",\"udid\":\"device-" + pin + "\"}").getBytes(StandardCharsets.UTF_8),
                "application/json", null, "https", server.host(), "test"));
        return (Map<String, Object>) Json.parseObject(new String(reply.body, StandardCharsets.UTF_8)).get("result");
    }

    /** Gives the account a number of its own on the server; returns it. */
    public String assignNumber() {
        String number = String.format("1415555%04d", Long.parseLong(accountId) % 10000);
        server.backend().assignNumber(Long.parseLong(accountId), number);
        return number;
    }

    /** The server's id of the newest voicemail in a number's mailbox (null when none). */
    public String voicemailId(String number) {
        for (Map<String, Object> comm : server.backend().inbox(number)) {
            if ("voicemail".equals(comm.get("type"))) {
                return (String) comm.get("id");
            }
        }
        return null;
    }

    /**
     * Tells the network callbacks registered so far (WorkManager's constraint trackers among
     * them) that the online network is there, as the system does when a listener registers.
     */
    public void announceNetwork() {
        ConnectivityManager connectivity = get(android.app.Application.class).getSystemService(ConnectivityManager.class);
        android.net.Network network = connectivity.getActiveNetwork();
        NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(network);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(network);
            callback.onCapabilitiesChanged(network, capabilities);
        }
    }

    /**
     * Runs the app's communications sync for the active account until one succeeds (a run refuses
     * while another, which the app may start itself once online, is still going); fails after 10 s.
     */
    public void syncCommunications() throws Exception {
        Account2 account = get(AccountRepository.class).getActiveAccount();
        Object synced = null;
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            synced = await((s, c) -> get(RefreshCommunications.class).refresh(false, account, c));
            if (synced instanceof OperationResult.Success) {
                return;
            }
        }
        throw new AssertionError("sync failed: " + synced);
    }

    public <T> T get(Class<T> type) {
        return scope.getInstance(type);
    }

    /**
     * Runs a suspending call of the app to its end on a worker thread while this (the main) thread
     * keeps running what the app posts to the main looper; fails after 30 seconds.
     */
    public <T> T await(kotlin.jvm.functions.Function2<kotlinx.coroutines.CoroutineScope,
            kotlin.coroutines.Continuation<? super T>, Object> block) throws Exception {
        FutureTask<T> task = new FutureTask<>(() -> BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, block));
        new Thread(task, "test-await").start();
        return waitFor(task);
    }

    /** Whether the condition came true within 10 seconds, running the main looper meanwhile. */
    public static boolean eventually(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Waits for a task while running the main looper; fails after 30 seconds. */
    public static <T> T waitFor(Future<T> task) throws Exception {
        for (long end = System.currentTimeMillis() + 30_000; !task.isDone(); ) {
            if (System.currentTimeMillis() > end) {
                throw new TimeoutException();
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        try {
            return task.get();
        } catch (ExecutionException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

}
