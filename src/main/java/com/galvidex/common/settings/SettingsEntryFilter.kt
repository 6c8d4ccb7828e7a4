package com.galvidex.common.settings

/**
 * Collects all [SettingsItem]s from [SettingsViewState.sections] and returns those for which
 * [findLogic] returns `true`.
 */
fun SettingsViewState.filterEntries(
    findLogic: (SettingsItem) -> Boolean
): List<SettingsItem> =
    sections
        .flatMap { it.items }
        .filter { findLogic.invoke(it) }
