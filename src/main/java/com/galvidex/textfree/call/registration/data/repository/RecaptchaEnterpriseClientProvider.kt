/*
 * Supplies the registration flow with a reCaptcha enterprise client that wraps the Play services
 * reCaptcha client obtained for the given activity.
 */
package com.galvidex.textfree.call.registration.data.repository

import android.app.Activity
import com.google.android.gms.recaptcha.Recaptcha
import javax.inject.Inject
import recaptcha.EnterpriseClient
import registration.ReCaptchaClientProvider

class RecaptchaEnterpriseClientProvider @Inject constructor() : ReCaptchaClientProvider {

    override fun provideClient(activity: Activity): EnterpriseClient =
        EnterpriseClient(Recaptcha.getClient(activity))
}
