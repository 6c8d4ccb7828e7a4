/*
 * A LinearLayout that inflates the settings section title layout into itself, gives its title
 * TextView a medium font through Calligraphy, and sets the title text from the sectionTitle XML
 * attribute.
 */
package com.galvidex.textfree.call.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import io.github.inflationx.calligraphy3.CalligraphyUtils

import res.LayoutIds
import res.StyleableIds
import res.ViewIds

class SettingsSectionTitleItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs) {

    private lateinit var tvSectionTitle: TextView

    /**
     * Views must be set up before the attributes are read, because applyTitleAttributes writes to
     * the lateinit tvSectionTitle and would throw if it were not yet assigned.
     */
    init {
        setUpViews(context)
        applyTitleAttributes(attrs)
    }

    private fun applyTitleAttributes(attrs: AttributeSet?) {
        attrs?.let {
            val typedArray = context.theme.obtainStyledAttributes(
                it,
                StyleableIds.SettingsSectionTitleView,
                0,
                0
            )

            // If the attribute is missing, getString returns null and the title is left empty.
            tvSectionTitle.text = typedArray.getString(StyleableIds.SettingsSectionTitleView_sectionTitle)
        }
    }

    protected fun setUpViews(context: Context) {
        View.inflate(context, LayoutIds.settings_section_title, this)
        tvSectionTitle = findViewById(ViewIds.tv_area_header)
        CalligraphyUtils.applyFontToTextView(
            this.context,
            tvSectionTitle,
            FontStyle.FONT_MEDIUM.fontPath
        )
    }
}
