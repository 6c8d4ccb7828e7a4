package com.galvidex.textfree.call.abtest

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.databinding.DataBindingUtil
import app.binding.AbTestOptionsBindingBase
import com.galvidex.textfree.call.activities.base.TFActivity
import app.resources.Layouts
import app.resources.Menus
import app.resources.ResourceIds
import app.resources.StringIds

/**
 * Custom Option picker for an A/B Test.
 */
internal class AbTestSupportOptionsActivity : TFActivity(),
	RadioGroup.OnCheckedChangeListener {

	/**
	 * The view binding.
	 */
	private lateinit var abTestsSupportOptionsBinding: AbTestOptionsBindingBase

	/**
	 * The ab test selected option.
	 */
	private var selectedOption: String? = null

	/**
	 * The ab test name.
	 */
	private var abTestName: String = ""

	/**
	 * Fills the layout with the options.
	 *
	 * @param options [List] of the ab test options.
	 */
	private fun populateOptions(options: List<String>?) {
		// The listener is detached while rebuilding so pre-checking a button does not overwrite
		// selectedOption.
		val radioGroup = abTestsSupportOptionsBinding.abTestOptionsGroup
		// Unset listener while building the group
		radioGroup.setOnCheckedChangeListener(null)
		radioGroup.removeAllViews()
		val selectedOption = abTestManager.getSelectedOption(abTestName)
		if (options != null) {
			// "None" always sits at index 0, which the fallback below relies on.
			val abTestOptions = mutableListOf(AbTestManager.noneOption).apply {
				addAll(options)
			}
			var found = false
			for ((index, option) in abTestOptions.withIndex()) {
				val radioButton = layoutInflater.inflate(
					Layouts.ab_test_option_radio_button, null
				) as RadioButton
				radioButton.text = option
				// Ids are ID_PREFIX plus position, e.g. 55555 for "None" and 55556 for the first
				// option.
				radioButton.id = ID_PREFIX + index
				radioGroup.addView(radioButton)

				// pre-check the previously selected option or none if it does not exists
				if (option == selectedOption) {
					radioButton.isChecked = true
					found = true
				}
			}
			// With no match, including a null selection, "None" is checked.
			if (!found) {
				// none selected
				val button = radioGroup.getChildAt(0) as RadioButton
				button.isChecked = true
			}
		}
		// Re-set the checked change listener after building the group
		radioGroup.setOnCheckedChangeListener(this)
	}

	/**
	 * Skips the logged-in check for this screen.
	 */
	override fun ensureLoggedInAndNavigateIfNot() {
		// no-op
	}

	override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
		val selectedOption = group?.findViewById<RadioButton>(checkedId)?.text
		// Stores the button label; it stays null until the user changes the selection, since
		// pre-checking happens with the listener off.
		this.selectedOption = selectedOption.toString()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Inflate the view binding
		val view = layoutInflater.inflate(Layouts.activity_ab_test_support_options, null, false)
		abTestsSupportOptionsBinding = DataBindingUtil.bind<AbTestOptionsBindingBase>(view)!!
		setContentView(view)

		toolbar.setTitle(StringIds.title_activity_ab_test_support_options)
		intent.extras?.let {
			abTestName = it.getString("extra_ab_test_name") ?: ""
		}
		abTestsSupportOptionsBinding.currentAbTestName.text = abTestName
		populateOptions(abTestManager.getOptionsByFeature()[abTestName])
	}

	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		menuInflater.inflate(Menus.menu_ab_test_options, menu)
		return true
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		return if (item.itemId == ResourceIds.menu_item_save_ab_option) {
			// Saving goes through setOption, where "None" clears the shadow value.
			abTestManager.setOption(abTestName, selectedOption)
			finish()
			true
		} else {
			super.onOptionsItemSelected(item)
		}
	}

	private companion object {

		/**
		 * The ids prefix for the radio buttons widgets.
		 */
		private const val ID_PREFIX = 55555
	}
}
