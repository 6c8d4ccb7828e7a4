/*
 * Contact-details events are SuspendTask types; this interface adds no members.
 */
package com.galvidex.textfree.call.contacts.viewmodel

import com.galvidex.base.mvi.SuspendTask

interface ContactDetailsEvent : SuspendTask
