package com.galvidex.textfree.app.usersession

import com.galvidex.common.app.usersession.AppToUpgradeInfoProvider
import javax.inject.Inject

/**
 * Textfree app-specific [AppToUpgradeInfoProvider].
 */
class TextFreeAppToUpgradeInfoProvider @Inject constructor(
) : AppToUpgradeInfoProvider() {

	/**
	 * The [HashMap] mapping the autologin type to the String label type.
	 */
	private val autoLoginLabels = hashMapOf(AUTOLOGIN_SIDELINE_TYPE to "Sideline Auto Login", AUTOLOGIN_TYPE_INDEX to "Index Auto Login")

	/**
	 * The [HashMap] autologin type to the unique id type.
	 */
	private val upgradeIds = hashMapOf(AUTOLOGIN_SIDELINE_TYPE to 240291L, AUTOLOGIN_TYPE_INDEX to 240291L)

	/**
	 * Whether the app upgrade is required for the provided app.
	 *
	 * @param app provided app
	 * @return [Boolean]
	 */
	override fun isUpgradeRequired(app: String): Boolean {
		// Only the index type and the sideline registration type require an upgrade; any other app
		// string returns false.
		return listOf(AUTOLOGIN_TYPE_INDEX, AUTOLGON_SIDELINE_TYPE_REGISTRATION).contains(app)
	}

	/**
	 * Obtain the upgrade info (label).
	 *
	 * @param app provided app
	 * @return [String]
	 */
	override fun getUpgradeInfo(app: String): String {
		// Unknown app types yield an empty label rather than null.
		return autoLoginLabels[app] ?: ""
	}

	/**
	 * The upgrade timestamp (unique id), or -1 when unknown.
	 *
	 * @param app provided app
	 * @return [Long]
	 */
	override fun getUpgradeTimestamp(app: String): Long {
		// -1 marks an unknown app type; both known types map to the same id.
		return upgradeIds[app] ?: -1L
	}

	private companion object {

		/**
		 * The auto login (sideline - registration) constant.
		 */
		private const val AUTOLGON_SIDELINE_TYPE_REGISTRATION = "105"


		/**
		 * The auto login (sideline) constant.
		 */
		private const val AUTOLOGIN_SIDELINE_TYPE = "105"

		/**
		 * The auto login (index) constant.
		 */
		private const val AUTOLOGIN_TYPE_INDEX = "110"
	}
}
