/*
 * Carries the rejected phone number input as the reason validation failed.
 */
package com.galvidex.textfree.call.calling.domain.usecases

import incoming.PhoneNumberInput

class ContactValidationException(val reason: PhoneNumberInput) : Throwable()
