package navigation

import android.app.Activity
import android.content.Context
import android.os.Bundle

interface HomeScreenNavigator {

    /**
     * Defaults to all-false params, unlike getDefaultNavigationParams(), which sets finishAll.
     * Pass that explicitly to finish other activities.
     */
    fun goToHomeScreen(activity: Activity, params: HomeScreenNavigationParams = HomeScreenNavigationParams(), bundle: Bundle? = null)

    fun startOnboarding(context: Context)

    fun getHomeActivityClass(): Class<out Activity>

    /**
     * Default navigation parameters, with [HomeScreenNavigationParams.finishAll] set.
     */
    fun getDefaultNavigationParams(): HomeScreenNavigationParams {
        // Only finishAll differs from the constructor defaults. Other flags stay false and both
        // times stay 0.
        return HomeScreenNavigationParams(
            finishAll = true,
        )
    }

    /**
     * Defines how to navigate to the home screen of the application.
     *
     * @param finishAll whether all other activities shall be finished when opening
     *     the home screen.
     */
    data class HomeScreenNavigationParams(
        val finishAll: Boolean = false,
        val startedFromRegistration: Boolean = false,
        val startedFromLogin: Boolean = false,
        val startedFromHome: Boolean = false,
        val startedFromExpiredNumber: Boolean = false,
        val loginStartTime: Long = 0L,
        val loginStartTimeCurrentMillis: Long = 0L,
        val skipOnBoardingChecks: Boolean = false,
    )
}
