/*
 * Populates every injected field of a FullMediaViewerFragment from a Toothpick scope. The
 * PingerFragment injector runs first for inherited fields, then each media, file, permission,
 * network and view model dependency is looked up by class and assigned directly, which is why
 * those fields are package-private in the fragment.
 */
package com.galvidex.textfree.call.fragments;

import com.galvidex.textfree.call.util.helpers.PermissionHelper;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.textfree.call.app.TFService;
import com.galvidex.textfree.call.fragments.base.PingerFragment;
import com.galvidex.textfree.call.fragments.base.PingerFragment__MemberInjector;
import com.galvidex.textfree.call.media.domain.usecases.DownloadVideoUseCase;
import com.galvidex.textfree.call.util.helpers.MediaHelper;
import com.galvidex.textfree.call.volley.VolleyManager;
import com.galvidex.utilities.file.FileHandler;
import com.galvidex.utilities.file.PingerFileProvider;
import com.galvidex.utilities.media.MediaUtils;
import com.galvidex.utilities.network.NetworkUtils;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class FullMediaViewerFragment__MemberInjector implements MemberInjector<FullMediaViewerFragment> {
  /**
   * Covers the fields FullMediaViewerFragment inherits from PingerFragment.
   */
  private MemberInjector<PingerFragment> superMemberInjector = new PingerFragment__MemberInjector();

  @Override
  public void inject(FullMediaViewerFragment target, Scope scope) {
    // Inherited fields are set before the fragment's own, so the base class is complete when the
    // subclass fields are filled.
    superMemberInjector.inject(target, scope);
    // Every field the fragment reads in its lifecycle callbacks must be resolvable here, since the
    // fragment never fetches them itself.
    target.mediaUtils = scope.getInstance(MediaUtils.class);
    target.mediaHelper = scope.getInstance(MediaHelper.class);
    target.downloadVideoUseCase = scope.getInstance(DownloadVideoUseCase.class);
    target.fileHandler = scope.getInstance(FileHandler.class);
    target.permissionHelper = scope.getInstance(PermissionHelper.class);
    target.permissionChecker = scope.getInstance(PermissionChecker.class);
    target.pingerFileProvider = scope.getInstance(PingerFileProvider.class);
    target.volleyManager = scope.getInstance(VolleyManager.class);
    target.tfService = scope.getInstance(TFService.class);
    // Assigned like the rest; onViewCreated uses it to obtain the activity-owned
    // MediaFullScreenViewModel.
    target.viewModelFactory = scope.getInstance(ViewModelFactory.class);
    target.networkUtils = scope.getInstance(NetworkUtils.class);
  }
}
