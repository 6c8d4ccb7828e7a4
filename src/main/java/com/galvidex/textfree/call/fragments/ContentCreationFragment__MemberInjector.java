/*
 * Fills a ContentCreationFragment's injected fields from a Toothpick scope in two stages. First
 * the PingerFragment injector sets the base-class fields, then this class assigns thirty-eight
 * more. Each value comes from scope.getInstance, so a field receives whatever that scope or a
 * parent supplies for its type. If a type cannot be provided, the method throws partway, leaving
 * earlier fields set and later ones null. The injector keeps no per-target state, so one instance
 * can serve many fragments.
 */
package com.galvidex.textfree.call.fragments;

import com.galvidex.base.media.helpers.BitmapUtils;
import com.galvidex.base.media.helpers.ImageHelper;
import com.galvidex.textfree.call.util.helpers.PermissionHelper;
import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.base.util.SdkChecker;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.common.logger.LogAggregator;
import com.galvidex.common.store.preferences.AddressingPreferences;
import com.galvidex.common.store.preferences.BrazePreferences;
import com.galvidex.common.store.preferences.DevicePreferences;
import com.galvidex.common.ui.ToastManager;
import com.galvidex.common.util.UserInteractionManager;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.textfree.call.app.TFApplication;
import com.galvidex.common.beans.UserProfile;
import com.galvidex.textfree.call.communications.CommunicationsModel;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.fragments.base.PingerFragment;
import com.galvidex.textfree.call.fragments.base.PingerFragment__MemberInjector;
import com.galvidex.textfree.call.logging.PingerAdjustLogger;
import com.galvidex.textfree.call.logging.PingerBrazeLogger;
import com.galvidex.textfree.call.messages.sender.base.MessageSenderFactory;
import com.galvidex.textfree.call.util.EncryptionUtils;
import com.galvidex.textfree.call.util.group.GroupUtils;
import com.galvidex.textfree.call.util.helpers.LinkHelper;
import com.galvidex.textfree.call.util.helpers.MediaHelper;
import com.galvidex.textfree.call.util.helpers.PingerStringUtils;
import com.galvidex.textfree.call.util.helpers.TextConverter;
import com.galvidex.textfree.call.util.helpers.ThreadHandler;
import com.galvidex.utilities.ScreenUtils;
import com.galvidex.utilities.file.FileHandler;
import com.galvidex.utilities.file.PingerFileProvider;
import com.galvidex.utilities.keyboard.KeyboardUtils;
import com.galvidex.utilities.media.MediaUtils;
import com.galvidex.utilities.network.NetworkUtils;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer;
import com.galvidex.utilities.phonenumber.PhoneNumberValidator;
import com.galvidex.utilities.phonenumber.ShortCodeUtils;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ContentCreationFragment__MemberInjector implements MemberInjector<ContentCreationFragment> {
    /**
     * The base-class injector is created once with this injector and reused for every target.
     * Passing a ContentCreationFragment to a MemberInjector<PingerFragment> compiles only because
     * ContentCreationFragment is a PingerFragment subtype.
     */
    private MemberInjector<PingerFragment> superMemberInjector = new PingerFragment__MemberInjector();

    @Override
    public void inject(ContentCreationFragment target, Scope scope) {
        // Base-class fields are injected first, so the PingerFragment part is complete before any
        // subclass field is assigned.
        this.superMemberInjector.inject(target, scope);
        // Each line writes a field directly, so every field named here must be non-private and
        // reachable from this package; renaming a field means changing its line here.
        target.communicationsModel = scope.getInstance(CommunicationsModel.class);
        target.fileProvider = scope.getInstance(PingerFileProvider.class);
        target.mediaHelper = scope.getInstance(MediaHelper.class);
        target.mediaUtils = scope.getInstance(MediaUtils.class);
        target.imageHelper = scope.getInstance(ImageHelper.class);
        target.pingerBrazeLogger = scope.getInstance(PingerBrazeLogger.class);
        target.brazePreferences = scope.getInstance(BrazePreferences.class);
        target.pingerAdjustLogger = scope.getInstance(PingerAdjustLogger.class);
        target.devicePreferences = scope.getInstance(DevicePreferences.class);
        target.addressingPreferences = scope.getInstance(AddressingPreferences.class);
        target.pingerStringUtils = scope.getInstance(PingerStringUtils.class);
        target.threadHandler = scope.getInstance(ThreadHandler.class);
        target.encryptionUtils = scope.getInstance(EncryptionUtils.class);
        target.shortCodeUtils = scope.getInstance(ShortCodeUtils.class);
        target.phoneNumberNormalizer = scope.getInstance(PhoneNumberNormalizer.class);
        target.phoneNumberFormatter = scope.getInstance(PhoneNumberFormatter.class);
        // Field names do not always match their types: UserProfile goes into profile, and
        // PingerFileProvider above went into fileProvider.
        target.profile = scope.getInstance(UserProfile.class);
        target.dialogHelper = scope.getInstance(DialogHelper.class);
        target.groupUtils = scope.getInstance(GroupUtils.class);
        target.permissionHelper = scope.getInstance(PermissionHelper.class);
        target.permissionChecker = scope.getInstance(PermissionChecker.class);
        target.bitmapUtils = scope.getInstance(BitmapUtils.class);
        target.fileHandler = scope.getInstance(FileHandler.class);
        target.networkUtils = scope.getInstance(NetworkUtils.class);
        target.crashlyticsLogger = scope.getInstance(CrashlyticsLogger.class);
        target.textfreeGateway = scope.getInstance(TextfreeGateway.class);
        target.phoneNumberValidator = scope.getInstance(PhoneNumberValidator.class);
        target.textConverter = scope.getInstance(TextConverter.class);
        target.screenUtils = scope.getInstance(ScreenUtils.class);
        target.keyboardUtils = scope.getInstance(KeyboardUtils.class);
        target.linkHelper = scope.getInstance(LinkHelper.class);
        target.logAggregator = scope.getInstance(LogAggregator.class);
        target.tfApplication = scope.getInstance(TFApplication.class);
        target.messageSenderFactory = scope.getInstance(MessageSenderFactory.class);
        target.userInteractionManager = scope.getInstance(UserInteractionManager.class);
        target.viewModelFactory = scope.getInstance(ViewModelFactory.class);
        target.sdkChecker = scope.getInstance(SdkChecker.class);
        // No line reads a field set by another; each lookup uses only the scope. Lines could be
        // reordered without changing the values, apart from which fields are left null when a
        // lookup throws.
        target.toastManager = scope.getInstance(ToastManager.class);
    }
}
