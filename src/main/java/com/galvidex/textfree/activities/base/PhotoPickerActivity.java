/*
 * Lets a subclass take a photo from the gallery or the camera: a click on the photo view opens a
 * context menu whose items start the image picker (request 1) or the camera (request 2). Results
 * are handed to GalleryResultTask or CameraResultTask, posted on the activity's handler. For the
 * camera, picturePath is set before launch, saved in instance state and read through the static
 * getPicturePath, so it outlives a recreation while the camera is open.
 */
package com.galvidex.textfree.activities.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import java.io.File;

import common.AppLogger2;
import common.GalleryResultTask;
import common.CameraResultTask;
import common.PollingManager;
import debug.Assertions;
import common.BuildFlags;

public abstract class PhotoPickerActivity extends TFActivity implements View.OnClickListener
{
    /**
     * Return -1 when there is no photo view; no click listener is then attached.
     */
    protected abstract int getPhotoViewId();
    protected abstract int getContextMenuResId();
    protected abstract int getCameraItemId();
    protected abstract int getGalleryItemId();
    public abstract void setPicturePath(String path);
    private View photoButton;

    private String picturePath;

    @Override
    protected void onResume()
    {
        super.onResume();
        // Looked up on every resume; showPhotoMenu relies on photoButton, which is only assigned
        // here.
        if (getPhotoViewId() != -1)
        {
            photoButton = findViewById(getPhotoViewId());
            photoButton.setOnClickListener(this);
        }
    }
    
    @Override
    public void onClick(View v)
    {
        if (v.getId() == getPhotoViewId())
        {
            showPhotoMenu();
        }
    }
    
    protected void showPhotoMenu()
    {
        PollingManager.trackScreen("Profile Picture");
        // Registering only around showContextMenu means a long press on the view does not open the
        // menu on its own.
        registerForContextMenu(photoButton);
        photoButton.showContextMenu();
        unregisterForContextMenu(photoButton);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case 1: // gallery
                // Needs RESULT_OK and a data URI; a cancelled pick is ignored.
                if (resultCode == RESULT_OK && data != null && data.getData() != null)
                {
                    this.handler.post(new GalleryResultTask(this, data));
                }
                break;
            case 2: // camera
                // No data check here because the camera writes to the file at picturePath given in
                // EXTRA_OUTPUT.
                if (resultCode == RESULT_OK)
                {
                    AppLogger2.getLogger().info("Back from Camera, taken picture path=" + picturePath);
                    this.handler.post(new CameraResultTask(this));
                }
                break;
        }
    }

    public static String getPicturePath(PhotoPickerActivity activity)
    {
        return activity.picturePath;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("picture_path", this.picturePath);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        picturePath = savedInstanceState.getString("picture_path");
        // A missing saved value becomes an empty string instead of null.
        this.picturePath = picturePath != null ? picturePath : "";
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        
        Assertions.check((BuildFlags.DEBUG && getContextMenuResId() != -1), "Photo picker " + "menu layout is -1");

        // The menu is inflated only for the photo view; other views get just what super adds.
        if (v.getId() == getPhotoViewId())
        {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(getContextMenuResId(), menu);
        }
    }

    @SuppressLint("InlinedApi")
	@Override
    public boolean onContextItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == getGalleryItemId())
        {
            PollingManager.trackClick("Clicks", "Clicks Gallery");

            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            // EXTRA_LOCAL_ONLY is added only on API level 11 (HONEYCOMB) and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            }
            startActivityForResult(intent, 1);
            return true;
        }
        else if (id == getCameraItemId())
        {
            PollingManager.trackClick("Clicks", "Clicks Camera");

            // The external storage path is joined with the cache directory path and a file name of
            // the form tf<current millis>.jpg, so each capture gets a new name.
            this.picturePath = Environment.getExternalStorageDirectory().getPath() + String.format(getCacheDir() + "/tf%d.jpg", Long.valueOf(System.currentTimeMillis()));
            File file = new File(this.picturePath);
            // Parent directories are created so the camera has somewhere to write the image.
            file.getParentFile().mkdirs();

            Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(cameraIntent, 2);
            return true;
        }
        else
        {
            return super.onContextItemSelected(item);
        }
    }
}
