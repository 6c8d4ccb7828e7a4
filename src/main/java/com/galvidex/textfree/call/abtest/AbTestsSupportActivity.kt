/*
 * Lists each A/B test feature with a non-empty name from AbTestManager, together with its current
 * option, and opens the option picker for a tapped row. onCreate copies the manager's feature map
 * into an ordered map without empty keys. The adapter turns row positions into keys of that copy,
 * so the name bound to a row and the name sent on a click come from the same order. A tap passes
 * the feature name in the "extra_ab_test_name" extra to AbTestSupportOptionsActivity. onResume
 * rebinds all rows so that an option saved there shows when the user comes back.
 */
package com.galvidex.textfree.call.abtest

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.AbTestItemBindingBase
import app.binding.RecyclerViewBindingBase
import com.galvidex.textfree.call.activities.base.TFActivity
import app.recycler.ClickableAdapter
import app.resources.Layouts

/**
 * Activity that allows clients to overwrite manually A/B Tests options for supportability.
 */
internal class AbTestsSupportActivity : TFActivity() {

	/**
	 * Item adapter for the A/b test items.
	 */
	private lateinit var adapter: AbTestAdapter

	/**
	 * The [ViewHolder] for the ab test item.
	 */
	private inner class ViewHolder(
		private val binding: AbTestItemBindingBase
	) : ClickableAdapter.ClickableViewHolder(binding.root) {

		/**
		 * Binds the item title and value.
		 */
		fun bind(abTestName: String?) {
			abTestName?.let { ab ->
				binding.abTestName.text = ab
				val selectedOption = abTestManager.getSelectedOption(ab)
				// getSelectedOption returns null for names it does not handle, and a null or empty
				// result is shown as the "None" label.
				binding.selectedAbTest.text = if (TextUtils.isEmpty(selectedOption)) AbTestManager.noneOption else selectedOption
			}
		}
	}

	/**
	 * Item adapter for the A/b test items.
	 */
	private inner class AbTestAdapter(
		private val abTestMap: Map<String, List<String>>
	) : ClickableAdapter<ViewHolder>() {

		override fun getItemCount(): Int {
			return abTestMap.size
		}

		fun getFeatureName(position: Int): String {
			// elementAt walks the key set in order and throws if position is not below
			// getItemCount.
			return abTestMap.keys.elementAt(position)
		}

		override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any?>) {
			super.onBindViewHolder(holder, position, payloads)
			// elementAtOrNull yields null for an out-of-range position, and bind then leaves the
			// row's texts untouched.
			holder.bind(abTestMap.keys.elementAtOrNull(position))
		}

		override fun onCreateViewHolder(viewgroup: ViewGroup, viewType: Int): ViewHolder {
			val inflater = LayoutInflater.from(viewgroup.context)
			val itemBinding: AbTestItemBindingBase =
				DataBindingUtil.inflate(inflater, Layouts.ab_test_support_item, viewgroup, false)
			return ViewHolder(itemBinding)
		}
	}

	private fun onItemClick(activity: AbTestsSupportActivity, view: View, position: Int) {
		activity.openOptions(position)
	}

	/**
	 * Open the ab test's option based on the provided [position].
	 */
	private fun openOptions(position: Int) {
		val abTestName = adapter.getFeatureName(position)
		val intent = Intent(this, AbTestSupportOptionsActivity::class.java)
		intent.putExtra("extra_ab_test_name", abTestName)
		startActivity(intent)
	}

	/**
	 * Skips the logged-in check for this screen.
	 */
	override fun ensureLoggedInAndNavigateIfNot() {
		// no-op
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		toolbar.setTitle("A/B Test support")

		// Inflate the view binding
		val view = layoutInflater.inflate(Layouts.activity_ab_tests_support, null, false)
		val binding = DataBindingUtil.bind<RecyclerViewBindingBase>(view)!!
		setContentView(view)

		// Prepare the recycler
		val recycler = binding.recyclerView
		val originalMap = abTestManager.getOptionsByFeature()
		// A linked map keeps the keys in the order the manager's map yields them, which fixes what
		// each row position means.
		val validFeaturesMap = linkedMapOf<String, List<String>>()
		for (entry in originalMap.entries) {
			if (!TextUtils.isEmpty(entry.key)) {
				validFeaturesMap[entry.key] = entry.value
			}
		}
		adapter = AbTestAdapter(validFeaturesMap).also {
			it.setClickListener { clickedView, position -> onItemClick(this, clickedView, position) }
		}
		recycler.adapter = adapter
		recycler.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
	}

	override fun onResume() {
		super.onResume()
		// Only the options are refreshed, because the key set is the copy taken in onCreate, so
		// features the manager adds later do not appear.
		adapter.notifyDataSetChanged()
	}
}
