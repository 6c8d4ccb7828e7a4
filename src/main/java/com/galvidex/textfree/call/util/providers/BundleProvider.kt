package com.galvidex.textfree.call.util.providers

import android.os.Bundle
import javax.inject.Inject

/**
 * Creates empty [Bundle]s, so the code that fills them can be given another provider in tests.
 */
class BundleProvider @Inject constructor() {

    fun createBundle(): Bundle = Bundle()

    fun create(): Bundle = createBundle()
}
