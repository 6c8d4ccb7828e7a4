/*
 * Fills every @Inject field of a GalleryPreviewFragment from a Toothpick scope. The parent
 * injector for PingerFragment runs first, so the base class is fully set before this class's own
 * dependencies are looked up. Then each of the fragment's nine injected fields is resolved by its
 * class and assigned directly, which requires those fields to stay non-private.
 */
package com.galvidex.textfree.call.fragments;

import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.base.util.NativeIntentGenerator;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.textfree.call.db.textfree.util.GalleryPreviewUtils;
import com.galvidex.textfree.call.fragments.base.PingerFragment;
import com.galvidex.textfree.call.fragments.base.PingerFragment__MemberInjector;
import com.galvidex.textfree.call.util.FrameMetricsTrace;
import com.galvidex.textfree.call.util.helpers.UiHandler;
import com.galvidex.utilities.ScreenUtils;
import com.galvidex.utilities.keyboard.KeyboardUtils;
import com.galvidex.utilities.media.MediaUtils;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class GalleryPreviewFragment__MemberInjector implements MemberInjector<GalleryPreviewFragment>
{
	// Handles the fields declared on PingerFragment, so this class lists only the fields
	// GalleryPreviewFragment adds.
	private MemberInjector<PingerFragment> superMemberInjector = new PingerFragment__MemberInjector();

	@Override
	public void inject(GalleryPreviewFragment target, Scope scope)
	{
		// Base-class fields are filled before the subclass fields.
		superMemberInjector.inject(target, scope);
		// Each line is a separate lookup keyed only by the field's class. None reads another
		// field, so the order of these assignments does not matter. A field added to the fragment
		// with @Inject also needs a matching line here, or it stays null.
		target.uiHandler = (com.galvidex.textfree.call.util.helpers.UiHandler) scope.getInstance(com.galvidex.textfree.call.util.helpers.UiHandler.class);
		target.screenUtils = (com.galvidex.utilities.ScreenUtils) scope.getInstance(com.galvidex.utilities.ScreenUtils.class);
		target.pingerLogger = (com.galvidex.common.logger.PingerLogger) scope.getInstance(com.galvidex.common.logger.PingerLogger.class);
		target.galleryPreviewUtils = (com.galvidex.textfree.call.db.textfree.util.GalleryPreviewUtils) scope.getInstance(com.galvidex.textfree.call.db.textfree.util.GalleryPreviewUtils.class);
		target.mediaUtils = (com.galvidex.utilities.media.MediaUtils) scope.getInstance(com.galvidex.utilities.media.MediaUtils.class);
		target.keyboardUtils = (com.galvidex.utilities.keyboard.KeyboardUtils) scope.getInstance(com.galvidex.utilities.keyboard.KeyboardUtils.class);
		target.frameMetricsTrace = (com.galvidex.textfree.call.util.FrameMetricsTrace) scope.getInstance(com.galvidex.textfree.call.util.FrameMetricsTrace.class);
		target.dialogHelper = (com.galvidex.base.ui.dialog.DialogHelper) scope.getInstance(com.galvidex.base.ui.dialog.DialogHelper.class);
		// The fields are looked up in a different order from their declaration in the fragment,
		// which is harmless because the lookups are independent.
		target.nativeIntentGenerator = (com.galvidex.base.util.NativeIntentGenerator) scope.getInstance(com.galvidex.base.util.NativeIntentGenerator.class);
	}
}
