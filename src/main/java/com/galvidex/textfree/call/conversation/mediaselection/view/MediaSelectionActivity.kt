package com.galvidex.textfree.call.conversation.mediaselection.view

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent

import androidx.activity.compose.setContent
import androidx.activity.viewModels

import app.compose.AttachedMedia

import com.galvidex.base.ui.theme.BaseTheme
import com.galvidex.textfree.call.activities.base.TFActivity
import com.galvidex.textfree.call.conversation.mediaselection.view.composables.MediaSelectionScreen
import com.galvidex.textfree.call.conversation.mediaselection.viewmodel.MediaSelectionIntent
import com.galvidex.textfree.call.conversation.mediaselection.viewmodel.MediaSelectionViewModel

/**
 * Full-screen activity for media selection.
 *
 * Expected intent extras:
 * - "selected_paths" (String array, optional): Already selected media paths
 *
 * Returns:
 * - RESULT_OK with "attachments" extra if user selects items
 * - RESULT_CANCELED if user cancels
 */
class MediaSelectionActivity : TFActivity() {

    /**
     * ViewModel managing the state and business logic for the media selection screen
     */
    private val viewModel: MediaSelectionViewModel by viewModels { viewModelFactory }

    /**
     * Only single-pointer touch events are dispatched; multi-touch events are ignored.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean =
        if (ev?.pointerCount == 1) {
            super.dispatchTouchEvent(ev)
        } else {
            // A null event also lands here, because the null-safe comparison is false. Returning
            // false without calling super drops the event, so no view receives a multi-pointer
            // gesture.
            false
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Get pre-selected paths from intent
        val preselectedPaths = intent.extras?.getStringArray("selected_paths") ?: emptyArray()
        // A missing extra becomes an empty list. This runs on every onCreate, including recreation
        // after a configuration change, so the retained ViewModel receives Load again.
        viewModel.onIntent(MediaSelectionIntent.Load(preselectedPaths.toList()))

        setContent {
            BaseTheme {
                MediaSelectionScreen(
                    viewModel = viewModel,
                    handleSendResult = ::setAttachmentsResult,
                    handleCancelSelection = ::cancelSelection
                )
            }
        }
    }

    /**
     * Sets attachments result and finishes activity.
     * Called when user submits their selection.
     */
    private fun setAttachmentsResult(attachments: Array<AttachedMedia>) {
        val resultIntent = Intent().apply {
            putExtra("attachments", attachments)
        }
        // The result must be set before finish() so that it reaches the caller.
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    /**
     * Cancels selection and finishes activity with RESULT_CANCELED.
     */
    private fun cancelSelection() {
        // Passing an empty Intent instead of null means the caller gets non-null data with no
        // "attachments" extra.
        setResult(RESULT_CANCELED, Intent())
        finish()
    }
}
