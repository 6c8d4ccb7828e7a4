/*
 * Sealed base type for coach-mark kinds; it declares no members itself.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel

sealed class CoachMarkType
