package com.galvidex.unifiedlogger.logging

/**
 * Interface for objects used to tag (i.e. mark) log messages.
 */
interface LogMarker
