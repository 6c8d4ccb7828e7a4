/*
 * Dispatch contract binding every GroupDetailsIntent to a GroupDetailsViewModel handler.
 */
package com.galvidex.textfree.call.group.viewmodel

import com.galvidex.base.mvi.ViewModelDataAction

interface GroupDetailsAction : ViewModelDataAction<GroupDetailsViewModel, GroupDetailsIntent>
