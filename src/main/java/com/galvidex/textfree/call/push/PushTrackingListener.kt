package com.galvidex.textfree.call.push

/**
 * Marker interface for tracking push notifications, without callbacks
 *
 */
interface PushTrackingListener
