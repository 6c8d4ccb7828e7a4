package adnetwork.adapters

import app.resources3.ColorIds
import app.resources3.StyleIds
import app.ui.ext.resolveColorWithTheme
import com.galvidex.misadex.managers.AdManager

/**
 * Static Melsadex Ad Adapter
 */
class MelsadexStaticInReadAdapter : MelsadexInReadAdAdapter() {

    override fun setPaused(isVisible: Boolean) {
        super.setPaused(isVisible)

        // The root is re-laid out on every visibility change.
        getRootView()?.requestLayout()
    }

    /**
     * Configure Color for Ad Background
     */
    override fun configureBackground() {
        // This is the non-video background colour, resolved against the misadex theme.
        applyBackgroundColor(AdManager.getConfig().context.resolveColorWithTheme(
                ColorIds.colorAdBackground,
                StyleIds.MisaDexTheme
        ))
    }
}
