package com.galvidex.textfree.call.util.providers

import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.Person
import javax.inject.Inject

/**
 * Makes builders for the people shown in messaging notifications.
 */
class PersonBuilderProvider @Inject constructor() {

    /** A builder of the compat [Person] that [androidx.core.app.NotificationCompat.MessagingStyle] takes. */
    fun createBuilder(): Person.Builder {
        return Person.Builder()
    }

    /** A builder of the platform [android.app.Person] that [android.app.Notification.MessagingStyle] takes. */
    @RequiresApi(Build.VERSION_CODES.P)
    fun newBuilder(): android.app.Person.Builder {
        return android.app.Person.Builder()
    }
}
