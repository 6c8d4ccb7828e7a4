/*
 * Fills the fragment's @Inject fields from a Toothpick Scope. It first runs the PingerFragment
 * injector for inherited fields, then assigns each field of this class by calling
 * scope.getInstance with the field's declared type. It writes the fields directly, which works
 * because they are package-private or protected and this class is in the same package.
 */
package com.galvidex.textfree.call.fragments.base;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AbstractAdvertisementConversationFragment__MemberInjector implements MemberInjector<AbstractAdvertisementConversationFragment> {
  /**
   * Created once per injector instance and reused for every inject call.
   */
  private MemberInjector<PingerFragment> superMemberInjector = new PingerFragment__MemberInjector();

  @Override public void inject(AbstractAdvertisementConversationFragment target, Scope scope) {
    // Runs first so that the inherited members are set before this class's fields.
    this.superMemberInjector.inject(target, scope);
    target.mediaUtils = scope.getInstance(com.galvidex.utilities.media.MediaUtils.class);
    target.networkUtils = scope.getInstance(com.galvidex.utilities.network.NetworkUtils.class);
    target.mediaHelper = scope.getInstance(com.galvidex.textfree.call.util.helpers.MediaHelper.class);
    target.downloadMediaUseCase = scope.getInstance(com.galvidex.textfree.call.media.domain.usecases.DownloadMediaUseCase.class);
    target.fileHandler = scope.getInstance(com.galvidex.utilities.file.FileHandler.class);
    target.pingerBrazeLogger = scope.getInstance(com.galvidex.textfree.call.logging.PingerBrazeLogger.class);
    target.bsmDatabaseHandler = scope.getInstance(com.galvidex.textfree.call.util.bsmdb.BSMDatabaseHandler.class);
    target.threadHandler = scope.getInstance(com.galvidex.textfree.call.util.helpers.ThreadHandler.class);
    target.navigationHelper = scope.getInstance(com.galvidex.textfree.call.util.helpers.NavigationHelper.class);
    target.requestPermissionGroupShowingDeniedAndRationaleDialogs = scope.getInstance(com.galvidex.permissions.usecases.RequestPermissionShowingDeniedAndRationaleDialogs.class);
    // brazeWrapper and brazeProvider both request BrazeWrapper; whether they get the same instance
    // depends on how the scope binds that type.
    target.brazeWrapper = scope.getInstance(com.galvidex.textfree.call.logging.BrazeWrapper.class);
    target.pingerLogger = scope.getInstance(com.galvidex.common.logger.PingerLogger.class);
    target.pingerDateUtils = scope.getInstance(com.galvidex.utilities.date.PingerDateUtils.class);
    target.bitmapUtils = scope.getInstance(com.galvidex.base.media.helpers.BitmapUtils.class);
    target.brazeProvider = scope.getInstance(com.galvidex.textfree.call.logging.BrazeWrapper.class);
    target.volleyManager = scope.getInstance(com.galvidex.textfree.call.volley.VolleyManager.class);
    target.screenUtils = scope.getInstance(com.galvidex.utilities.ScreenUtils.class);
    target.tfService = scope.getInstance(com.galvidex.textfree.call.app.TFService.class);
    target.fileValidator = scope.getInstance(com.galvidex.utilities.file.FileValidator.class);
    target.advertisementConversationItemViewHolderConverter = scope.getInstance(com.galvidex.textfree.call.holder.conversation.converters.AdvertisementConversationItemViewHolderConverter.class);
    target.brazeNativeMessageHolderConverter = scope.getInstance(com.galvidex.textfree.call.holder.conversation.converters.BrazeNativeMessageHolderConverter.class);
    target.progressPreferences = scope.getInstance(com.galvidex.common.store.preferences.ProgressPreferences.class);
    target.dialogHelper = scope.getInstance(com.galvidex.base.ui.dialog.DialogHelper.class);
    target.bsmGateway = scope.getInstance(com.galvidex.textfree.call.db.bsm.BSMGateway.class);
    target.sdkChecker = scope.getInstance(com.galvidex.base.util.SdkChecker.class);
    target.viewModelFactory = scope.getInstance(com.galvidex.base.viewmodel.ViewModelFactory.class);
    // The order of assignments does not matter, because each field is resolved on its own from the
    // scope.
    target.mainNavigation = scope.getInstance(navigation.HomeScreenNavigator.class);
  }
}
