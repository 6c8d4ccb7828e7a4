/*
 * Fills every @Inject field of DownloadVideoService by asking the scope for an instance of each
 * field's type. Injection has to finish before onCreate runs, because onCreate calls the
 * notification manager wrapper set here, and before any intent is handled, since downloadVideo
 * uses the gateways, helpers and providers. The fields are package-private, which lets this class
 * in the same package assign them directly. Each assignment is independent, so their order has no
 * effect.
 */
package com.galvidex.textfree.call.util;

import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.common.communication.domain.util.ProgressHelper;
import com.galvidex.common.store.preferences.ProgressPreferences;
import com.galvidex.textfree.call.db.bsm.BSMGateway;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.net.PingerRequestProvider;
import com.galvidex.textfree.call.notifications.PingerNotificationManager;
import com.galvidex.textfree.call.notifications.videodownload.VideoDownloadNotificationIntentProvider;
import com.galvidex.textfree.call.util.video.VideoPathGenerator;
import com.galvidex.textfree.call.util.video.VideoUtils;
import com.galvidex.utilities.file.FileHandler;
import com.galvidex.utilities.media.MediaUtils;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class DownloadVideoService__MemberInjector implements MemberInjector<DownloadVideoService> {

	@Override
	public void inject(DownloadVideoService target, Scope scope) {
		// A field added to the service without a matching line here stays null after injection.
		target.mediaUtils = scope.getInstance(MediaUtils.class);
		target.videoUtils = scope.getInstance(VideoUtils.class);
		target.fileHandler = scope.getInstance(FileHandler.class);
		target.requestProvider = scope.getInstance(PingerRequestProvider.class);
		target.progressPreferences = scope.getInstance(ProgressPreferences.class);
		target.pingerNotificationManager = scope.getInstance(PingerNotificationManager.class);
		target.progressHelper = scope.getInstance(ProgressHelper.class);
		target.textfreeGateway = scope.getInstance(TextfreeGateway.class);
		target.bsmGateway = scope.getInstance(BSMGateway.class);
		target.localVideoChecker = scope.getInstance(LocalVideoChecker.class);
		target.notificationIntentProvider = scope.getInstance(VideoDownloadNotificationIntentProvider.class);
		// The media store use case is referenced by a qualified name, matching the field's
		// declaration in the service.
		target.insertIntoMediaStoreUseCase = scope.getInstance(mediastore.InsertIntoMediaStoreUseCase.class);
		target.videoPathGenerator = scope.getInstance(VideoPathGenerator.class);
		target.crashlyticsLogger = scope.getInstance(CrashlyticsLogger.class);
	}

}
