package com.galvidex.common.app;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.galvidex.background.utils.BackgroundRestrictor;
import com.galvidex.billing.BillingModule;
import com.galvidex.billing.StoreBillingModule;
import com.galvidex.pingerrestrequest.RequestModule;
import com.galvidex.unifiedlogger.LoggerModuleKt;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import toothpick.Scope;
import toothpick.Toothpick;
import toothpick.config.Module;

/**
 * Root of the application classes. onCreate opens the application's Toothpick scope (named by the
 * application object itself, the scope every other part opens through getInstance()), installs
 * the modules that {@link #addModules} lists, then fills the application's own injected fields
 * from that scope.
 */
public abstract class PingerApplication extends Application {

    /**
     * Set at the start of onCreate, before any module is built, because module constructors read
     * the application through getInstance().
     */
    protected static PingerApplication instance;

    @Inject
    protected LifecycleHandler lifecycleHandler;

    @Inject
    protected BackgroundRestrictor backgroundRestrictor;

    private Scope appScope;

    private boolean initialized;

    private Handler handler;

    private String clipboardImagePath;

    private String selectedPicturePath;

    public static PingerApplication getInstance() {
        return instance;
    }

    public static PingerApplication getPingerApplication() {
        return instance;
    }

    public abstract void logInfo(String message);

    public abstract Context getContext();

    public abstract boolean isDebuggable();

    public abstract String getWhatDescription(int what);

    public abstract boolean isInForeground();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initialize();
    }

    /**
     * Opens the application scope, installs the modules and injects this application. Runs once;
     * later calls do nothing.
     */
    public synchronized void initialize() {
        if (initialized) {
            return;
        }
        instance = this;
        appScope = Toothpick.openScope(this);
        List<Module> modules = new ArrayList<>();
        addModules(modules, appScope);
        appScope.installModules(modules.toArray(new Module[0]));
        Toothpick.inject(this, appScope);
        // Dialogs posted to the global channel are shown over the current screen.
        appScope.getInstance(GlobalDialogChannel.class).getDialogsLiveData()
                .observeForever(appScope.getInstance(GlobalDialogObserver.class));
        initialized = true;
    }

    public boolean needsInitialization() {
        return !initialized;
    }

    /**
     * Lists the modules of the application scope. When two modules bind the same key, the one
     * listed first is used, so subclasses add theirs before calling this.
     */
    protected void addModules(List<Module> modules, Scope scope) {
        modules.add(new CommonToothpickModule(this, scope));
        modules.add(new AppBindingsModule());
        modules.add(new TextFreeUltraDatabaseModule());
        modules.add(new RequestModule(this));
        modules.add(new BillingModule(this));
        modules.add(new StoreBillingModule());
        modules.add(LoggerModuleKt.createModule());
    }

    /**
     * @throws IllegalStateException if the scope has not been opened yet
     */
    public Scope getAppScope() {
        if (appScope == null) {
            throw new IllegalStateException("Application scope is not open yet");
        }
        return appScope;
    }

    public Scope getScope() {
        return getAppScope();
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isInBackground() {
        return lifecycleHandler.isInBackground();
    }

    public Activity getCurrentActivity() {
        return lifecycleHandler.getCurrentActivity();
    }

    /**
     * Handler bound to the main thread.
     */
    public synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public String getAppDirectoryName() {
        return getPackageName();
    }

    public String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionName : "";
    }

    public int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionCode : 0;
    }

    private PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Keeps the media file path as the clipboard image and clears the text clipboard, so that a
     * later paste offers the picture.
     */
    public void copyToClipboard(String path) {
        clipboardImagePath = path;
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, ""));
        }
    }

    public String getClipboardImagePath() {
        return clipboardImagePath;
    }

    public String getSelectedPicturePath() {
        return selectedPicturePath;
    }

    public void setSelectedPicturePath(String selectedPicturePath) {
        this.selectedPicturePath = selectedPicturePath;
    }
}
