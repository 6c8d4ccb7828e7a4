/*
 * Builds Intents for the app: explicit activity intents, action intents with or without a data
 * Uri, and system choosers. createChooserExcluding asks the application's PackageManager which
 * activities can handle a prototype intent, drops those from excluded packages, and passes the
 * rest to createChooser, which wraps Intent.createChooser.
 */
package com.galvidex.utilities.providers

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Parcelable
import javax.inject.Inject
import javax.inject.Singleton

/**
 * This class is responsible for creating intents.
 */
@Singleton
class IntentProvider @Inject constructor(private val application: Application) {

    /** Create an intent to launch an activity. */
    @JvmOverloads
    fun createExplicitIntent(context: Context, cls: Class<*>): Intent {
        return Intent(context, cls)
    }

    /** Create an action intent. */
    @JvmOverloads
    fun createActionIntent(action: String): Intent {
        return Intent(action)
    }

    /** Create an action intent. */
    @JvmOverloads
    fun createActionIntent(action: String, uri: Uri): Intent {
        return Intent(action, uri)
    }

    /** Create a chooser with excluded packages */
    @JvmOverloads
    fun createChooserExcluding(prototype: Intent, title: String?, packageToExclude : List<String>): Intent {
        val initialIntents: MutableList<Intent> = ArrayList<Intent>()
        val packageManager: PackageManager = application.packageManager
        val pieResolveInfos: List<ResolveInfo> = packageManager.queryIntentActivities(prototype, 0)
        if (pieResolveInfos.isNotEmpty()) {
            val iter: Iterator<*> = pieResolveInfos.iterator()
            while (iter.hasNext()) {
                val resolveInfo: ResolveInfo = iter.next() as ResolveInfo
                // Exclusion is matched on the owning application's package name, so listing a
                // package removes every one of its activities from the chooser.
                val bPackage = packageToExclude.contains(resolveInfo.activityInfo.applicationInfo.packageName)
                if (!bPackage) {
                    // Cloning keeps the prototype's action, data and extras, and each copy is then
                    // pinned to exactly one activity by package and class name.
                    val prototypeCopy: Intent = prototype.clone() as Intent
                    prototypeCopy.setPackage(resolveInfo.activityInfo.packageName)
                    prototypeCopy.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name)
                    initialIntents.add(prototypeCopy)
                }
            }
            if (initialIntents.size > 0) {
                // The last remaining intent becomes the chooser target and the others go into
                // EXTRA_INITIAL_INTENTS. For example, with three allowed activities, one is the
                // target and two are extras.
                val intent: Intent = createChooser(initialIntents.removeAt(initialIntents.size - 1), title)
                intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents.toTypedArray<Parcelable>())
                return intent
            }
        }
        //Nothing left after the exclusions, fall back to a plain chooser for the prototype
        return createChooser(prototype, title)
    }

    /**
     * Wraps [Intent.createChooser].
     * @param targetIntent The Intent
     * @param title The title
     * @return The Intent
     */
    fun createIntent(action: String): Intent = Intent(action)

    /**
     * Builds the same intent as createExplicitIntent, but without the JvmOverloads annotation.
     */
    fun createIntent(context: Context, otherActivity: Class<*>): Intent = Intent(context, otherActivity)

    /**
     * Builds the same intent as the two-argument createActionIntent.
     */
    fun createIntentWithData(action: String, uri: Uri): Intent = Intent(action, uri)

    @JvmOverloads
    fun createChooser(targetIntent: Intent, title: String?): Intent {
        return Intent.createChooser(targetIntent, title)
    }
}
