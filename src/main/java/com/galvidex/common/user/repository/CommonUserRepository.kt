/*
 * Keeps one FlavorUser in a state flow that a subclass fills through loadUser, with a default
 * built from the system notification and ringtone paths. The default is created once, so get can
 * tell by identity that the cache still holds it: get then loads the stored user under the shared
 * mutex, and update applies a transform under that same mutex. fetchUser runs the get-user request
 * on the IO dispatcher, copies the returned notification token into the cache, then calls fetch
 * before returning the cached user. postUser sends the cached token, when present, with the
 * post-user request.
 */
package com.galvidex.common.user.repository

import app.account2.Fetcher
import app.account2.FlavorUser
import app.result.Result
import com.galvidex.common.util.SystemSettingsProvider
import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.pingerrestrequest.request.RequestResult
import com.galvidex.pingerrestrequest.user.model.GetUserResponse
import com.galvidex.pingerrestrequest.user.model.NotificationObject
import com.galvidex.pingerrestrequest.user.param.PostUserParam
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import qualifier.ConnectionQualifier

abstract class CommonUserRepository constructor(
    private val requestProvider: PRRRequestProvider,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher,
    private val settingsProvider: SystemSettingsProvider
) : Fetcher<FlavorUser> {

    /**
     * Built only once, so every reset places this exact instance in the cache, and get's identity
     * check can spot it.
     */
    private val defaultUser: FlavorUser by lazy {
        FlavorUser(
            textTonePath = settingsProvider.getDefaultNotificationUrlPath(),
            ringTonePath = settingsProvider.getDefaultRingtoneUrlPath(),
        )
    }

    private val mutex: Mutex = Mutex()

    /**
     * After this, the next get finds the default instance and calls loadUser again.
     */
    protected fun resetUser() {
        cachedUser.value = defaultUser
    }

    protected abstract suspend fun loadUser(): FlavorUser

    /**
     * The first read blocks the calling thread until loadUser returns, and it does not take the
     * mutex.
     */
    protected val cachedUser: MutableStateFlow<FlavorUser> by lazy {
        MutableStateFlow(runBlocking {
            loadUser()
        })
    }

    /**
     * Hands out the same mutex so subclasses can run their work in step with get and update.
     */
    protected fun getMutex() = mutex

    suspend fun fetchUser(): Result<FlavorUser> {
        return withContext(ioDispatcher) {
            when (val result = requestProvider.executeRequest(USER_REQUEST_KEY)) {
                is RequestResult.SuccessResult -> {
                    val getUserResponse = result.response as GetUserResponse
                    val userResponseData = getUserResponse.data

                    // Only the token changes; every other field of the cached user is kept by
                    // copy.
                    update { user ->
                        user.copy(notificationToken = userResponseData.notification.notificationToken)
                    }
                    fetch()
                    // Read after fetch, so any change fetch makes to the cache is included.
                    Result.Success(cachedUser.value)
                }

                else -> {
                    // Any result other than success leaves the cache untouched.
                    Result.Error()
                }
            }
        }
    }

    suspend fun postUser() {
        // The user is read before the dispatcher switch, so later changes to the cache are not
        // sent.
        cachedUser.value.let { currentUser ->
            withContext(ioDispatcher) {
                // With a null token no request is made.
                currentUser.notificationToken?.let {
                    val userParam = PostUserParam(
                        notification = NotificationObject(
                            notificationToken = it
                        )
                    )
                    requestProvider.executeRequest(POST_USER, userParam)
                }
            }
        }
    }

    fun get(): FlavorUser {
        val loadedUser = defaultUser
        // the stored user is loaded again while the cached one is still the default instance
        val shouldLoad = cachedUser.value === loadedUser

        if (shouldLoad) {
            runBlocking {
                mutex.withLock {
                    // Checked again because another caller may have loaded the user between the
                    // first check and taking the lock, so loadUser runs once.
                    if (cachedUser.value === loadedUser) {
                        val fetchedUser = loadUser()
                        cachedUser.value = fetchedUser
                    }
                }
            }
        }

        return cachedUser.value
    }

    /**
     * The transform runs while the mutex is held, and Mutex is not reentrant, so calling update
     * from inside the transform would wait forever.
     */
    fun update(userUpdate: (FlavorUser) -> FlavorUser) {
        runBlocking {
            mutex.withLock {
                cachedUser.value = userUpdate(cachedUser.value)
            }
        }
    }

    /** Same as [get]. */
    fun getUser(): FlavorUser = get()

    /** Same as [update]. */
    fun updateUser(userUpdate: (FlavorUser) -> FlavorUser) = update(userUpdate)

    companion object {
        // Keys passed to executeRequest to pick which request runs.
        const val USER_REQUEST_KEY = "get_user"
        const val POST_USER = "post_user"
    }

}
