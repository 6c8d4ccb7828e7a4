package com.galvidex.textfree.call.fragments.base;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galvidex.analytics.base.Analytics;
import com.galvidex.base.component.PingerScopedFragment;
import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.messaging.RequestListener;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.net.requests.Request;
import com.galvidex.permissions.usecases.RequestPermissionShowingDeniedAndRationaleDialogs;
import com.galvidex.textfree.call.activities.base.TFActivity;
import com.galvidex.textfree.call.ui.runnables.FragmentSafeRunnable;
import com.galvidex.textfree.call.util.helpers.NabHelper;
import com.galvidex.textfree.call.util.helpers.UiHandler;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

import kotlin.Unit;
import permissiongroups.PermissionGroup;

/**
 * Base of the app's fragments. It hears the request service's messages for the whats that a
 * subclass registers (until onStop, when every registration is dropped), and runs work on the UI
 * thread only while the fragment and its {@link TFActivity} are still alive.
 */
public abstract class PingerFragment extends PingerScopedFragment implements RequestListener {

    /** Request code of the contact screen opened after the contacts permission was granted. */
    private static final int REQUEST_CODE_CONTACT = 1014;

    @Inject
    protected Analytics analytics;
    @Inject
    protected DialogHelper dialogHelper;
    @Inject
    protected PingerLogger pingerLogger;
    @Inject
    protected UiHandler uiHandler;

    protected final RequestService requestService = RequestService.getInstance();

    protected final Handler uiThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * A subclass that handles a message calls this after its own cases; messages it does not
     * handle need nothing more here.
     */
    @Override
    public void onRequestCompleted(Request request, Message message) {
    }

    @Override
    public void onStop() {
        requestService.removeListener(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        uiThreadHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The host activity, or null when the fragment is not attached.
     */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    /**
     * The host activity as a {@link TFActivity}.
     */
    public TFActivity getTFActivity() {
        return (TFActivity) getActivity();
    }

    /**
     * Posts the action to the UI thread; it runs only if the fragment is still alive then.
     */
    protected void runSafely(Runnable action) {
        runSafelyDelayed(action, 0L);
    }

    /**
     * Posts the action to the UI thread after {@code delay} milliseconds; it runs only if the
     * fragment is still alive then.
     */
    protected void runSafelyDelayed(final Runnable action, long delay) {
        uiThreadHandler.postDelayed(new FragmentSafeRunnable(this, uiHandler) {
            @Override
            protected void onRun() {
                action.run();
            }
        }, delay);
    }

    /**
     * Shows or hides the host activity's loading dialog.
     */
    protected void showLoadingDialog(boolean show) {
        TFActivity activity = getTFActivity();
        if (activity != null) {
            activity.setLoadingDialogVisible(show);
        }
    }

    /**
     * Asks for the contacts permission, explaining it when needed, and opens the contact screen
     * given by {@code intent} for {@code number} and {@code name} once it is granted.
     */
    protected void requestContactsPermission(final Intent intent, final String number, final String name) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        final NabHelper nabHelper = getScope().getInstance(NabHelper.class);
        getScope().getInstance(RequestPermissionShowingDeniedAndRationaleDialogs.class)
                .requestPermission(activity, PermissionGroup.Contacts.INSTANCE, () -> {
                    nabHelper.startContactIntent(intent, activity, number, name, true, REQUEST_CODE_CONTACT);
                    return Unit.INSTANCE;
                });
    }

    /**
     * Handler on the UI thread that hands its messages to the callback only while the fragment is
     * attached to a running activity. Both are held weakly.
     */
    public static class SafeHandler extends Handler {

        private final WeakReference<Fragment> fragmentReference;
        private final WeakReference<Handler.Callback> callbackReference;

        public SafeHandler(@NonNull Fragment fragment, @NonNull Handler.Callback callback) {
            super(Looper.getMainLooper());
            fragmentReference = new WeakReference<>(fragment);
            callbackReference = new WeakReference<>(callback);
        }

        @Override
        public void handleMessage(@NonNull Message message) {
            Fragment fragment = fragmentReference.get();
            Handler.Callback callback = callbackReference.get();
            if (fragment == null || callback == null || !fragment.isAdded()) {
                return;
            }
            FragmentActivity activity = fragment.getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            callback.handleMessage(message);
        }
    }
}
