/*
 * Hosts a full-screen video player. onCreate reads the video URL extra, builds the fragment
 * factory from it and adds one VideoPlayerFragment under its class-name tag. Later lifecycle
 * callbacks report progress to the current activity view controller's reporter: BACKGROUNDED on a
 * pause that is not finishing, and INPROGRESS on every resume after the first. These reports run
 * as coroutines on a main-thread scope, which onDestroy cancels.
 */
package com.draratix.android.sdk.videoplayer

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import adprogress.DefaultAdProgressReporter
import controllerholder.ActivityViewControllerHolder
import controllerholder.ViewControllerHolders
import com.draratix.android.sdk.analytics.AdProgressState
import com.draratix.android.sdk.utility.DraraTixLog
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import resources.R
import videoplayback.VideoPlayerArgs
import videoplayback.VideoPlayerFragment

class DraraTixVideoPlayerActivity : FragmentActivity(), CoroutineScope {

    private val scope: CoroutineScope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Starts true so that only the onResume right after onCreate is skipped; it stays false after
     * that.
     */
    private var skipNextResume = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // The factory is set before super.onCreate so that fragments restored by the fragment
        // manager are also built with the URL arguments.
        supportFragmentManager.fragmentFactory =
            VideoPlayerArgs(
                intent.getStringExtra(
                    "com.draratix.android.VIDEO_URL"
                ) ?: run {
                    DraraTixLog.d("URL argument was not passed to DraraTixVideoPlayerActivity")
                    // super.onCreate must still run before returning, because an Activity that
                    // leaves onCreate without calling it throws.
                    super.onCreate(savedInstanceState)
                    finish()
                    return
                })
        super.onCreate(savedInstanceState)

        // A recreated activity finishes itself here, but the rest of onCreate still runs, so the
        // layout and fragment lookup happen anyway.
        if (savedInstanceState != null) {
            finish()
        }

        setContentView(R.layout.draratix_video_layout)

        // The tag lookup stops a second player fragment from being added when one is already
        // attached, for example after restoration.
        if (supportFragmentManager.findFragmentByTag(
                VideoPlayerFragment::class.java.simpleName
            ) as VideoPlayerFragment? == null
        ) {
            val fragment = supportFragmentManager.fragmentFactory.instantiate(
                VideoPlayerFragment::class.java.classLoader!!,
                VideoPlayerFragment::class.java.name
            )
            supportFragmentManager.beginTransaction()
                .add(
                    R.id.draratix_video_player_parent,
                    fragment,
                    VideoPlayerFragment::class.java.simpleName
                )
                .commit()
            fragment as VideoPlayerFragment
        }
    }

    override fun onDestroy() {
        // Cancelling before super.onDestroy drops any progress report that is still pending, so
        // none runs after the activity is destroyed.
        scope.cancel()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()

        // if the activity is actually closing instead of backgrounded, we don't need to send an event for that.
        if (isFinishing) {
            return
        }

        // If there is no current holder, view controller or reporter, the safe-call chain yields
        // null and nothing is reported.
        launch {
            ((ViewControllerHolders.current as ActivityViewControllerHolder?)
                ?.viewController
                ?.adProgressReporter() as DefaultAdProgressReporter?)
                ?.reportProgress(AdProgressState.BACKGROUNDED)
        }
    }

    override fun onResume() {
        super.onResume()

        // The first resume follows creation, so no INPROGRESS event is sent for it.
        if (skipNextResume) {
            skipNextResume = false
            return
        }

        launch {
            ((ViewControllerHolders.current as ActivityViewControllerHolder?)
                ?.viewController
                ?.adProgressReporter() as DefaultAdProgressReporter?)
                ?.reportProgress(AdProgressState.INPROGRESS)
        }
    }
}
