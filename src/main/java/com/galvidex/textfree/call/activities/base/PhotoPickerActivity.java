/*
 * Base activity that lets a subclass get a photo from the gallery or the camera and receive it as
 * a file path through onPhotoPicked. A click on the trigger view, or a tap on the optional options
 * item, calls showPhotoMenu. That shows a context menu inflated from getMenuLayoutId. The chosen
 * item asks for storage permission, then opens the gallery (request code 1) or the camera (request
 * code 2). onActivityResult decodes a gallery URI in the background through PhotoDecodeTask, or
 * posts the camera's picturePath. picturePath links menu selection, camera launch and result, and
 * it is kept in the saved instance state so it survives recreation while the camera is open.
 */
package com.galvidex.textfree.call.activities.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.galvidex.base.media.helpers.BitmapUtils;
import com.galvidex.base.media.helpers.ImageHelper;
import com.galvidex.textfree.call.util.helpers.PermissionHelper;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.permissions.PermissionRequester;
import com.galvidex.textfree.call.tasks.PhotoDecodeTask;
import com.galvidex.textfree.call.util.helpers.LinkHelper;
import com.galvidex.textfree.call.util.video.VideoPathGenerator;
import com.galvidex.utilities.file.PingerFileProvider;
import com.galvidex.utilities.navigation.NativeCameraNavigator;
import com.galvidex.utilities.stream.StreamUtils;

import javax.inject.Inject;

import strings.ExtraStrings;

import kotlin.Unit;

import resources.SettingsFragmentProvider;

import debug.BuildConfigFlags;
import debug.Preconditions;

public abstract class PhotoPickerActivity extends TFActivity implements View.OnClickListener, PhotoDecodeTask.Callback {
    @Inject
    PermissionHelper permissionHelper;
    @Inject
    PingerFileProvider pingerFileProvider;
    @Inject
    BitmapUtils bitmapUtils;
    @Inject
    StreamUtils streamUtils;
    @Inject
    NativeCameraNavigator nativeCameraNavigator;
    @Inject
    VideoPathGenerator videoPathGenerator;
    @Inject
    ImageHelper imageHelper;
    @Inject
    LinkHelper linkHelper;
    @Inject
    PermissionRequester permissionRequester;
    /**
     * If onSaveInstanceState happens while the camera is open, the picture path has to be saved for later use
     */
    private String picturePath;
    /**
     * Set in onResume when the subclass has a trigger view. While it is null, showPhotoMenu
     * anchors the menu on the view from getAltViewId instead.
     */
    private View anchorView;

    /**
     * The view is registered only for the duration of showContextMenu, which builds the menu
     * through onCreateContextMenu. It is unregistered right after, so the anchor does not keep
     * opening the menu on long-press.
     */
    protected void showPhotoMenu() {
        View actualAnchor = anchorView != null ? anchorView : findViewById(getAltViewId());
        registerForContextMenu(actualAnchor);
        actualAnchor.showContextMenu();
        unregisterForContextMenu(actualAnchor);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK && (data != null && data.getData() != null)) {
                    // Code 1 comes from openGallery. Decoding runs as an async task, and its
                    // result comes back through onPhotoDecoded or onPhotoDecodeFailed, both of
                    // which end in onPhotoPicked.
                    threadHandler.executeAsyncTask(new PhotoDecodeTask(this, this, data.getData(), bitmapUtils, streamUtils, videoPathGenerator, imageHelper, linkHelper), new Void[0]);
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    PingerLogger.getInstance().log("Back from Camera, taken picture path=" + picturePath);

                    // Runs onPhotoPicked later through the activity handler rather than inside
                    // onActivityResult. picturePath is read when the runnable runs, so it uses the
                    // value restored from saved state if the activity was recreated.
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            onPhotoPicked(picturePath);
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == getTriggerViewId()) {
            showPhotoMenu();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == getGalleryMenuItemId()) {
            permissionHelper.requestStoragePermission(
                    getString(ExtraStrings.storage_permission_explanation, getString(SettingsFragmentProvider.app_name)),
                    this,
                    permissionChecker,
                    permissionRequester,
                    this::openGallery
            );
            return true;

        } else if (item.getItemId() == getCameraMenuItemId()) {
            // Built before the permission request so openCamera can hand it to the camera. For
            // example, currentTimeMillis 12345 gives the provider prefix, the cache dir and
            // "/tf12345.jpg".
            picturePath = pingerFileProvider.getPathPrefix() + String.format(getCacheDir() + "/tf%d.jpg", System.currentTimeMillis());
            permissionHelper.requestStoragePermission(
                    getString(ExtraStrings.storage_permission_explanation, getString(SettingsFragmentProvider.app_name)),
                    this,
                    permissionChecker,
                    permissionRequester, this::openCamera
            );
            return true;
        }
        // Items that are neither gallery nor camera fall through to the superclass handling.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        Preconditions.check(BuildConfigFlags.enabled && getMenuLayoutId() != -1, "Photo picker menu layout is -1");

        int id = v.getId();
        // The menu is inflated only for the trigger or alt view, so context menus of other
        // registered views are left to the superclass.
        if (id == getTriggerViewId() || id == getAltViewId()) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(getMenuLayoutId(), menu);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // -1 is the default meaning no options item opens the photo menu.
        if (getOptionsMenuId() != -1) {
            if (getOptionsMenuId() == item.getItemId()) {
                showPhotoMenu();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        String picPath = savedInstanceState.getString("picture_path");
        // A missing saved value becomes "", so picturePath is not null after a restore.
        picturePath = picPath == null ? "" : picPath;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // With -1 no view is wired, and anchorView keeps whatever value it already had.
        if (getTriggerViewId() != -1) {
            anchorView = findViewById(getTriggerViewId());
            anchorView.setOnClickListener(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("picture_path", picturePath);
    }

    @Override
    public void onPhotoDecodeFailed() {
        // Failure is reported to the subclass as a null path, so onPhotoPicked must accept null.
        onPhotoPicked(null);
    }

    @Override
    public void onPhotoDecoded(String photoPath) {
        onPhotoPicked(photoPath);
    }

    protected abstract void onPhotoPicked(String photoPath);

    /**
     * -1 means no alternate anchor view. Subclasses override this to anchor the menu when there is
     * no trigger view.
     */
    protected int getAltViewId() {
        return -1;
    }

    protected int getOptionsMenuId() {
        return -1;
    }

    protected abstract int getTriggerViewId();

    protected abstract int getGalleryMenuItemId();

    protected abstract int getMenuLayoutId();

    protected abstract int getCameraMenuItemId();

    /**
     * Returns Unit so the method reference fits the permission callback's function type. Request
     * code 1 matches the gallery branch of onActivityResult.
     */
    private Unit openGallery() {
        nativeCameraNavigator.pickImage(this, 1);
        return null;
    }

    /**
     * The camera writes the image to picturePath. Request code 2 matches the camera branch of
     * onActivityResult.
     */
    private Unit openCamera() {
        nativeCameraNavigator.captureImage(this, picturePath, 2);
        return null;
    }

}
