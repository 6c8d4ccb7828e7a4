package rewards

/**
 * The one screen told of reward changes outside [RewardedVideoManager]'s own list; a screen clears
 * it when it goes.
 */
object RewardCallbacks {

    @Volatile
    private var callback: RewardedVideoManager.Callback? = null

    @JvmStatic
    fun setCallback(callback: RewardedVideoManager.Callback?) {
        this.callback = callback
    }
}
