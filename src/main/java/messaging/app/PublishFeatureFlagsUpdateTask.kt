/*
 * When invoked, logs z6_2.a and then does one of two things. If h.u() holds, it publishes a
 * FeatureFlagsUpdatedEvent with copies of the current flags. Otherwise it posts an rw_2 event
 * instead.
 */
package messaging.app

import messaging.app.fv_2
import messaging.app.if0
import messaging.app.rw_2
import messaging.app.z6_2
import com.braze.Braze
import com.braze.events.FeatureFlagsUpdatedEvent
import com.braze.support.BrazeLogger.brazelog

class PublishFeatureFlagsUpdateTask(private val braze: Braze) : () -> Unit {
    override fun invoke() {
      braze.brazelog(message = z6_2.a)
      if ((braze.udm as if0).h.u()) {
        (braze.udm as if0).z.also {
          // Only publish once the feature flags are ready, otherwise skip this event.
          if (it.f.get()) {
            // Copies each flag in e before handing the list to the event.
            val flags = it.e.map { flag -> flag.deepcopy() }
            (it.b as fv_2).a(FeatureFlagsUpdatedEvent::class.java, FeatureFlagsUpdatedEvent(flags))
          }
        }
      } else {
        (braze.udm as if0).k.a(rw_2::class.java, rw_2())
      }
    }
}
