/*
 * Acts as the Android Application object for the messaging app. The constructor fixes the build
 * flags, and onCreate then brings up the shared singletons in a fixed order: product flavor,
 * settings tracker, logger, feature flags, content observers, crash data and server config. After
 * that it runs version upgrades, contact sync and network start. Settings live in the
 * ActiveCallTracker singleton, which most later methods read, and the content observers post sync
 * requests through the main-thread handler. updateAndroidService starts or stops a sticky
 * background service from feature flags, call state and login, and the foreground and background
 * callbacks feed session tracking and analytics.
 */
package com.galvidex.textfree.app;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.ViewConfiguration;

import com.galvidex.common.app.PingerApplication;
import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.CallScreen;
import com.galvidex.textfree.activities.InstantReply;
import com.galvidex.textfree.contacts.ContactsSyncService;
import com.galvidex.textfree.messages.NativeCommunicationsSyncService;
import com.galvidex.textfree.voice.managers.VoiceManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import javax.security.auth.x500.X500Principal;

import core.ActiveCallTracker;
import core.Analytics;
import core.AppBootstrap;
import core.AppLogger2;
import core.AppUtils;
import core.Assert;
import core.BuildFlags;
import core.CrashReporter;
import core.DebugLogHandler;
import core.DebugTools;
import core.FeatureFlags;
import core.FeedbackSender;
import core.LogLevelConfig;
import core.MediaCache;
import core.NetworkSyncManager;
import core.NetworkUtils;
import core.ProductFlavor;
import core.ServerConfig;
import core.ServerStore;
import core.SessionTracker;
import core.SkuManager;
import core.SyncContentObserver;
import core.TraceConfig;

/**
 * Main application class of the TFA application.
 */
public class TFApplication extends PingerApplication
{
	/**
	 * Arrays.asList gives a fixed-size list: set works, but add or remove throw
	 * UnsupportedOperationException.
	 */
	public static final List<String> sourceTags = Arrays.asList("textfree-android", "acmecorp");
	/**
	 * Set in onCreate from the product type: SYM maps to SYM and TFA to NON_SYM. For ROW and any
	 * other type it stays null, so readers must handle null.
	 */
	public static SkuManager.SkuType skuType = null;
	/**
	 * Read only by decodeFromKey; index 4 holds 0, and every caller builds its arguments from that
	 * element.
	 */
	private static final byte[] KEY_BYTES = new byte[] {0x2a, 0x10, -0x44, 0x17, 0x0};
    /**
     * Subject compared in isDebugSigned; only an exact X.500 name match counts as debug-signed.
     */
    private static final X500Principal debugCertPrincipal = new X500Principal("CN=Android Debug,O=Android,C=US");
	/**
	 * Records whether updateAndroidService last started TFAndroidService; it is the only record of
	 * that state.
	 */
	protected boolean serviceRunning;
	/**
	 * Snapshot taken once in onCreate, so isNetworkAvailable does not reflect later connectivity
	 * changes.
	 */
	private boolean networkReady;
	private String pendingValue;

	/**
	 * Used only through the masks 0x17 and 0x18 to build decodeFromKey arguments in onCreate.
	 */
	private static int flags = 0xae;

	/**
	 * Null until onCreate runs, so getHandler and the content observers rely on onCreate having
	 * completed.
	 */
	private Handler handler;

	/**
	 * Cast holds only while this class is the process's Application.
	 */
	public static TFApplication getInstance() {
		return (TFApplication) getAppContext();
	}

	/**
	 * Runs before onCreate, so the debug and trace flags are already false when AppBootstrap.init
	 * and every later step read them.
	 */
	public TFApplication()
	{
		BuildFlags.debug = false;
		TraceConfig.enabled = false;
		AppBootstrap.init();
	}

	// Decodes the value by subtracting a Fibonacci sequence (mod 255) from each element
	public String getAppId() {
		int[] encoded = {112, 237, 53, 78, 111, 137, 143, 139, 196, 219, 930, 873, 617, 111, 327, 55, 901, 437, 52, 312};
		int current = 1;
		int previous = 1;
		String result = "";
		for (int i = 0; i < encoded.length; i++) {
			// By precedence this is encoded[i] - (current % 255), with current taking 1, 2, 3, 5,
			// 8 and so on; the char cast keeps the low 16 bits.
			result = result + (char) (encoded[i] - current % 255);
			int next = current + previous;
			previous = current;
			current = next;
		}
		return result;
	}

