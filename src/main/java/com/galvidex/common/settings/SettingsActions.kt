/*
 * Adds no members; it only fixes SuspendDataSource's type parameter to SettingsViewState.
 */
package com.galvidex.common.settings

import com.galvidex.base.util.SuspendDataSource

interface SettingsActions: SuspendDataSource<SettingsViewState> {

}
