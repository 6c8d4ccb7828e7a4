package com.galvidex.textfree.call.app

import android.content.Context
import javax.inject.Inject
import javax.inject.Singleton

/**
 * What this build of the app is: its store SKU, build type and app type (all TFA here), and which
 * packages it leaves out of share choosers.
 */
@Singleton
class BuildManager @Inject constructor(
    private val context: Context
) {

    enum class BuildSku { TFA, TFVA, SL }

    enum class BuildType { TFA, TFVA, SL }

    enum class AppType { TFA, TEXTFREE }

    val buildSku: BuildSku = BuildSku.TFA

    fun getBuildType(): BuildType = BuildType.TFA

    fun getAppType(): AppType = AppType.TFA

    fun getFlavor(): BuildSku = buildSku

    /**
     * The app's own package is left out, so a chooser never offers the app itself.
     */
    fun isExcludedPackage(packageName: String?): Boolean = packageName == context.packageName
}
