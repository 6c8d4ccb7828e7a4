/*
 * Puts an updated settings item into the view state by swapping it in, across all sections,
 * wherever an existing item has the same title.
 */
package settings.reducers

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.common.settings.SettingsItem
import com.galvidex.common.settings.SettingsViewState

class SettingItemReducer(private val item: SettingsItem):ViewStateMapper<SettingsViewState>{

    override suspend fun reduce(viewState: SettingsViewState): SettingsViewState {
        val updatedSections = viewState.sections.map { settingsSection ->
            val updatedItems = settingsSection.items.map {
                // Items match by title only, so every item sharing the title is replaced; if none
                // match, the sections are rebuilt with the same items.
                if(it.title == item.title) return@map item
                else return@map it
            }
            settingsSection.copy(items = updatedItems)
        }
        return viewState.copy(sections = updatedSections)
    }
}
