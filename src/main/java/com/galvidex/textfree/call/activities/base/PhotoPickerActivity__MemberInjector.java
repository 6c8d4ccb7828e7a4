/*
 * Fills the injected fields of a PhotoPickerActivity from a Toothpick scope. The TFActivity
 * injector runs first, so inherited fields are set before this class's nine fields are assigned,
 * each one resolved by its class from the same scope.
 */
package com.galvidex.textfree.call.activities.base;

import com.galvidex.base.media.helpers.BitmapUtils;
import com.galvidex.base.media.helpers.ImageHelper;
import com.galvidex.textfree.call.util.helpers.PermissionHelper;
import com.galvidex.textfree.call.util.helpers.LinkHelper;
import com.galvidex.permissions.PermissionRequester;
import com.galvidex.textfree.call.util.video.VideoPathGenerator;
import com.galvidex.utilities.file.PingerFileProvider;
import com.galvidex.utilities.navigation.NativeCameraNavigator;
import com.galvidex.utilities.stream.StreamUtils;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class PhotoPickerActivity__MemberInjector implements MemberInjector<PhotoPickerActivity> {
  /**
   * Delegates inherited fields to the parent class's own injector, so this injector assigns only
   * the fields declared in PhotoPickerActivity.
   */
  private MemberInjector<TFActivity> superMemberInjector = new TFActivity__MemberInjector();

  @Override
  public void inject(PhotoPickerActivity target, Scope scope) {
    superMemberInjector.inject(target, scope);
    target.permissionHelper = scope.getInstance(PermissionHelper.class);
    target.pingerFileProvider = scope.getInstance(PingerFileProvider.class);
    target.bitmapUtils = scope.getInstance(BitmapUtils.class);
    target.streamUtils = scope.getInstance(StreamUtils.class);
    target.nativeCameraNavigator = scope.getInstance(NativeCameraNavigator.class);
    target.videoPathGenerator = scope.getInstance(VideoPathGenerator.class);
    target.imageHelper = scope.getInstance(ImageHelper.class);
    target.linkHelper = scope.getInstance(LinkHelper.class);
    target.permissionRequester = scope.getInstance(PermissionRequester.class);
  }
}
