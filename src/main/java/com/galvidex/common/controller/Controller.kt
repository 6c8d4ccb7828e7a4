package com.galvidex.common.controller

/**
 * Marker interface.
 */
interface Controller
