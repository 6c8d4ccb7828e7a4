/*
 * Supplies the explicit intent that opens the purchase activity, through the intent provider held
 * by the base class.
 */
package com.galvidex.textfree.call.navigation

import android.content.Context
import android.content.Intent
import com.galvidex.textfree.call.notifications.messages.view.AbstractProductIntentProvider
import com.galvidex.textfree.call.purchase.TextfreePurchaseActivity
import com.galvidex.utilities.providers.IntentProvider
import javax.inject.Inject

class TFPurchaseIntentProvider @Inject constructor(
    intentProvider: IntentProvider,
) : AbstractProductIntentProvider(intentProvider) {

    override fun createIntent(context: Context): Intent {
        // intentProvider is the base class's property, set from the constructor argument.
        return intentProvider.createExplicitIntent(context, TextfreePurchaseActivity::class.java)
    }

}
