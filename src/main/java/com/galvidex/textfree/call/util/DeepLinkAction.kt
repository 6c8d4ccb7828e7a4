package com.galvidex.textfree.call.util

/**
 * An action that a deep link of the app can name, matched by its link text.
 */
interface DeepLinkAction : TextActionSource
