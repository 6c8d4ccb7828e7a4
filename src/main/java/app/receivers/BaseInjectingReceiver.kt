/*
 * Base broadcast receiver that injects its dependencies from Toothpick scopes each time a
 * broadcast arrives.
 */
package app.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import toothpick.Toothpick

abstract class BaseInjectingReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Scope chain is the application context, then the subclass's name; subclasses must call
        // super.onReceive before using injected fields.
        Toothpick.inject(this, Toothpick.openScopes(context.applicationContext, javaClass.name))
    }
}
