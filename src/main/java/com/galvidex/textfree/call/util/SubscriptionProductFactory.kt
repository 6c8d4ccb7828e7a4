/*
 * An injectable class with no members, provided as one scoped instance.
 */
package com.galvidex.textfree.call.util

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SubscriptionProductFactory @Inject constructor()
