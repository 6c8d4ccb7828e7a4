/*
 * Marker interface with no members; implementers share only the type.
 */
package com.galvidex.textfree.call.onboarding

interface OnboardingStep
