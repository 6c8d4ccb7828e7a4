package com.galvidex.textfree.call.util.providers

import android.content.ClipData
import android.graphics.Rect
import android.text.method.LinkMovementMethod
import android.text.method.MovementMethod
import android.text.method.PasswordTransformationMethod
import android.view.MotionEvent
import com.galvidex.utilities.time.SystemTimeProvider
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class UiComponentsProvider @Inject constructor(private var systemTimeProvider: SystemTimeProvider) {

    /**
     * Returns an instance of LinkMovementMethod
     */
    fun createLinkMovementMethod(): MovementMethod {
        // Returns the platform's shared instance, not a new object.
        return LinkMovementMethod.getInstance()
    }

    /**
     * Creates a MotionEvent with the given action
     */
    fun createTouchEvent(action: Int): MotionEvent {
        // Down time and event time are both the current uptime, at coordinates (0, 0) with no meta
        // state.
        return MotionEvent.obtain(systemTimeProvider.uptimeMillis(), systemTimeProvider.uptimeMillis(), action, 0F, 0F, 0)
    }

    /**
     * Returns an instance of PasswordTransformationMethod
     */
    fun createPasswordTransformation(): PasswordTransformationMethod {
        // Also the platform's shared instance.
        return PasswordTransformationMethod.getInstance()
    }

    /**
     * Creates a ClipData from the given text
     */
    fun createPlainClip(label: String, textToCopy: String): ClipData {
        return ClipData.newPlainText(label, textToCopy)
    }

    /**
     * Creates an empty Rect instance
     */
    fun createRect(): Rect {
        // All four edges start at zero.
        return Rect()
    }
}
