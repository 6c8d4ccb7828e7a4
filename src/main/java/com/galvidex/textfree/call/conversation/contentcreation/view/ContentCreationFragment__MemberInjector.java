/*
 * Fills the dependency fields of a ContentCreationFragment. It first runs the PingerFragment
 * injector on the same object and scope, then assigns 32 fields of its own. Each field is written
 * directly with the result of scope.getInstance for its declared type, so every field must stay
 * visible to this package. A field added to the fragment is only injected if a matching line is
 * added here.
 */
package com.galvidex.textfree.call.conversation.contentcreation.view;

import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.base.util.NativeIntentGenerator;
import com.galvidex.base.util.Toaster;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.common.beans.UserProfile;
import com.galvidex.common.logger.LogAggregator;
import com.galvidex.common.store.preferences.BrazePreferences;
import com.galvidex.common.store.preferences.flag.FlagPreferences;
import com.galvidex.common.util.UserInteractionManager;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.permissions.usecases.RequestPermissionShowingDeniedAndRationaleDialogs;
import com.galvidex.textfree.call.app.TFApplication;
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AttachMediaLimitPolicy;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.fragments.base.PingerFragment;
import com.galvidex.textfree.call.fragments.base.PingerFragment__MemberInjector;
import com.galvidex.textfree.call.logging.PingerAdjustLogger;
import com.galvidex.textfree.call.messages.sender.base.MessageSenderFactory;
import com.galvidex.textfree.call.util.AudioMessageController;
import com.galvidex.textfree.call.util.audio.recorder.AudioRecorder;
import com.galvidex.textfree.call.util.group.GroupUtils;
import com.galvidex.textfree.call.util.helpers.PingerStringUtils;
import com.galvidex.textfree.call.util.helpers.TextConverter;
import com.galvidex.textfree.call.util.helpers.ThreadHandler;
import com.galvidex.utilities.ScreenUtils;
import com.galvidex.base.util.SdkChecker;
import com.galvidex.utilities.date.PingerDateUtils;
import com.galvidex.utilities.file.FileHandler;
import com.galvidex.utilities.keyboard.KeyboardUtils;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer;
import com.galvidex.utilities.phonenumber.ShortCodeUtils;

import app.messaging2.CommunicationsRefresher;

import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Its only state is the superclass injector, so one instance can be used for any number of
 * fragments.
 */
public final class ContentCreationFragment__MemberInjector implements MemberInjector<ContentCreationFragment> {
    /**
     * Covers the fields declared on PingerFragment, which ContentCreationFragment extends, since
     * this class assigns only the fields declared on ContentCreationFragment itself.
     */
    private MemberInjector<PingerFragment> superMemberInjector = new PingerFragment__MemberInjector();

    @Override // toothpick.MemberInjector
    public void inject(ContentCreationFragment contentCreationFragment, Scope scope) {
        // Superclass fields are set before this class's fields, in the same scope, so the whole
        // object gets its values from a single scope.
        this.superMemberInjector.inject(contentCreationFragment, scope);
        // The field named communicationsAPI receives a CommunicationsRefresher; the field name and
        // the type differ, so search by type when tracing it.
        contentCreationFragment.communicationsAPI = scope.getInstance(CommunicationsRefresher.class);
        contentCreationFragment.brazePreferences = scope.getInstance(BrazePreferences.class);
        contentCreationFragment.pingerAdjustLogger = scope.getInstance(PingerAdjustLogger.class);
        contentCreationFragment.pingerStringUtils = scope.getInstance(PingerStringUtils.class);
        contentCreationFragment.threadHandler = scope.getInstance(ThreadHandler.class);
        contentCreationFragment.shortCodeUtils = scope.getInstance(ShortCodeUtils.class);
        contentCreationFragment.pingerDateUtils = scope.getInstance(PingerDateUtils.class);
        contentCreationFragment.phoneNumberNormalizer = scope.getInstance(PhoneNumberNormalizer.class);
        contentCreationFragment.phoneNumberFormatter = scope.getInstance(PhoneNumberFormatter.class);
        // The profile is whatever UserProfile the scope yields at injection time; later changes to
        // that binding do not reach an instance that is already injected.
        contentCreationFragment.profile = scope.getInstance(UserProfile.class);
        contentCreationFragment.dialogHelper = scope.getInstance(DialogHelper.class);
        contentCreationFragment.groupUtils = scope.getInstance(GroupUtils.class);
        // The same permission use-case type is also injected into both bottom-sheet fragments,
        // each through its own lookup in its own scope.
        contentCreationFragment.requestPermissionGroupShowingDeniedAndRationaleDialogs = scope.getInstance(RequestPermissionShowingDeniedAndRationaleDialogs.class);
        contentCreationFragment.fileHandler = scope.getInstance(FileHandler.class);
        contentCreationFragment.crashlyticsLogger = scope.getInstance(CrashlyticsLogger.class);
        contentCreationFragment.textfreeGateway = scope.getInstance(TextfreeGateway.class);
        contentCreationFragment.screenUtils = scope.getInstance(ScreenUtils.class);
        contentCreationFragment.keyboardUtils = scope.getInstance(KeyboardUtils.class);
        contentCreationFragment.logAggregator = scope.getInstance(LogAggregator.class);
        // TFApplication is requested by its concrete type, so the scope must bind or be able to
        // build that type itself.
        contentCreationFragment.tfApplication = scope.getInstance(TFApplication.class);
        contentCreationFragment.messageSenderFactory = scope.getInstance(MessageSenderFactory.class);
        contentCreationFragment.userInteractionManager = scope.getInstance(UserInteractionManager.class);
        // ViewModelFactory is looked up by type, as in the two bottom-sheet injectors; whether
        // they receive the same object depends on how the scope binds it.
        contentCreationFragment.viewModelFactory = scope.getInstance(ViewModelFactory.class);
        contentCreationFragment.sdkChecker = scope.getInstance(SdkChecker.class);
        contentCreationFragment.textConverter = scope.getInstance(TextConverter.class);
        contentCreationFragment.nativeIntentGenerator = scope.getInstance(NativeIntentGenerator.class);
        contentCreationFragment.permissionChecker = scope.getInstance(PermissionChecker.class);
        // The limit policy comes from the viewmodel package but is injected straight into the
        // fragment rather than through the ViewModelFactory.
        contentCreationFragment.attachMediaLimitPolicy = scope.getInstance(AttachMediaLimitPolicy.class);
        contentCreationFragment.audioRecorder = scope.getInstance(AudioRecorder.class);
        contentCreationFragment.toaster = scope.getInstance(Toaster.class);
        contentCreationFragment.audioMessageController = scope.getInstance(AudioMessageController.class);
        // The assignments run in order, so if a lookup throws, the fields before it are already
        // set and the fields after it stay null.
        contentCreationFragment.flagPreferences = scope.getInstance(FlagPreferences.class);
    }
}
