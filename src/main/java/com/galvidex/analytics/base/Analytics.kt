package com.galvidex.analytics.base

import android.os.Bundle
import com.galvidex.analytics.ItemToLog
import com.galvidex.analytics.attributes.logger.AnalyticsAttributesLogger
import com.galvidex.analytics.core.AnalyticsLogger
import com.galvidex.analytics.core.AnalyticsRestrictionsManager
import com.galvidex.analytics.core.DebugLogger
import com.galvidex.analytics.core.internal.AnalyticsConfiguration
import com.galvidex.analytics.core.internal.TimberDebugLogger
import com.galvidex.analytics.base.events.AnalyticsBasicEventLogger
import com.galvidex.analytics.base.events.cache.EventHistory
import com.galvidex.analytics.base.provider.AnalyticsProvider
import com.galvidex.analytics.base.provider.ProviderId
import com.galvidex.analytics.base.purchase.AnalyticsPurchaseEventLogger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class Analytics constructor(
    private val config: AnalyticsConfiguration,
    private val analyticsRestrictionsManager: AnalyticsRestrictionsManager = AnalyticsRestrictionsManager(config.uniqueEventsStore),
    private val debugLogger: DebugLogger = TimberDebugLogger(config.isDebugLoggingEnabled, config.debugLoggerDelegate),
    dispatcher: CoroutineDispatcher = Dispatchers.IO
) {

    //This map holds all the loggers.
    private val loggersMap = ConcurrentHashMap<ProviderId, AnalyticsLogger>()
    private val coroutineScope = CoroutineScope(dispatcher)

    init {
        // Providers are added in the order config returns them. Each one is stored before addLogger
        // returns.
        config.providers.forEach { addLogger(it) }
    }

    /**
     * Logs a custom event
     */
    fun event(eventName: String): Builder<ItemToLog> {
        // An empty name is rejected with IllegalArgumentException here rather than later, so no
        // Builder ever carries an unnamed event.
        require(eventName.isNotEmpty()) { "Cannot log an event with empty name!" }
        return Builder(this, ItemToLog.BasicEvent(eventName))
    }

    /**
     * Logs an event
     * @param event - event to be logged
     */
    fun event(event: ItemToLog): Builder<ItemToLog> {
        return Builder(this, event)
    }

    /**
     * Add more loggers at runtime
     * @param provider - logger to add, key provided by this logger is used later when you're logging events
     */
    fun addLogger(provider: AnalyticsProvider) {
        synchronized(loggersMap) {
            require(loggersMap.containsKey(provider.providerId).not()) {
                "Cannot add a logger twice: ${provider.providerId}"
            }

            // The logger is created and stored on the calling thread, so it is in loggersMap
            // when this returns.
            loggersMap[provider.providerId] = provider.createLogger(debugLogger)
        }
    }

    /**
     * Use it to set attributes for current user, you store it on all providers/loggers that support it
     */
    fun attributes(): Builder<ItemToLog.Attributes> {
        return Builder(this, ItemToLog.Attributes())
    }

    /**
     *  Call this when you wish to clear all cached attributes, else, they return the default values until they're re-set
     */
    fun clearAllCaches() {
        // Only loggers that keep attributes are cleared. Event loggers are untouched.
        loggersMap.values.filterIsInstance<AnalyticsAttributesLogger>().forEach { it.clearCachedAttributes() }
    }

    /**
     * Deletes all internal providers/loggers, no further action maybe performed unless you add more!
     */
    fun clearLoggers() {
        // After this, every log call finds no logger and only reports a severe message until
        // addLogger is called again.
        this.loggersMap.clear()
    }

    /**
     * Returns the local attribute/user property value, this is from the local cache
     * @param providerId for which to return the local attributes
     * @param key - the attribute name
     */
    fun getAttributesValue(providerId: ProviderId, key: String): Any? {
        // Null both for an unknown provider and for a logger that does not store attributes.
        return loggersMap[providerId]?.let { logger ->
            if (logger is AnalyticsAttributesLogger) {
                logger.getAttribute(key)
            } else {
                null
            }
        }
    }

    /**
     * If there's history support in the current provider (local-events only)
     * then the local history cache be returned, if null then the method is not supported
     * You can use this to check when you've fired an event, or, how many times it has been fired
     */
    fun getEventHistory(providerId: ProviderId): EventHistory? {
        // Null both for an unknown provider and for a logger that does not log basic events.
        return loggersMap[providerId]?.let { logger ->
            if (logger is AnalyticsBasicEventLogger) {
                logger.getLocalEventHistory()
            } else {
                null
            }
        }
    }

    /**
     * Calls all the logger and tells them to do pending upload
     */
    fun uploadAll() {
        coroutineScope.launch {
            for (logger in loggersMap.values) {
                logger.uploadEvents()
            }
        }
    }

    /**
     * Calls all the logger and tells them to do pending upload
     */
    @Throws(InterruptedException::class)
    fun uploadAllBlocking() {
        // Runs the uploads on the calling thread and returns only after every logger's
        // uploadEvents() has finished. uploadAll() returns at once.
        runBlocking {
            for (logger in loggersMap.values) {
                logger.uploadEvents()
            }
        }
    }

    class Builder<T : ItemToLog> constructor(private val analytics: Analytics, private val itemToLog: T) {

        private val providerIds = mutableListOf<ProviderId>()
        fun getItemToLog() = itemToLog
        fun getProviderIds() = providerIds
        fun into(vararg providers: ProviderId): ParamBuilder<*> {
            require(providers.isEmpty().not()) {
                "Cannot log into empty providers!"
            }
            // Ids accumulate, so calling into() again adds to the list instead of replacing it.
            providerIds.addAll(providers.toList())
            return ParamBuilder(analytics, this)
        }
    }

    class ParamBuilder<T : ItemToLog> constructor(private val analytics: Analytics, private val builder: Builder<T>) {

        //In this module, params are Bundles.
        private val params = Bundle()

        /**
         * Find the logger that has this ID and check if it supports the [T] type, if so, then we can perform the log
         * @param providerId - the provider ID for which we want to find the right logger
         * @param itemToLog - the type of [T] for which the logger has to handle
         * @return the right logger or null
         */
        private fun getLoggerForIdAndItem(providerId: ProviderId, itemToLog: T): AnalyticsLogger? {
            val logger = analytics.loggersMap[providerId]
            return when {
                // A logger is returned only if it implements the interface for this item's type.
                // Otherwise null comes back and the caller logs "Cannot find logger" for that
                // provider.
                analytics.loggersMap[providerId] != null && itemToLog is ItemToLog.BasicEvent && logger is AnalyticsBasicEventLogger -> logger
                (logger != null) && itemToLog is ItemToLog.Attributes && logger is AnalyticsAttributesLogger -> logger
                (logger != null) && itemToLog is ItemToLog.PurchaseEvent && logger is AnalyticsPurchaseEventLogger -> logger
                else -> null
            }
        }

        /**
         * will double check if the event has been fired before or not, if so, the event won't be fired and an error/severe will be logged into the logger.
         * @param logOnce - set to true to check if the event has been fired before, if so, then we don't fire the event again
         * @param logOnceADay - this is set when we want to log an event once a day
         * @param userKey - extra key used to distinguish the recorded logging
         */
        private fun logInternal(logOnce: Boolean,
                                logOnceADay: Boolean,
                                userKey: String) {

            //Only basic events support the once/once-a-day restrictions, anything else falls back to a plain log.
            var logOnceTest = logOnce
            var logOnceADayTest = logOnceADay
            val itemToLog = builder.getItemToLog()
            // Once and once-a-day records are only kept for basic events. Attributes and purchases
            // are logged as a plain log() with an error reported, so saveLoggingRecording only
            // ever sees BasicEvent.
            if ((logOnceTest || logOnceADayTest) && itemToLog !is ItemToLog.BasicEvent) {
                logOnceTest = false
                logOnceADayTest = false
                analytics.debugLogger.error(IllegalArgumentException("Cannot logOnce() something that is not an Event. Fallback to log()"))
            }
            val providerIds = builder.getProviderIds()
            // The same bundle is attached once and shared by every provider in the list.
            itemToLog.params = params
            // Each listed id is handled separately. One provider failing does not stop the others,
            // and an id listed twice is logged twice.
            providerIds.forEach { providerId ->
                getLoggerForIdAndItem(providerId, itemToLog)?.let { analyticsLogger ->
                    val error =
                        analyticsLogger.getInvalidReason(itemToLog).takeUnless { it.isNullOrEmpty() }
                            ?: run {
                                when {
                                    logOnceTest && analytics.analyticsRestrictionsManager.hasAlreadyLoggedItem(
                                        itemToLog,
                                        providerId,
                                        userKey
                                    ) -> "Already logged it and called .logOnce() instead of log()"
                                    logOnceADayTest && analytics.analyticsRestrictionsManager.hasAlreadyLoggedItemToday(
                                        itemToLog,
                                        providerId,
                                        userKey
                                    ) -> "Already logged it today and called .logOnceADay() instead of log()"
                                    else -> null
                                }
                            }
                    if (error.isNullOrEmpty()) {
                        logItem(analyticsLogger, itemToLog)
                        // The recording is written only after a successful log and only for
                        // restricted calls. A plain log() never affects later logOnce() or
                        // logOnceADay() checks.
                        if (logOnceTest || logOnceADayTest) {
                            saveLoggingRecording(itemToLog, providerId, userKey)
                        }
                        analytics.debugLogger.info("On: $providerId, we're logging: $itemToLog with params: ${itemToLog.params}")
                    } else {
                        analytics.debugLogger.severe(
                            "Cannot log this event: [$itemToLog] to: $providerId, reason: $error"
                        )
                    }
                } ?: run {
                    analytics.debugLogger.severe("Cannot find logger to satisfy provider: $providerId, and event: $itemToLog")
                }
            }
        }

        /**
         * Called by [ParamBuilder] to honor the [T] type so its logged correctly into the correct logger
         * @param analyticsLogger - the provider logger
         */
        private fun logItem(analyticsLogger: AnalyticsLogger, itemToLog: T) {
            // These casts hold because getLoggerForIdAndItem already matched the logger's
            // interface to the item type.
            when (itemToLog) {
                is ItemToLog.BasicEvent -> {
                    (analyticsLogger as AnalyticsBasicEventLogger).sendBasicEvent(itemToLog)
                }
                is ItemToLog.Attributes -> {
                    (analyticsLogger as AnalyticsAttributesLogger).setAttributes(itemToLog)
                }

                is ItemToLog.PurchaseEvent -> {
                    if (analyticsLogger !is AnalyticsPurchaseEventLogger) {
                        throw IllegalArgumentException("${analyticsLogger.javaClass.simpleName} doesn't support PurchaseCustomEvent")
                    }
                    analyticsLogger.sendPurchaseEvent(itemToLog)
                }
                else -> {
                    throw IllegalArgumentException("Don't have support for item: ${itemToLog::class.java.simpleName}")
                }
            }
        }


        /**
         * Called when we log an event, this method will save a recording on what has been logged, to be checked by [AnalyticsRestrictionsManager]
         * @param itemToLog - the item we have logged
         * @param providerId - the id of the provider we've logged into
         * @param userKey - set to the value we want to compare later on
         */
        private fun saveLoggingRecording(itemToLog: T, providerId: ProviderId, userKey: String) {
            when (itemToLog) {
                is ItemToLog.BasicEvent -> {
                    // The timestamp is stored under a key built from event, provider and userKey,
                    // so each provider keeps its own record. For example, the same event logged
                    // once into two providers leaves two entries.
                    analytics.config.uniqueEventsStore.edit()
                        .putLong(
                            analytics.analyticsRestrictionsManager.getKeyForEventOnProvider(
                                itemToLog,
                                providerId,
                                userKey
                            ),
                            System.currentTimeMillis()
                        )
                        .apply()
                }
                else -> Unit
            }

        }

        fun getBuilder() = builder
        fun getParams() = params
        fun log() {
            logInternal(
                logOnce = false,
                logOnceADay = false,
                userKey = ""
            )
        }

        /**
         * Logs the event only once into this provider
         */
        fun logOnce() {
            logInternal(
                logOnce = true,
                logOnceADay = false,
                userKey = ""
            )
        }

        /**
         * Logs the event once a day into this provider
         */
        fun logOnceADay() {
            logInternal(
                logOnce = false,
                logOnceADay = true,
                userKey = ""
            )
        }

        /**
         * Logs the event once for a specific key into this provider
         * @param userKey - set to the value we want to compare later on
         */
        fun logOnceFor(userKey: String?) {
            logInternal(
                logOnce = true,
                logOnceADay = false,
                userKey = userKey.orEmpty()
            )
        }

        /**
         * Use it to bundle up params, mapped directly to whatever analytics architecture they have defined
         * Once all params are added, just add a log() at the end: Example
         * analytics.event("Testing").into(providerId).param("key", 1234).param("key2", "some string").log()
         *
         * @param paramName - key to insert into the @see [params]
         * @param paramValue - value to be used for paramName, accepted types, String/Int/Boolean/Long/Double/Float/Serializable, else an error is logged
         */
        fun param(paramName: String, paramValue: Any?): ParamBuilder<*> {
            if (paramName.isEmpty()) {
                analytics.debugLogger.severe("Parameter ignored since it's empty!")
                return this
            }
            if (paramValue == null) {
                analytics.debugLogger.severe("Parameter ignored since the value is null!")
            }
            // Only a warning; the typed put below replaces the earlier value, so the last value
            // for a name wins.
            if (params.containsKey(paramName)) {
                analytics.debugLogger.severe("Duplicate param at: $paramName")
            }
            when (paramValue) {
                is String -> {
                    params.putString(paramName, paramValue)
                }
                is Int -> {
                    params.putInt(paramName, paramValue)
                }
                is Boolean -> {
                    params.putBoolean(paramName, paramValue)
                }
                is Long -> {
                    params.putLong(paramName, paramValue)
                }
                is Double -> {
                    params.putDouble(paramName, paramValue)
                }
                is Float -> {
                    params.putFloat(paramName, paramValue)
                }
                is Serializable -> {
                    params.putSerializable(paramName, paramValue)
                }
                else -> paramValue?.let {
                    analytics.debugLogger.severe("Cannot log parameter, unknown type: ${it::class.java.simpleName}")
                }
            }
            return this
        }
    }

}
