/*
 * Declares an empty interface whose implementers gain no members or behaviour.
 */
package com.galvidex.textfree.call.conversation.data.repository

interface LocalRepositoryMarker
