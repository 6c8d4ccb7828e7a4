/*
 * When invoked, builds an impression event for one feature flag. Its JSON payload holds the flag's
 * id under "fid" and its tracking string under "fts".
 */
package messaging.app

import messaging.app.aa_2
import messaging.app.vv_2
import com.braze.models.FeatureFlag
import org.json.JSONObject

class FeatureFlagImpressionEventBuilder(private val featureFlag: FeatureFlag) : () -> aa_2 {
    override fun invoke(): aa_2 {
        val eventData = JSONObject()
          .put("fid", featureFlag.id)
          .put("fts", featureFlag.trackingString)
        return aa_2(vv_2.FEATURE_FLAG_IMPRESSION_EVENT, eventData)
    }
}