	// Decodes the value by subtracting a Fibonacci sequence (mod 255) from each element
	public String getAppKey()
	{
		// The same twenty values repeat four times, yet each repeat decodes differently because
		// the subtracted term keeps growing. Past about the 46th element the int sum wraps
		// negative, so current % 255 can go negative and is then effectively added.
		int[] encoded = {112, 237, 53, 78, 111, 137, 143, 139, 196, 219, 930, 873, 617, 111, 327, 55, 901, 437, 52, 312, 112,
			237, 53, 78, 111, 137, 143, 139, 196, 219, 930, 873, 617, 111, 327, 55, 901, 437, 52, 312, 112, 237, 53,
			78, 111, 137, 143, 139, 196, 219, 930, 873, 617, 111, 327, 55, 901, 437, 52, 312, 112, 237, 53, 78, 111,
			137, 143, 139, 196, 219, 930, 873, 617, 111, 327, 55, 901, 437, 52, 312};
		int current = 1;
		int previous = 1;
		String result = "";
		for (int i = 0; i < encoded.length; i++) {
			result = result + (char) (encoded[i] - current % 255);
			int next = current + previous;
			previous = current;
			current = next;
		}
		return result;
	}

	/**
	 * Overrides onCreate and performs textfree specific initialization after super.onCreate().
	 */
	@Override
	public void onCreate()
	{
		// Each phase below gets a mark, so the time spent in every init step can be told apart.
		AppLogger2.Timer timer = new AppLogger2.Timer("INIT");

		super.onCreate();

		// The no-argument Handler binds to the calling thread's Looper; onCreate runs on the main
		// thread, so observer callbacks are posted there.
		handler = new Handler();

		// Turns off persistent HTTP connections for HttpURLConnection across the whole process.
		System.setProperty("http.keepAlive", "false");
		timer.mark("1");


		// Must be initialised before getProductType is read here and in upgradeSettings and
		// applyPpaSettings.
		ProductFlavor.getInstance().init(getApplicationContext());
		switch (ProductFlavor.getInstance().getProductType())
		{
			case SYM:
				skuType = SkuManager.SkuType.SYM;
				break;
			case TFA:
				skuType = SkuManager.SkuType.NON_SYM;
				break;
			case ROW:
			{
				boolean debugBuild = BuildFlags.debug;
				Assert.check(false, "ROW not supported yet");
				break;
			}
			default:
				break;
		}
        // The mark label comes from decodeFromKey rather than a literal, with all three arguments
        // derived from KEY_BYTES[4].
        timer.mark(decodeFromKey(KEY_BYTES[4] + 1, KEY_BYTES[4], KEY_BYTES[4] + 1));

		// Registered as the singleton before init, so every later getInstance call in this startup
		// sees this instance.
		ActiveCallTracker settings = new ActiveCallTracker();
		ActiveCallTracker.setInstance(settings);
        timer.mark("3");
		settings.init(this, "com.galvidex.textfree.settings", "com.galvidex.textfree.settings.persistent");
        timer.mark("4");

		AppLogger2.init("tfa.log", "tfa.log", true);
		AppLogger2.getLogger().setLevel(LogLevelConfig.getInstance().getLogLevel(Level.OFF));
        timer.mark("5");

		AppLogger2.getLogger().info(android.os.Process.myPid() + "\t TFApplication.onCreate()");

		// Must be loaded before upgradeSettings and shouldKeepServiceRunning query it.
		FeatureFlags featureFlags = new FeatureFlags(this);
		FeatureFlags.setInstance(featureFlags);
		featureFlags.load();
        timer.mark("6");


		// Needs the handler created above; every observer also watches descendant URIs and names
		// the sync action its service should run.
		registerContentObservers();

        timer.mark(decodeFromKey(flags & 0x17, KEY_BYTES[4], KEY_BYTES[4] + 1));

        initBuildProperties();
        timer.mark("8");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			disablePermanentMenuKey();
		}
        timer.mark(decodeFromKey(flags & 0x18, KEY_BYTES[4], KEY_BYTES[4] + 1));
		try
		{
			// Loading AsyncTask here runs its static initialisation on the main thread rather than
			// on whichever thread first touches the class.
			Class.forName("android.os.AsyncTask");
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}

