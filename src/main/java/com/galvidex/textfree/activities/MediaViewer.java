/*
 * Shows one image full screen: either an advertisement picture from the advertiesment_media_url
 * extra, or a message's media from media_url together with its server_external_id. A non-empty
 * mediaPath marks the advertisement case and steers both saving and the save menu item. Every load
 * goes through loadImage, which records currentUrl so a configuration change can reload the same
 * picture. Saving is offered both as a context menu on the image and as an options menu item, and
 * stopping the screen resets the active conversation and message ids to -1.
 */
package com.galvidex.textfree.activities;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.base.TFActivity;
import com.galvidex.textfree.volley.PingerNetworkImageView;

import java.io.File;

import common.AppUtils;
import debug.Assertions;
import common.BuildFlags;
import common.DownloadTask;
import common.NativeContactsUpdater;
import common.ServiceLocator;

/**
 *
 * Shows a picture full screen.
 */
public class MediaViewer extends TFActivity {

	/**
	 * The last url given to loadImage, reused when the configuration changes.
	 */
	private String currentUrl;
	/**
	 * Set only in the advertisement case; whether it is empty decides which save path runs.
	 */
	private String mediaPath;
	private PingerNetworkImageView mediaImage;
	private String serverExternalId;
	private String mediaUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_viewer);

		// getExtras is used without a null check, so the intent is expected to carry extras. A
		// non-empty advertisement path takes precedence over media_url.
		final String advertisementMediaPath = getIntent().getExtras().getString("advertiesment_media_url");
		if (!TextUtils.isEmpty(advertisementMediaPath)) {
			// advertisement case.
			showAdvertisement(advertisementMediaPath, getIntent().getExtras().getString("display_name"));
		} else {
			mediaUrl = getIntent().getExtras().getString("media_url");
			serverExternalId = getIntent().getExtras().getString("server_external_id");
			showMediaFromUrl();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Reset the active conversation id and message id
		NativeContactsUpdater.setActiveConversation(-1L, -1L);
		NativeContactsUpdater.setActiveMessage(-1L);
	}

	private void showAdvertisement(String advertisementMediaPath, String displayName) {
		Assertions.check(BuildFlags.DEBUG && !TextUtils.isEmpty(advertisementMediaPath), "Media path is empty !");
		Assertions.check(BuildFlags.DEBUG && !TextUtils.isEmpty(displayName), "Conversation name is missing !");
		mediaPath = advertisementMediaPath;

		((TextView) findViewById(R.id.tv_conversation_address)).setText(displayName);
		mediaImage = (PingerNetworkImageView) findViewById(R.id.iv_media);
		mediaImage.setProgressBar((ProgressBar) findViewById(R.id.pb_received_loader));
		mediaImage.setMaxSizePercentage(1.0f, 1.0f);
		mediaImage.setVisibility(View.VISIBLE);
		registerForContextMenu(mediaImage);
		loadImage(mediaPath);
	}

	private void showMediaFromUrl() {
		Assertions.check(BuildFlags.DEBUG && !TextUtils.isEmpty(mediaUrl), "MediaViewer : mediaUrl is null");
		((TextView) findViewById(R.id.tv_conversation_address)).setText(getIntent().getStringExtra("display_name"));
		mediaImage = (PingerNetworkImageView) findViewById(R.id.iv_media);
		mediaImage.setProgressBar((ProgressBar) findViewById(R.id.pb_received_loader));
		mediaImage.setMaxSizePercentage(1.0f, 1.0f);
		mediaImage.setVisibility(View.VISIBLE);
		registerForContextMenu(mediaImage);
		loadImage(mediaUrl);
	}

	private void loadImage(String imagePath) {
		currentUrl = imagePath;
		mediaImage.setImageUrl(imagePath);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The view's layout is updated for the new configuration before the same picture is
		// requested again.
		mediaImage.updateLayout();
		loadImage(currentUrl);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		switch (id) {
		// Dialog id 18 shows the no-SD-card message built by AppUtils.createDialog.
		case 18:
			return AppUtils.createDialog(this, R.string.no_sdcard_found, -1);
		default:
			break;
		}
		return super.onCreateDialog(id, args);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if (v.getId() == R.id.iv_media || v.getId() == R.id.vv_media) {
			MenuInflater menuInflater = getMenuInflater();
			menuInflater.inflate(R.menu.media_viewer, menu);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.save:
			saveMedia();
			return true;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	private void saveMedia() {
		// A cached advertisement image is saved from the cache, any other media from its url.
		if (TextUtils.isEmpty(mediaPath)) {
			// Regular media is saved by url and server id; the cast requires this activity to be a
			// FragmentActivity.
			AppUtils.saveMediaFile(mediaUrl, serverExternalId, (FragmentActivity) this);
		} else {
			// The advertisement is taken from the media manager's cached file and handed to a
			// DownloadTask started with execute.
			final File cachedFile = ServiceLocator.getInstance().getMediaManager().getFile(mediaPath);
			final DownloadTask removeImageTask = new DownloadTask(cachedFile, this);
			removeImageTask.execute();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		getSupportMenuInflater().inflate(R.menu.media_viewer, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		// Save is enabled for an advertisement, or for message media whose server id is set and
		// whose file does not exist locally yet. Media already saved, or media without a server
		// id, leaves it disabled.
		if ((!TextUtils.isEmpty(serverExternalId) && !AppUtils.getMediaFile(this, mediaUrl, serverExternalId).exists()) || !TextUtils.isEmpty(mediaPath)) {
			menu.findItem(R.id.save).setEnabled(true);
		} else {
			menu.findItem(R.id.save).setEnabled(false);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
		case R.id.save:
			saveMedia();
			return true;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
