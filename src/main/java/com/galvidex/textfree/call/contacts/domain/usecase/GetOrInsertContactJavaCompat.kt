/*
 * Wraps an injected GetOrInsertContact and exposes no members of its own.
 */
package com.galvidex.textfree.call.contacts.domain.usecase

import javax.inject.Inject

class GetOrInsertContactJavaCompat @Inject constructor(private val getOrInsertContact: GetOrInsertContact)