        timer.mark("10");
		// Both credentials are decoded afresh on each call and passed straight into the server
		// configuration.
		ServerStore.setConfig(new ServerConfig(getAppId(), getAppKey(), "api.acmecorp.example", "1.0"));
        timer.mark("11");

		// Zero means no stored version, so a fresh install skips upgrades. Any other stored value
		// that differs from the current code, older or newer, triggers them; for example, stored
		// 150 with current 160 calls upgradeSettings(150, 160).
		int savedAppId = settings.getSavedAppVersion();
		if (savedAppId != 0 && savedAppId != getVersionCode())
		{
			upgradeSettings(savedAppId, getVersionCode());
		}
		// The flag is cleared right after applying, so the PPA settings run once each time it is
		// set.
		if (settings.isPpaSetupPending())
		{
			applyPpaSettings();
            ActiveCallTracker.getInstance().setPpaSetupPending(false);
		}

		timer.mark("12");

        startContactSync();
		timer.mark(decodeFromKey(KEY_BYTES[4], KEY_BYTES[4], KEY_BYTES[4]));

		// Types 1, 3 and 9 mark the network not ready; any other value marks it ready, and that
		// decides whether NetworkSyncManager starts.
		int networkType = NetworkUtils.getNetworkType(getApplicationContext());
		networkReady = networkType != 1
			&& networkType != 3
			&& networkType != 9;

		if (isNetworkAvailable()) {
			NetworkSyncManager.getInstance().start();
		}
        timer.mark("14");


        FeedbackSender.init();
		timer.mark("15");

		MediaCache.init(getApplicationContext());

		timer.mark("16");

		// The debug log handler is added only when the current server's name lacks "production".
		if (!isProductionServer())
		{
			DebugTools.getInstance().addHandler(new DebugLogHandler());
		}
		timer.mark("17");

