package rewards

import android.app.Activity
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The get-minutes screen's reward offers: the rewarded video's status ([STATUS_NONE],
 * [STATUS_CHECKING], [STATUS_AVAILABLE]) and the screens told when it changes. This version of
 * the app has no rewarded-video or offer-wall network joined to the screen, so a fetch ends with
 * no video and there are no partner offers to show.
 */
class RewardedVideoManager private constructor() {

    fun interface Callback {
        fun onRewardStatusChanged(newStatus: Int)
    }

    private val callbacks = CopyOnWriteArrayList<Callback>()

    @Volatile
    var rewardStatus: Int = STATUS_NONE
        private set

    @Volatile
    var isFetchingReward: Boolean = false
        private set

    fun addCallback(callback: Callback) {
        callbacks.addIfAbsent(callback)
    }

    fun removeCallback(callback: Callback) {
        callbacks.remove(callback)
    }

    /** Looks for a video; with no network joined to the screen, the look ends with none. */
    fun fetchReward() {
        isFetchingReward = true
        setStatus(STATUS_CHECKING)
        isFetchingReward = false
        setStatus(STATUS_NONE)
    }

    /** The video is used up once it is asked for; the next one has to be fetched again. */
    fun watchVideo() {
        setStatus(STATUS_NONE)
    }

    fun showAdditionalOffers(activity: Activity) {
        // No offer wall is joined to the screen in this version: there are no partner offers.
    }

    private fun setStatus(status: Int) {
        rewardStatus = status
        callbacks.forEach { it.onRewardStatusChanged(status) }
    }

    companion object {
        const val STATUS_NONE = 0
        const val STATUS_CHECKING = 1
        const val STATUS_AVAILABLE = 2

        private val instance = RewardedVideoManager()

        @JvmStatic
        fun getInstance(): RewardedVideoManager = instance
    }
}
