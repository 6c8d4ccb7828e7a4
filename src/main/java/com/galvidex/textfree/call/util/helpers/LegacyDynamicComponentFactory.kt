/*
 * Creates objects whose class name is stored in a string resource. It reads the name, logs it,
 * loads the class by reflection and builds it with its no-argument constructor.
 */
package com.galvidex.textfree.call.util.helpers

import android.content.Context
import debug.BuildConfigFlags
import debug.Assertions
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.util.DxIgnore
import java.util.logging.Level
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LegacyDynamicComponentFactory @Inject constructor(
    private val context: Context,
    private val pingerLogger: PingerLogger
) {
    /**
     * Initializes dynamic component with class name taken from R.string instance.
     */
    fun <T> initDynamicComponent(resId: Int): T {
        // Declared outside the try so the catch block can name the class. It stays null if the
        // resource lookup itself throws.
        var classValue: String? = null
        return try {
            classValue = context.getString(resId)
            pingerLogger.info("initDynamicComponent with class: $classValue")
            val javaClass = Class.forName(classValue)
            // Needs an accessible no-argument constructor; otherwise this throws into the catch
            // below.
            val instance: Any = javaClass.newInstance()
            // Passes only when BuildConfigFlags.enabled is true and the instance's class carries
            // DxIgnore.
            Assertions.assertTrue(
                BuildConfigFlags.enabled && instance.javaClass.isAnnotationPresent(DxIgnore::class.java),
                "Dynamic component must be annotated with DxIgnore: $classValue"
            )
            instance
        } catch (e: Exception) {
            pingerLogger.log(Level.SEVERE, e)
            Assertions.assertTrue(false, "Cannot find dynamic component: $classValue")
            // Any failure yields null, cast unchecked to T.
            null
        } as T
    }
}
