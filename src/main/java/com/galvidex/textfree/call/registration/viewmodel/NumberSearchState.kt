/*
 * A state with no fields; as a plain class, separate instances are equal only by identity.
 */
package com.galvidex.textfree.call.registration.viewmodel

class NumberSearchState
