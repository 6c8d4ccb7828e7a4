/*
 * Lets the user pick a video, hand it to the view model for transcoding, watch the progress and
 * play the output. onCreate binds the views and wires the two buttons: one opens the system
 * picker, the other calls viewModel.onTranscodeFile. The picker result returns through
 * onActivityResult, which passes the chosen URI to viewModel.onFileSelected. States from
 * viewModel.state reach renderState, which sets the buttons, the progress bar, the file label and
 * the player. The ExoPlayer is created lazily and released in onDestroy only if it was created.
 */
package com.galvidex.common.support.mediasample.view

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.resources.Layouts
import app.resources.ResourceIds
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.galvidex.base.component.PingerBaseActivity
import com.galvidex.base.mvi.FlowObserver
import com.galvidex.base.viewmodel.ViewModelFactory
import com.galvidex.common.support.mediasample.viewmodel.MediaTranscodingSampleViewModel
import com.galvidex.common.support.mediasample.viewmodel.MediaTranscodingSampleViewState
import com.galvidex.utilities.providers.IntentProvider
import javax.inject.Inject
import logging.Logger2

/**
 * Activity that handles the video transcoding sample.
 */
internal class MediaTranscodingSampleActivity : PingerBaseActivity() {

    /**
     * Must be injected before it is read, or lateinit access throws.
     */
    @Inject
    lateinit var intentProvider: IntentProvider

    /**
     * Read in onCreate to build the view model, so it must be injected before that point.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private lateinit var viewModel: MediaTranscodingSampleViewModel

    private lateinit var chooseVideoButton: Button
    private lateinit var transcodeVideoButton: Button
    private lateinit var progress: LinearProgressIndicator
    private lateinit var fileName: TextView
    private lateinit var playerView: PlayerView

    /**
     * The lazy holder is kept as its own field so onDestroy can call isInitialized without
     * creating a player.
     */
    private val playerLazy = lazy { ExoPlayer.Builder(this).build() }

    private val player: ExoPlayer by playerLazy

    private fun launchFilePicker() {
        val intent = intentProvider.createIntent(Intent.ACTION_GET_CONTENT)
            .apply {
                type = "*/*"
                putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("video/*"))
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
                addCategory(Intent.CATEGORY_OPENABLE)

            }
        // This request code must match the check in onActivityResult, or the result is ignored
        // with a warning.
        startActivityForResult(intent, 1016)
    }

    private fun renderState(state: MediaTranscodingSampleViewState) {
        val transcodingPercent = state.currentTranscodingPercentile
        // A progress of 0 (idle) or 100 (done) lets the user pick a file. Values from 1 to 99
        // disable picking during a transcode, so 50 disables and 100 re-enables. Negative values
        // leave the button as it is.
        if (transcodingPercent == 0 || transcodingPercent == 100) {
            chooseVideoButton.isEnabled = true
        } else if (transcodingPercent > 0) {
            chooseVideoButton.isEnabled = false
        }
        progress.progress = transcodingPercent

        // Transcoding needs a selected source, so a null URI disables the button and clears the
        // label.
        if (state.fileUri == null) {
            transcodeVideoButton.isEnabled = false
            fileName.text = ""
        } else {
            transcodeVideoButton.isEnabled = true
            fileName.text = state.fileUri.toString()
        }
        // Runs for every rendered state that carries an output URI, so the player is set and
        // prepared again each time such a state is rendered.
        state.transcodedFile?.also {
            player.setMediaItem(MediaItem.fromUri(it))
            player.prepare()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker gives a result code other than RESULT_OK and falls through to the
        // warning.
        if (requestCode == 1016 && resultCode == RESULT_OK && data != null) {
            val fileUri = data.data
            if (fileUri != null) {
                viewModel.onFileSelected(fileUri)
            } else {
                Logger2.warn("File is null")
            }
        } else {
            Logger2.warn("Failed to get a video")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layouts.media_transcoding_sample_layout)
        // The provider scopes the view model to this activity, so it outlives configuration
        // changes.
        viewModel = ViewModelProvider(this, viewModelFactory)[MediaTranscodingSampleViewModel::class.java]
        chooseVideoButton = findViewById(ResourceIds.choose_video_file)
        chooseVideoButton.setOnClickListener {
            launchFilePicker()
        }
        transcodeVideoButton = findViewById(ResourceIds.transcode_video_file)
        transcodeVideoButton.setOnClickListener {
            viewModel.onTranscodeFile()
        }

        progress = findViewById(ResourceIds.transcoding_process)
        fileName = findViewById(ResourceIds.file_uri)

        playerView = findViewById(ResourceIds.player_view)
        // Reading player here creates the ExoPlayer with this activity as its context.
        playerView.player = player

        FlowObserver(this, viewModel.state) {
            renderState(it)
        }
    }

    override fun onDestroy() {
        if (playerLazy.isInitialized()) {
            // Releases the player's resources. The isInitialized check avoids building a player
            // only to release it.
            player.release()
        }
        super.onDestroy()
    }

}