        timer.mark("18");
    }

	/**
	 * Registers {@link android.database.ContentObserver}s that trigger the native sync services
	 * when SMS/MMS conversations, the call log or contacts change.
	 */
	private void registerContentObservers() {
		// SMS/MMS and call-log changes feed NativeCommunicationsSyncService, while phone, email
		// and data rows feed ContactsSyncService. Phone and email share one action.
		ContentResolver contentResolver = getContentResolver();
		contentResolver.registerContentObserver(Uri.parse("content://mms-sms/conversations"), true, new SyncContentObserver(
			this,
			handler,
			NativeCommunicationsSyncService.class,
			"load_native_sms_mms"));

		contentResolver.registerContentObserver(CallLog.Calls.CONTENT_URI, true, new SyncContentObserver(
			this, handler, NativeCommunicationsSyncService.class,
			"load_native_calls"));

		contentResolver.registerContentObserver(
			ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
			true,
			new SyncContentObserver(this, handler, ContactsSyncService.class, "load_native_contact_addresses"));

		contentResolver.registerContentObserver(
			ContactsContract.CommonDataKinds.Email.CONTENT_URI,
			true,
			new SyncContentObserver(this, handler, ContactsSyncService.class, "load_native_contact_addresses"));

		contentResolver.registerContentObserver(
			ContactsContract.Data.CONTENT_URI,
			true,
			new SyncContentObserver(this, handler, ContactsSyncService.class, "load_native_contact_names_and_pictures"));
	}

	private void startContactSync() {
		// The flag is set before startSync so the service already sees a sync as required when it
		// starts.
		ActiveCallTracker.getInstance().setContactsSyncRequired(true);
		ContactsSyncService.startSync(getApplicationContext());
	}

	private void initBuildProperties() {
		// Crash reporting is set up only when the build is not signed with the debug certificate.
		if (!isDebugSigned(this)) {
			CrashReporter.init(this);
			CrashReporter.putCustomData("BUILD_NUMBER", "22");
			CrashReporter.putCustomData("MISADEX_VERSION", "13.0");
			CrashReporter.putCustomData("MISADEX_BUILD", decodeFromKey(KEY_BYTES[4], KEY_BYTES[4], KEY_BYTES[4]));
			CrashReporter.putCustomData("SERVER", ActiveCallTracker.getInstance().getServer());

		}
	}

	public static boolean isDebugSigned(Context ctx)
	{
		try
		{
			PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
			                                                                 PackageManager.GET_SIGNATURES);
			// Only the first signer's certificate is examined.
			Signature sig = packageInfo.signatures[0];
			final InputStream is = new ByteArrayInputStream(sig.toByteArray());
			final CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			X509Certificate cert = (X509Certificate) certFactory.generateCertificate(is);

			return (cert.getSubjectX500Principal().equals(debugCertPrincipal));
		}
		catch (CertificateException e)
		{
			e.printStackTrace();
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		// Reached after a certificate parse error or missing package, so those cases are treated
		// as not debug-signed.
		return false;
	}

	public boolean isNetworkAvailable()
	{
		return networkReady;
	}
	
	public void upgradeSettings(int from, int to)
	{
        // Runs on every upgrade. Example: from 150 on PPA sets legacy upgrade, disables SYM, may
        // set UK region and also flags migration; from 155 only migration is flagged; from 158 up
        // only this call runs.
        ActiveCallTracker.getInstance().onAppUpgraded();

		if (ProductFlavor.getInstance().getProductType() == ProductFlavor.ProductType.PPA) {

			if (from < 152){
                ActiveCallTracker.getInstance().setLegacyUpgrade(true);
                ActiveCallTracker.getInstance().setSymEnabled(false);

                // set UK region for users in GB
				if (FeatureFlags.getInstance().isVoiceSupported()) {
					// The constant-first equals keeps a null country code from throwing.
					if ("GB".equals(ActiveCallTracker.getInstance().getCountryCode())) {
                        ActiveCallTracker.getInstance().setUkRegion(true);
					}
				}
			}
		}

		if (from < 158) {
            ActiveCallTracker.getInstance().setMigrationRequired(true);
		}
	}

	public void applyPpaSettings()
	{

		if(ProductFlavor.getInstance().getProductType() == ProductFlavor.ProductType.PPA)
		{
            ActiveCallTracker.getInstance().setSymEnabled(false);
		}
	}

	public Handler getHandler()
	{
		return handler;
	}

	private void disablePermanentMenuKey()
	{
		try
		{
			ViewConfiguration config = ViewConfiguration.get(this);
			// Reads a private platform field by reflection and forces it false on this context's
			// config. Any failure is caught below and logged as SEVERE.
			Field permanentMenuKey = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if (permanentMenuKey != null)
			{
				permanentMenuKey.setAccessible(true);
				permanentMenuKey.setBoolean(config, false);
			}
		}
		catch (Exception ex)
		{
			AppLogger2.getLogger().logException(Level.SEVERE, ex);
		}
	}

	@Override
	public void onAppForeground()
	{
		// Session tracking updates before the base class handles the change.
		SessionTracker.getInstance().onForeground();
		super.onAppForeground();
		// The launch event goes out at most once, because the tracked marker is stored in the
		// settings tracker and checked on later launches.
		if (!ActiveCallTracker.getInstance().isRegistrationLaunchTracked())
		{
			AppUtils.trackEvent("Registration Revised", "Launch app", 1);
            ActiveCallTracker.getInstance().markRegistrationLaunchTracked();
		}
	}

	@Override
	public void onAppBackground()
	{
		SessionTracker.getInstance().onBackground();
		super.onAppBackground();
		// Logged on every move to background.
		Analytics.getInstance().logEvent("Launches App", true);
	}

	@Override
	public void onTerminate()
	{
		super.onTerminate();
		AppLogger2.getLogger().info(android.os.Process.myPid() + "\t TFApplication.onTerminate()");
	}

	@Override
	public String getBuildNumber()
	{
		// Matches the BUILD_NUMBER value written in initBuildProperties; the two must be changed
		// together.
		return "22";
	}

	/**
	 * Does no work of its own; it keeps a started service in the process while
	 * updateAndroidService wants one.
	 */
	public static class TFAndroidService extends Service {
		@Override
		public IBinder onBind(Intent intent) {
			// no-op
			return null;
		}

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			    AppLogger2.getLogger().info(android.os.Process.myPid() + "\tTFAndroidService.onStartCommand(" + intent + ", " + flags + ", " + startId + ")");
			// START_STICKY asks the system to recreate the service after killing it, possibly with
			// a null intent, which the log line tolerates.
			return START_STICKY;
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
		}
	}

	@Override
	public String getAppTag()
	{
		return "TFA";
	}

	public boolean isProductionServer()
	{
		// The two string arrays must align by index. An unlisted URL falls back to index 0, so the
		// first name decides. Example: a URL at index 2 named "Production US" lowercases to
		// contain "production" and returns true.
		String baseUrl = ActiveCallTracker.getDefault().getBaseUrl();
		Context context = PingerApplication.getAppContext();
		String[] servList = context.getResources().getStringArray(R.array.servers_addresses);

		int currServIndex = 0;
		for (int i = 0; i < servList.length; i++)
		{
			if (baseUrl.equals(servList[i]))
			{
				currServIndex = i;
				break;
			}
		}
		String currName = context.getResources().getStringArray(R.array.servers_names)[currServIndex];

		return currName.toLowerCase().contains("production");
	}

    @Override
    public boolean isAppHidden() {
        return isOtherAppOnTop(false);
    }

	public boolean isOtherAppOnTop(boolean isIncomingCall)
	{
		Context context = getApplicationContext();
		ActivityManager manager = (ActivityManager)context.getSystemService(ACTIVITY_SERVICE);

		// Only the topmost task is examined.
		List<ActivityManager.RunningTaskInfo> appTask = manager.getRunningTasks(1);
		if (!appTask.isEmpty()) {
			ComponentName componentNameTop = appTask.get(0).topActivity;
			// A top activity from another package, or the InstantReply screen, counts as another
			// app on top.
			if (!componentNameTop.getPackageName().equals(context.getPackageName()) ||
				 componentNameTop.getClassName().equals(InstantReply.class.getName())) {
				return true;
			} else if (isIncomingCall) {
				// For incoming calls the task's root activity is checked too; a root in another
				// package, InstantReply or CallScreen also returns true.
				ComponentName componentNameBase = appTask.get(0).baseActivity;
				if (!componentNameBase.getPackageName().equals(context.getPackageName()) ||
					componentNameBase.getClassName().equals(InstantReply.class.getName()) ||
					componentNameBase.getClassName().equals(CallScreen.class.getName())) {
					return true;
				}
			}
		}
		// An empty task list also lands here.
		return false;
	}


    public String getPendingValue() {
		return pendingValue;
	}

	public void setPendingValue(String value) {
		this.pendingValue = value;
	}

    protected boolean shouldKeepServiceRunning() {
        // Without voice support this is always false. Example: push available, no background
        // requirement, no active call and logged in gives false; logging out alone makes it true.
        return FeatureFlags.getInstance().isVoiceSupported() && (FeatureFlags.getInstance().isBackgroundServiceRequired() || !FeatureFlags.getInstance().isPushAvailable()
                || VoiceManager.getInstance().hasActiveCall() || !ActiveCallTracker.getInstance().isLoggedIn());
    }

    public void updateAndroidService() {
        // Starts only when the service is not running and is needed. Stopping happens only against
        // a production server, so on other servers a started service stays up here.
        if (!serviceRunning && shouldKeepServiceRunning()) {
            startService(new Intent(this, TFAndroidService.class));
            serviceRunning = true;
        } else {
            if (isProductionServer() && !shouldKeepServiceRunning()) {
                stopService(new Intent(this, TFAndroidService.class));
                serviceRunning = false;
            }
        }
    }

    // Decodes a short string whose characters are derived from KEY_BYTES
    private static String decodeFromKey(int first, int key, int offset) {
		// Each char starts from first + 49. Length is 2 - offset, so offset must be at most 1 (1
		// gives one char, 0 gives two), or writing result[0] fails.
		int num = first + 49;
		byte[] keyBytes = KEY_BYTES;
	    int index = 0;
		int length = 2 - offset;
		// A key of 0 starts reading at KEY_BYTES[4]; a key of 1 starts at index 0.
		int keyIndex = 4 - key * 4;
		byte[] result = new byte[length];
		int last = length - 1;
		if (keyBytes == null)
		{
			num = last + -num + 2;
			keyIndex++;
		}
		while (true)
	    {
			result[index] = (byte) num;
			if (index == last)
			{
				// The hibyte of 0 maps each byte to a char in the 0 to 255 range, so negative
				// bytes become chars 128 to 255.
				return new String(result, 0);
			}
			index++;
			// Each next char is the previous value minus the current key byte plus 2, reading key
			// bytes in order.
			num = num + -keyBytes[keyIndex] + 2;
			keyIndex++;
	    }
    }

}
